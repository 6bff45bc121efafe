/*
 * Builds an outgoing request asking a node for one model's publication settings, and packs only
 * the element address and the model ID. Its ACK equals ConfigModelPublicationStatus.OPCODE, so the
 * reply is decoded by that class. The MeshModel constructor delegates to the raw-value one and
 * then keeps the model. A PDU-built instance has an empty unpack and keeps its default fields.
 */
package com.alveno.blemeshlib.message.config;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.network.MeshPDU;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ConfigModelPublicationGet extends MeshMessage {
    public static final int TX_MODEL = 1;
    public static final int RX_MODEL = 0;

    public static final int OPCODE = 0x8000 | 0x18;
    public static final boolean ACKNOWLEDGED = true;
    public static final int ACK = 0x8000 | 0x19;
    public static final String NAME = "Config Model Publication Get";
    public static final String TAG = "ConfigModelPublicationGet";
    /**
     * Both publication set requests use the same ack opcode, so all three receive the same status
     * reply.
     */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigModelPublicationGet.class);

    private MeshModel model;
    private int elementAddress;
    private int modelID;
    private boolean vendor;

    public ConfigModelPublicationGet(MeshModel model) {
        this(model.getElement().getAddress(), model.getID(), model.isVendor());
        this.model = model;
    }

    public ConfigModelPublicationGet(int elementAddress, int modelID, boolean vendor) {
        super(OPCODE);
        this.elementAddress = elementAddress;
        this.modelID = modelID;
        this.vendor = vendor;
        pack();
    }

    public ConfigModelPublicationGet(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public byte[] pack() {
        // 4 bytes for a SIG model (address plus 16-bit ID) or 6 for a vendor model, whose ID is
        // written as a 32-bit int produced by configModelFromModelPack.
        ByteBuffer buffer = ByteBuffer.allocate(!vendor ? 4 : 6).order(ByteOrder.LITTLE_ENDIAN);
        // The cast keeps only the low 16 bits of the address.
        buffer.putShort((short) elementAddress);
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
