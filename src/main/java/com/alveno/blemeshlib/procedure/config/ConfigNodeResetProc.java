/*
 * Resets a node by sending it a ConfigNodeReset and forwarding that node's ConfigNodeResetStatus
 * reply to the client. Unlike the other node procedures here, it extends ConfigSingleMessage
 * directly with no procedure-type base class, and it refuses every other procedure type.
 */
package com.alveno.blemeshlib.procedure.config;

import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.config.ConfigNodeReset;
import com.alveno.blemeshlib.message.config.ConfigNodeResetStatus;
import com.alveno.blemeshlib.procedure.MeshProcedure;

/**
 * Procedure of type {@link ConfigSingleMessage} for a {@link ConfigNodeReset} message.
 */
public class ConfigNodeResetProc extends ConfigSingleMessage {

    /**
     * Node addressed by the reset; its address also filters replies in process.
     */
    private MeshNode node;

    public ConfigNodeResetProc(ConfigurationClient client, MeshNode node) {
        super(client, MeshProfile.Opcode.ConfigNodeReset);
        this.node = node;
    }

    @Override
    protected MeshMessage getMessage() {
        ConfigNodeReset message = new ConfigNodeReset();
        message.setDst(node);
        return message;
    }

    @Override
    protected boolean process(MeshMessage message) {
        if (message.getSrc() != node.getAddress())
            return false;
        // The status is passed on without checking any status code.
        client.onNodeResetStatus((ConfigNodeResetStatus) message);
        return true;
    }

    @Override
    public Object getDst() {
        return node;
    }

    /**
     * Returns the {@link MeshNode} of this procedure.
     */
    public MeshNode getNode() {
        return node;
    }

    /**
     * Sets the {@link MeshNode} of this procedure.
     */
    public void setNode(MeshNode node) {
        this.node = node;
    }

    /**
     * Answers false for every procedure type passed in, whatever it is.
     */
    @Override
    public boolean isAllowed(Class<? extends MeshProcedure> type) {
        return false;
    }
}
