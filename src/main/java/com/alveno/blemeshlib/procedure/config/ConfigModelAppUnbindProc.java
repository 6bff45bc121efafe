package com.alveno.blemeshlib.procedure.config;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.config.ConfigModelAppStatus;
import com.alveno.blemeshlib.message.config.ConfigModelAppUnbind;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.security.AppKey;

/**
 * Configuration Client Model Application Unbind procedure.
 *
 * <h2>Expected messages</h2>
 * Status: {@link ConfigModelAppStatus} with the specified {@link MeshModel}
 *
 * <h2>Callbacks</h2>
 * {@link ConfigurationClient#onModelAppStatus(ConfigModelAppStatus, int)}
 */
public class ConfigModelAppUnbindProc extends ConfigModelAppProcType {

    /**
     * Creates the Configuration Client Model Application Unbind procedure.
     *
     * @param client the parent Configuration Client
     * @param model  the {@link MeshModel} to unbind
     * @param key    the {@link AppKey} to unbind
     */
    public ConfigModelAppUnbindProc(ConfigurationClient client, MeshModel model, AppKey key) {
        // 32831 is the opcode. Apart from the message type and log tag, everything is shared with
        // bind.
        super(client, model, key, MeshProfile.Opcode.ConfigModelAppUnbind);
    }

    @Override
    protected MeshMessage getMessage() {
        ConfigModelAppUnbind m = new ConfigModelAppUnbind(model, appKey);
        // Sent to the model's node, while getDst still reports the model.
        m.setDst(model.getElement().getNode());
        return m;
    }

    @Override
    protected boolean process(MeshMessage m) {
        ConfigModelAppStatus s = (ConfigModelAppStatus) m;
        // Same reference match on the model as in bind. A mismatch returns false without recording
        // an error.
        if (s.getModel() != model)
            return false;
        processModelAppStatus(s, "ConfigModelAppUnbind");
        return true;
    }

}
