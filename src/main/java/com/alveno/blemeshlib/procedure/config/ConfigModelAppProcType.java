package com.alveno.blemeshlib.procedure.config;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.message.config.ConfigModelAppStatus;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.procedure.MeshProcedure;
import com.alveno.blemeshlib.security.AppKey;

/**
 * Procedure type for Configuration Client Model Application Bind/Unbind procedures.
 * <p>It holds various handy methods for setting and getting messages and parameters.</p>
 * @see ConfigModelAppBindProc
 * @see ConfigModelAppUnbindProc
 * @see ConfigModelAppStatus
 */
public abstract class ConfigModelAppProcType extends ConfigSingleMessage {

    /** The {@link MeshModel} to bind/unbind. */
    protected MeshModel model;
    /** The {@link AppKey} to bind/unbind. */
    protected AppKey appKey;

    /**
     * Creates a Configuration Client Model Application Bind/Unbind procedure.
     *
     * @param client the parent Configuration Client
     * @param model  the {@link MeshModel} to bind/unbind
     * @param key    the {@link AppKey} to bind/unbind
     * @param opcode the opcode of the procedure
     */
    public ConfigModelAppProcType(ConfigurationClient client, MeshModel model, AppKey key, int opcode) {
        super(client, opcode);
        this.model = model;
        this.appKey = key;
    }

    @Override
    protected Class<? extends MeshProcedure> getType() {
        // Bind and unbind both report this base class as their type, so they count as the same
        // kind of procedure.
        return ConfigModelAppProcType.class;
    }

    @Override
    public Object getDst() {
        // The destination is the model rather than the node the message is sent to.
        return model;
    }

    /**
     * Processes Configuration Model Application Status message.
     *
     * @param s   the status message
     * @param tag the tag of the procedure to use in error messages
     */
    protected void processModelAppStatus(ConfigModelAppStatus s, String tag) {
        // Check status
        if (s.failed()) {
            // Error message
            error = 5;
            // A failed status records error 5 and the raw status code and skips the callback.
            errorCode = s.getStatus();
            // The status code name is used only for the log; errorCode keeps the raw value.
            Log.e(tag, "Failed: " + MeshProfile.Config.getStatusCodeName(errorCode));
        } else if (s.getAppKey() != appKey) {
            // Error message
            Log.e(tag, "Key mismatch");
            // A successful status for another key is marked invalid, recorded as error 4 and not
            // passed on. The key is compared by reference, so it must be the same AppKey instance.
            s.setInvalid();
            error = 4;
        } else {
            // Callback
            client.onModelAppStatus(s, currentOpcode);
        }
    }

    /**
     * Returns the model to bind/unbind.
     *
     * @see #setModel(MeshModel)
     */
    public MeshModel getModel() {
        return model;
    }

    /**
     * Sets the model to bind/unbind.
     *
     * @see #getModel()
     */
    public void setModel(MeshModel model) {
        // Incoming status messages are matched against this field, so changing it changes which
        // status is accepted.
        this.model = model;
    }

    /**
     * Returns the application key to bind/unbind.
     *
     * @see #setAppKey(AppKey)
     */
    public AppKey getAppKey() {
        return appKey;
    }

    /**
     * Sets the application key to bind/unbind.
     *
     * @see #getAppKey()
     */
    public void setAppKey(AppKey appKey) {
        // The key check in processModelAppStatus uses this field.
        this.appKey = appKey;
    }

}
