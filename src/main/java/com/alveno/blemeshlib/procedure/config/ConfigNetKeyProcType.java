package com.alveno.blemeshlib.procedure.config;

import android.util.Log;

import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.message.config.ConfigNetKeyStatus;
import com.alveno.blemeshlib.procedure.MeshProcedure;
import com.alveno.blemeshlib.security.NetKey;

/**
 * Partial procedure to manage the Network Keys of a node.<br>
 * Used by Network Key procedures.
 */
public abstract class ConfigNetKeyProcType extends ConfigSingleMessage {

    protected MeshNode node;

    public ConfigNetKeyProcType(ConfigurationClient client, MeshNode node, int opcode) {
        super(client, opcode);
        this.node = node;
    }

    @Override
    protected Class<? extends MeshProcedure> getType() {
        // Add, Delete, Update and Get all report this shared base class as their type.
        return ConfigNetKeyProcType.class;
    }

    @Override
    public Object getDst() {
        return node;
    }

    /**
     * Status processing for the message received. It verifies the status code and {@link NetKey}, and notifies the client.
     */
    protected void processNetKeyStatus(ConfigNetKeyStatus status, NetKey netKey, String tag) {
        // A failure is handled first, and errorCode keeps the node's status code. The key is
        // compared only on success.
        if (status.failed()) {
            error = 5;
            errorCode = status.getStatus();
            Log.e(tag, "Failed: " + MeshProfile.Config.getStatusCodeName(errorCode));
        } else if (status.getNetKey() != netKey) {
            Log.e(tag, "Key mismatch");
            status.setInvalid();
            error = 4;
        } else {
            // Add, Delete and Update all answer with ConfigNetKeyStatus, so the opcode tells the
            // client which request this is.
            client.onNetKeyStatus(status, currentOpcode);
        }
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
}
