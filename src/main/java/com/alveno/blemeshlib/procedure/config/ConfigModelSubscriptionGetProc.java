/*
 * Requests the subscription list of one model on a node, choosing the SIG or vendor form of the
 * Get message and of its List reply from the model's vendor flag. The constructor and setModel
 * both derive that flag, and getMessage and process both branch on it, so the request built and
 * the reply read use the same form. The request goes to the node that owns the model's element. A
 * reply about the same model instance either records a failed status in the inherited error fields
 * or is handed to the configuration client.
 */
package com.alveno.blemeshlib.procedure.config;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.config.ConfigSigModelSubscriptionGet;
import com.alveno.blemeshlib.message.config.ConfigSigModelSubscriptionList;
import com.alveno.blemeshlib.message.config.ConfigVendorModelSubscriptionGet;
import com.alveno.blemeshlib.message.config.ConfigVendorModelSubscriptionList;
import com.alveno.blemeshlib.model.MeshModel;

/**
 * Procedure of type {@link ConfigModelSubscriptionProcType} for a {@link ConfigSigModelSubscriptionGet} or
 * {@link ConfigVendorModelSubscriptionGet} message.
 */
public class ConfigModelSubscriptionGetProc extends ConfigModelSubscriptionProcType {

    /**
     * Whether the target model is a vendor model; picks the SIG or vendor message class in
     * getMessage and process.
     */
    private boolean vendor;

    public ConfigModelSubscriptionGetProc(ConfigurationClient client, MeshModel model) {
        super(client, model, !model.isVendor() ? MeshProfile.Opcode.ConfigSigModelSubscriptionGet : MeshProfile.Opcode.ConfigVendorModelSubscriptionGet);
        vendor = model.isVendor();
    }

    @Override
    protected MeshMessage getMessage() {
        MeshMessage message = !vendor ? new ConfigSigModelSubscriptionGet(model) : new ConfigVendorModelSubscriptionGet(model);
        message.setDst(model.getElement().getNode());
        return message;
    }

    @Override
    protected boolean process(MeshMessage message) {
        if (!vendor) {
            ConfigSigModelSubscriptionList status = (ConfigSigModelSubscriptionList) message;
            // The model is compared by identity, so the reply must carry this very MeshModel
            // instance; any other returns false and records nothing.
            if (status.getModel() != model)
                return false;
            // A failed status sets error to 5 and errorCode to the reported status and logs the
            // status name; the client is not called.
            if (status.failed()) {
                error = 5;
                errorCode = status.getStatus();
                Log.e("ConfigSigModelSubscriptionGet", "Failed: " + MeshProfile.Config.getStatusCodeName(errorCode));
            } else {
                client.onSigModelSubscriptionList(status);
            }
        } else {
            ConfigVendorModelSubscriptionList status = (ConfigVendorModelSubscriptionList) message;
            if (status.getModel() != model)
                return false;
            if (status.failed()) {
                error = 5;
                errorCode = status.getStatus();
                Log.e("ConfigVendorModelSubscriptionGet", "Failed: " + MeshProfile.Config.getStatusCodeName(errorCode));
            } else {
                client.onVendorModelSubscriptionList(status);
            }
        }
        return true;
    }

    @Override
    public void setModel(MeshModel model) {
        super.setModel(model);
        // Re-derives the flag after the new model is stored, so later messages use its form; a
        // null model throws here.
        vendor = model.isVendor();
    }

    /**
     * Checks if the destination model is a vendor model.
     */
    public boolean isVendor() {
        return vendor;
    }
}
