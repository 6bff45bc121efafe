/*
 * Reads a node's network transmit settings: an empty ConfigNetworkTransmitGet is addressed to the
 * node, and a reply from that node is passed to the client as a ConfigNetworkTransmitStatus.
 */
package com.alveno.blemeshlib.procedure.config;

import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.config.ConfigNetworkTransmitGet;
import com.alveno.blemeshlib.message.config.ConfigNetworkTransmitStatus;

/**
 * Procedure of type {@link ConfigNetTransmitProcType} for a {@link ConfigNetworkTransmitGet} message.
 */
public class ConfigNetTransmitGetProc extends ConfigNetTransmitProcType {

    public ConfigNetTransmitGetProc(ConfigurationClient client, MeshNode node) {
        super(client, node, MeshProfile.Opcode.ConfigNetworkTransmitGet);
    }

    @Override
    protected MeshMessage getMessage() {
        ConfigNetworkTransmitGet message = new ConfigNetworkTransmitGet();
        message.setDst(node);
        return message;
    }

    @Override
    protected boolean process(MeshMessage message) {
        // Replies from any other address return false before the cast, so they reach no client
        // callback.
        if (message.getSrc() != node.getAddress())
            return false;
        // No status field is checked; the reported settings go to the client as they arrive.
        client.onNetworkTransmitStatus((ConfigNetworkTransmitStatus) message);
        return true;
    }
}
