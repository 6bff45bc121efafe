package com.alveno.blemeshlib.client;

import android.content.Context;

import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.AccessLayer;

/**
 * This is the base class for a Mesh client model.
 */
public class LocalMeshClient {

    /**
     * The {@link MeshNetwork} instance that owns the client.
     */
    protected MeshNetwork network;
    /**
     * Whether client messages should be acknowledged by default.
     */
    protected boolean acknowledge = true;
    /**
     * The access layer of the {@link MeshNetwork} instance.
     */
    protected AccessLayer accessLayer;

    public LocalMeshClient(MeshNetwork network) {
        // The network must not be null, since the constructor dereferences it right away.
        this.network = network;
        // The access layer is captured once here. If the network later replaces its access layer,
        // sendMessage keeps using this one.
        this.accessLayer = network.getAccessLayer();
    }

    /**
     * Get the {@link MeshNetwork} instance that owns the client.
     */
    public MeshNetwork getNetwork() {
        return network;
    }

    /**
     * Get the context of the network.
     */
    public Context getContext() {
        return network.getContext();
    }

    /**
     * Get whether client messages should be acknowledged by default.
     */
    public boolean getAcknowledge() {
        return acknowledge;
    }

    /**
     * Set whether client messages should be acknowledged by default.
     *
     * @param acknowledge {@code true} to acknowledge messages or {@code false} to not.
     */
    public void setAcknowledge(boolean acknowledge) {
        // Callers read this value when they build a procedure, so a change applies only to
        // procedures started afterwards.
        this.acknowledge = acknowledge;
    }

    /**
     * Send the specified message through the access layer.
     *
     * @param message The message to send.
     */
    protected void sendMessage(MeshMessage message) {
        accessLayer.sendMessage(message);
    }

    /**
     * Process the specified incoming message.
     * <p>
     * It should be overridden by the client implementations.
     *
     * @param message The message to process.
     */
    public void processMessage(MeshMessage message) {
    }
}
