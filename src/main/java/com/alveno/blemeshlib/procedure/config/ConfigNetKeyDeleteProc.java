/*
 * Removes one network key from a node. The stored key is wrapped in a ConfigNetKeyDelete sent to
 * the node, and replies from the node's address are checked against that key by the shared
 * processNetKeyStatus.
 */
package com.alveno.blemeshlib.procedure.config;

import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.config.ConfigNetKeyDelete;
import com.alveno.blemeshlib.message.config.ConfigNetKeyStatus;
import com.alveno.blemeshlib.security.NetKey;

/**
 * Procedure of type {@link ConfigNetKeyProcType} for a {@link ConfigNetKeyDelete} message.
 */
public class ConfigNetKeyDeleteProc extends ConfigNetKeyProcType {

    private NetKey netKey;

    public ConfigNetKeyDeleteProc(ConfigurationClient client, MeshNode node, NetKey netKey) {
        super(client, node, MeshProfile.Opcode.ConfigNetKeyDelete);
        this.netKey = netKey;
    }

    @Override
    protected MeshMessage getMessage() {
        ConfigNetKeyDelete message = new ConfigNetKeyDelete(netKey);
        message.setDst(node);
        return message;
    }

    @Override
    protected boolean process(MeshMessage message) {
        // Returning false leaves the reply untouched, so a status from another node cannot mark
        // this procedure failed.
        if (message.getSrc() != node.getAddress())
            return false;
        // The key checked is the one held now, so calling setNetKey after sending makes the check
        // use the new key rather than the one deleted.
        processNetKeyStatus((ConfigNetKeyStatus) message, netKey, "ConfigNetKeyDelete");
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
