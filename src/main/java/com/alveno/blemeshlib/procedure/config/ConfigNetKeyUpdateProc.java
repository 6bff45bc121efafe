/*
 * Replaces the value of one network key on a node. The stored key is wrapped in a
 * ConfigNetKeyUpdate sent to the node. A reply from the node's address is treated as a
 * ConfigNetKeyStatus and checked against that key by the shared processNetKeyStatus before the
 * client is told.
 */
package com.alveno.blemeshlib.procedure.config;

import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.config.ConfigNetKeyStatus;
import com.alveno.blemeshlib.message.config.ConfigNetKeyUpdate;
import com.alveno.blemeshlib.security.NetKey;

/**
 * Procedure of type {@link ConfigNetKeyProcType} for a {@link ConfigNetKeyUpdate} message.
 */
public class ConfigNetKeyUpdateProc extends ConfigNetKeyProcType {

    private NetKey netKey;

    public ConfigNetKeyUpdateProc(ConfigurationClient client, MeshNode node, NetKey netKey) {
        super(client, node, MeshProfile.Opcode.ConfigNetKeyUpdate);
        this.netKey = netKey;
    }

    @Override
    protected MeshMessage getMessage() {
        ConfigNetKeyUpdate message = new ConfigNetKeyUpdate(netKey);
        message.setDst(node);
        return message;
    }

    @Override
    protected boolean process(MeshMessage message) {
        // The address check runs before the cast, so replies from other nodes are declined without
        // being read.
        if (message.getSrc() != node.getAddress())
            return false;
        // The tag passed only labels log lines, for a failed status or a key mismatch.
        processNetKeyStatus((ConfigNetKeyStatus) message, netKey, "ConfigNetKeyUpdate");
        return true;
    }

    /**
     * Returns the {@link NetKey} of this procedure.
     */
    public NetKey getNetKey() {
        return netKey;
    }

    /**
     * Sets the {@link NetKey} of this procedure.
     */
    public void setNetKey(NetKey netKey) {
        this.netKey = netKey;
    }
}
