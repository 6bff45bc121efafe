/*
 * Shared base for the outgoing publication-setting requests. It stores the target element, the
 * model ID and a Publication, and packs them into little-endian parameters from its constructor.
 * Subclasses supply only their opcode, their spec and an optional MeshModel reference. unpack is
 * empty, so an instance built from a PDU carries no decoded fields.
 */
package com.alveno.blemeshlib.message.config;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.state.Publication;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class ConfigModelPublication extends MeshMessage {
    protected MeshModel model;
    protected int elementAddress;
    protected Publication publication;
    protected int modelID;
    protected boolean vendor;

    public ConfigModelPublication(int opcode, int elementAddress, Publication publication, int modelID, boolean vendor) {
        super(opcode);
        this.elementAddress = elementAddress;
        this.publication = publication;
        this.modelID = modelID;
        this.vendor = vendor;
        // This runs before any subclass constructor body, so a subclass's model is still null
        // here; pack relies only on the fields set above.
        pack();
    }

    public ConfigModelPublication(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public byte[] pack() {
        // The size is 2 address bytes, plus publication.pack(), plus a 2- or 4-byte model ID. A
        // virtual publication address adds 14 bytes in both forms (11→25, 13→27). If
        // publication.pack() returns a different length, put throws or leaves trailing zeros.
        ByteBuffer buffer = ByteBuffer.allocate(!vendor ? (publication.getAddress().isVirtual() ? 25 : 11) : (publication.getAddress().isVirtual() ? 27 : 13)).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort((short) elementAddress);
        buffer.put(publication.pack());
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

    public Publication getPublication() {
        return publication;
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
