package com.alveno.blemeshlib.procedure.config;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.config.ConfigModelAppBind;
import com.alveno.blemeshlib.message.config.ConfigModelAppStatus;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.security.AppKey;

/**
 * Configuration Client Model Application Bind procedure.
 *
 * <h2>Expected messages</h2>
 * Status: {@link ConfigModelAppStatus} with the specified {@link MeshModel}
 *
 * <h2>Callbacks</h2>
 * {@link ConfigurationClient#onModelAppStatus(ConfigModelAppStatus, int)}
 */
public class ConfigModelAppBindProc extends ConfigModelAppProcType {

    /**
     * Creates the Configuration Client Model Application Bind procedure.
     *
     * @param client the parent Configuration Client
     * @param model  the {@link MeshModel} to bind
     * @param key    the {@link AppKey} to bind
     */
    public ConfigModelAppBindProc(ConfigurationClient client, MeshModel model, AppKey key) {
        // 32829 is the opcode. Status handling is shared with unbind in the parent type.
        super(client, model, key, MeshProfile.Opcode.ConfigModelAppBind);
    }

    @Override
    protected MeshMessage getMessage() {
        ConfigModelAppBind m = new ConfigModelAppBind(model, appKey);
        // The message goes to the model's node, while getDst reports the model itself.
        m.setDst(model.getElement().getNode());
        return m;
    }

    @Override
    protected boolean process(MeshMessage m) {
        ConfigModelAppStatus s = (ConfigModelAppStatus) m;
        // The model is compared by reference, so the status must resolve to this same MeshModel
        // instance. Otherwise false is returned and no error is recorded.
        if (s.getModel() != model)
            return false;
        processModelAppStatus(s, "ConfigModelAppBind");
        return true;
    }

}
