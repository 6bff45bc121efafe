package com.alveno.blemeshlib.procedure.config;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.config.ConfigModelSubscriptionDeleteAll;
import com.alveno.blemeshlib.message.config.ConfigModelSubscriptionStatus;
import com.alveno.blemeshlib.model.MeshModel;

/**
 * Configuration Client Model Subscription Delete All procedure.
 *
 * <h2>Expected messages</h2>
 * Status: {@link ConfigModelSubscriptionStatus} with the specified {@link MeshModel}
 *
 * <h2>Callbacks</h2>
 * {@link ConfigurationClient#onModelSubscriptionStatus(ConfigModelSubscriptionStatus, int)}
 */
public class ConfigModelSubscriptionDeleteAllProc extends ConfigModelSubscriptionProcType {

    /**
     * Creates the Configuration Client Model Subscription Delete All procedure.
     *
     * @param client the parent Configuration Client
     * @param model  the {@link MeshModel} to configure
     */
    public ConfigModelSubscriptionDeleteAllProc(ConfigurationClient client, MeshModel model) {
        // 32797 is the opcode.
        super(client, model, MeshProfile.Opcode.ConfigModelSubscriptionDeleteAll);
    }

    @Override
    protected MeshMessage getMessage() {
        MeshMessage m = new ConfigModelSubscriptionDeleteAll(model);
        // Sent to the model's node, while getDst reports the model.
        m.setDst(model.getElement().getNode());
        return m;
    }

    @Override
    protected boolean process(MeshMessage m) {
        ConfigModelSubscriptionStatus s = (ConfigModelSubscriptionStatus) m;
        // Reference match on the model. A status for another instance returns false and records
        // nothing.
        if (s.getModel() != model)
            return false;
        // Check status
        if (s.failed()) {
            // Error message
            error = 5;
            errorCode = s.getStatus();
            // A failed status records error 5 and the raw code and skips the callback.
            Log.e("ConfigModelSubscriptionDeleteAll", "Failed: " + MeshProfile.Config.getStatusCodeName(errorCode));
        } else {
            // Callback
            client.onModelSubscriptionStatus(s, MeshProfile.Opcode.ConfigModelSubscriptionDeleteAll);
        }
        // True is returned on both paths. The success callback is given the same opcode the
        // constructor uses.
        return true;
    }

}
