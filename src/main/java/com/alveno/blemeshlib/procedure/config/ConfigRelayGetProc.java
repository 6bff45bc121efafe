/*
 * Reads a node's relay settings: an empty ConfigRelayGet is addressed to the node, and a reply
 * from the node's address is cast to ConfigRelayStatus and given to the client.
 */
package com.alveno.blemeshlib.procedure.config;

import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.config.ConfigRelayGet;
import com.alveno.blemeshlib.message.config.ConfigRelayStatus;

/**
 * Procedure of type {@link ConfigRelayProcType} for a {@link ConfigRelayGet} message.
 */
public class ConfigRelayGetProc extends ConfigRelayProcType {

    public ConfigRelayGetProc(ConfigurationClient client, MeshNode node) {
        super(client, node, MeshProfile.Opcode.ConfigRelayGet);
    }

    @Override
    protected MeshMessage getMessage() {
        ConfigRelayGet message = new ConfigRelayGet();
        message.setDst(node);
        return message;
    }

    @Override
    protected boolean process(MeshMessage message) {
        // Declining before the cast means a status from another node never reaches the client.
        if (message.getSrc() != node.getAddress())
            return false;
        client.onRelayStatus((ConfigRelayStatus) message);
        return true;
    }
}
