package com.alveno.blemeshlib.procedure.config;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.config.ConfigModelPublicationGet;
import com.alveno.blemeshlib.message.config.ConfigModelPublicationStatus;
import com.alveno.blemeshlib.model.MeshModel;

/**
 * Configuration Client Model Publication Get procedure.
 * <p>The procedure doesn't store the obtained state in the associated model. Instead the callback should be
 * used to access the retrieved state.</p>
 *
 * <h2>Expected messages</h2>
 * Status: {@link ConfigModelPublicationStatus} with the specified {@link MeshModel}
 *
 * <h2>Callbacks</h2>
 * {@link ConfigurationClient#onModelPublicationStatus(ConfigModelPublicationStatus)}
 */
public class ConfigModelPublicationGetProc extends ConfigModelPublicationProcType {

    /**
     * Creates the Configuration Client Model Publication Get procedure.
     *
     * @param client the parent Configuration Client
     * @param model  the {@link MeshModel} to get the publication state of
     */
    public ConfigModelPublicationGetProc(ConfigurationClient client, MeshModel model) {
        // 32792 is the opcode.
        super(client, model, MeshProfile.Opcode.ConfigModelPublicationGet);
    }

    @Override
    protected MeshMessage getMessage() {
        MeshMessage m = new ConfigModelPublicationGet(model);
        // Sent to the model's node, while getDst reports the model.
        m.setDst(model.getElement().getNode());
        return m;
    }

    @Override
    protected boolean process(MeshMessage m) {
        ConfigModelPublicationStatus s = (ConfigModelPublicationStatus) m;
        // The model is matched by reference. A status for another instance returns false and
        // records nothing.
        if (s.getModel() != model)
            return false;
        // Check status
        if (s.failed()) {
            // Error message
            error = 5;
            errorCode = s.getStatus();
            // A failed status records error 5 and the raw code. The callback is skipped, so the
            // caller sees only the error.
            Log.e("ConfigModelPublicationGet", "Failed: " + MeshProfile.Config.getStatusCodeName(errorCode));
        } else {
            // Callback
            client.onModelPublicationStatus(s);
        }
        // True is returned on both paths, so a failed status still counts as this procedure's
        // response.
        return true;
    }

}
