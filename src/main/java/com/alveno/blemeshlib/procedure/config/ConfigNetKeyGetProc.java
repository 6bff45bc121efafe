/*
 * Reads the list of network keys a node holds: an empty ConfigNetKeyGet is addressed to the node,
 * and a reply from the node's address is cast to ConfigNetKeyList and handed to the client.
 */
package com.alveno.blemeshlib.procedure.config;

import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.config.ConfigNetKeyGet;
import com.alveno.blemeshlib.message.config.ConfigNetKeyList;

/**
 * Procedure of type {@link ConfigNetKeyProcType} for a {@link ConfigNetKeyGet} message.
 */
public class ConfigNetKeyGetProc extends ConfigNetKeyProcType {

    public ConfigNetKeyGetProc(ConfigurationClient client, MeshNode node) {
        super(client, node, MeshProfile.Opcode.ConfigNetKeyGet);
    }

    @Override
    protected MeshMessage getMessage() {
        ConfigNetKeyGet message = new ConfigNetKeyGet();
        message.setDst(node);
        return message;
    }

    @Override
    protected boolean process(MeshMessage message) {
        if (message.getSrc() != node.getAddress())
            return false;
        // No status code or key is checked here; the list goes straight to the client callback.
        client.onNetKeyList((ConfigNetKeyList) message);
        return true;
    }
}
