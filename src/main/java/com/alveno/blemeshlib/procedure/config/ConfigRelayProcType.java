package com.alveno.blemeshlib.procedure.config;

import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.procedure.MeshProcedure;

/**
 * Partial procedure to manage the Relay configuration of a node.<br>
 * Used by Relay procedures.
 */
public abstract class ConfigRelayProcType extends ConfigSingleMessage {

    protected MeshNode node;

    public ConfigRelayProcType(ConfigurationClient client, MeshNode node, int opcode) {
        super(client, opcode);
        this.node = node;
    }

    @Override
    protected Class<? extends MeshProcedure> getType() {
        // Get and Set both report this shared base class as their type.
        return ConfigRelayProcType.class;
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
        // Replies are matched against the address of the node set here.
        this.node = node;
    }
}
