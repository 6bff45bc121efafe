/*
 * Writes a node's network transmit settings from a held NetTransmitConfig and forwards the node's
 * reply to the same client callback that the Get procedure uses.
 */
package com.alveno.blemeshlib.procedure.config;

import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.config.ConfigNetworkTransmitSet;
import com.alveno.blemeshlib.message.config.ConfigNetworkTransmitStatus;
import com.alveno.blemeshlib.state.NetTransmitConfig;

/**
 * Procedure of type {@link ConfigNetTransmitProcType} for a {@link ConfigNetworkTransmitSet} message.
 */
public class ConfigNetTransmitSetProc extends ConfigNetTransmitProcType {

    /**
     * Settings placed into the outgoing Set message each time getMessage runs.
     */
    private NetTransmitConfig netTransmitConfig;

    public ConfigNetTransmitSetProc(ConfigurationClient client, MeshNode node, NetTransmitConfig netTransmitConfig) {
        super(client, node, MeshProfile.Opcode.ConfigNetworkTransmitSet);
        this.netTransmitConfig = netTransmitConfig;
    }

    @Override
    protected MeshMessage getMessage() {
        ConfigNetworkTransmitSet message = new ConfigNetworkTransmitSet(netTransmitConfig);
        message.setDst(node);
        return message;
    }

    @Override
    protected boolean process(MeshMessage message) {
        // Only a reply whose source equals the node's address is taken; others return false
        // untouched.
        if (message.getSrc() != node.getAddress())
            return false;
        // The reply is not compared with the requested settings; the client receives whatever the
        // node reports.
        client.onNetworkTransmitStatus((ConfigNetworkTransmitStatus) message);
        return true;
    }
}
