/*
 * Shared base for the outgoing subscription add and delete requests. It stores the element
 * address, a Subscription and the model ID, and packs them into little-endian parameters from its
 * constructor. Subclasses add only an opcode, a spec and an optional MeshModel. unpack is empty,
 * so PDU-built instances keep their default fields.
 */
package com.alveno.blemeshlib.message.config;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.state.Subscription;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class ConfigModelSubscription extends MeshMessage {
    protected MeshModel model;
    protected int elementAddress;
    protected Subscription subscription;
    protected int modelID;
    protected boolean vendor;

    public ConfigModelSubscription(int opcode, int elementAddress, Subscription subscription, int modelID, boolean vendor) {
        super(opcode);
        this.elementAddress = elementAddress;
        this.subscription = subscription;
        this.modelID = modelID;
        this.vendor = vendor;
        // This is called before any subclass constructor body runs, so pack must not depend on
        // subclass state.
        pack();
    }

    public ConfigModelSubscription(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public byte[] pack() {
        // The layout is 2 address bytes, subscription.pack(), then a 2- or 4-byte model ID, giving
        // 6 or 8 bytes, with 14 more when the subscription is virtual (20 or 22). The allocation
        // must equal the length subscription.pack() returns.
        ByteBuffer buffer = ByteBuffer.allocate(!vendor ? (subscription.isVirtual() ? 20 : 6) : (subscription.isVirtual() ? 22 : 8)).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort((short) elementAddress);
        buffer.put(subscription.pack());
        if (!vendor)
            buffer.putShort((short) modelID);
        else
            buffer.putInt(MeshProfile.configModelFromModelPack(modelID));
        return (parameters = buffer.array());
    }

    @Override
    public void unpack() {
    }

    public MeshModel getModel() {
        return model;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public int getElementAddress() {
        return elementAddress;
    }

    public int getModelID() {
        return modelID;
    }

    public boolean isVendor() {
        return vendor;
    }
}
