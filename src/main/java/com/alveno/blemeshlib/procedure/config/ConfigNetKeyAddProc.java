/*
 * Adds one network key to a node. getMessage wraps the stored key in a ConfigNetKeyAdd addressed
 * to the node. process declines replies whose source differs from the node's address and passes
 * the rest, as a ConfigNetKeyStatus, to the shared processNetKeyStatus together with this key.
 */
package com.alveno.blemeshlib.procedure.config;

import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.config.ConfigNetKeyAdd;
import com.alveno.blemeshlib.message.config.ConfigNetKeyStatus;
import com.alveno.blemeshlib.security.NetKey;

/**
 * Procedure of type {@link ConfigNetKeyProcType} for a {@link ConfigNetKeyAdd} message.
 */
public class ConfigNetKeyAddProc extends ConfigNetKeyProcType {

    private NetKey netKey;

    public ConfigNetKeyAddProc(ConfigurationClient client, MeshNode node, NetKey netKey) {
        super(client, node, MeshProfile.Opcode.ConfigNetKeyAdd);
        this.netKey = netKey;
    }

    @Override
    protected MeshMessage getMessage() {
        ConfigNetKeyAdd message = new ConfigNetKeyAdd(netKey);
        message.setDst(node);
        return message;
    }

    @Override
    protected boolean process(MeshMessage message) {
        if (message.getSrc() != node.getAddress())
            return false;
        // The helper compares keys by identity, so the status must name this same NetKey instance;
        // a mismatch invalidates the status and sets error 4, and a failed status sets error 5.
        processNetKeyStatus((ConfigNetKeyStatus) message, netKey, "ConfigNetKeyAdd");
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
