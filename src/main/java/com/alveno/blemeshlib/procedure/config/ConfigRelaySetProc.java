/*
 * Writes a node's relay settings from a held RelayConfig and passes the node's ConfigRelayStatus
 * reply to the client unchanged.
 */
package com.alveno.blemeshlib.procedure.config;

import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.config.ConfigRelaySet;
import com.alveno.blemeshlib.message.config.ConfigRelayStatus;
import com.alveno.blemeshlib.state.RelayConfig;

/**
 * Procedure of type {@link ConfigRelayProcType} for a {@link ConfigRelaySet} message.
 */
public class ConfigRelaySetProc extends ConfigRelayProcType {

    /**
     * Relay settings put into each ConfigRelaySet built by getMessage.
     */
    private RelayConfig relayConfig;

    public ConfigRelaySetProc(ConfigurationClient client, MeshNode node, RelayConfig relayConfig) {
        super(client, node, MeshProfile.Opcode.ConfigRelaySet);
        this.relayConfig = relayConfig;
    }

    @Override
    protected MeshMessage getMessage() {
        ConfigRelaySet message = new ConfigRelaySet(relayConfig);
        message.setDst(node);
        return message;
    }

    @Override
    protected boolean process(MeshMessage message) {
        if (message.getSrc() != node.getAddress())
            return false;
        // The reply is not compared with relayConfig; the client sees what the node reports.
        client.onRelayStatus((ConfigRelayStatus) message);
        return true;
    }
}
