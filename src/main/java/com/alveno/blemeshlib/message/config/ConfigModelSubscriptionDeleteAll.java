package com.alveno.blemeshlib.message.config;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.network.MeshPDU;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * <i>Config Model Subscription Delete All</i> message class.
 */
public class ConfigModelSubscriptionDeleteAll extends MeshMessage {

    /**
     * The log tag is not part of the message format.
     */
    public static final String TAG = "ConfigModelSubscriptionDeleteAll";

    public static final String NAME = "Config Model Subscription Delete All";
    public static final int OPCODE = 0x801D;
    public static final int ACK = 0x801F;
    public static final boolean ACKNOWLEDGED = true;
    public static final int TX_MODEL = 1;
    public static final int RX_MODEL = 0;
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigModelSubscriptionDeleteAll.class);

    private MeshModel model;  // Device model
    private int elementAddress;  // Device element address
    private int modelID;  // Assigned model ID
    private boolean vendor;  // Vendor model

    /**
     * Builds a mesh message with the specified model.
     * 
     * @param model mesh model
     */
    public ConfigModelSubscriptionDeleteAll(MeshModel model) {
        // The fields and parameters come from the delegated constructor. The model can only be
        // stored after it, because this(...) must come first. It stays null when the message is
        // built from raw values.
        this(model.getElement().getAddress(), model.getID(), model.isVendor());
        this.model = model;
    }

    /**
     * Builds a mesh message with the specified element and model.
     * 
     * @param elementAddress device element address
     * @param modelID model ID
     * @param vendor model type (true for vendor model)
     */
    public ConfigModelSubscriptionDeleteAll(int elementAddress, int modelID, boolean vendor) {
        super(OPCODE);
        this.elementAddress = elementAddress;
        this.modelID = modelID;
        this.vendor = vendor;
        pack();
    }

    /** Builds a mesh message from a PDU. */
    public ConfigModelSubscriptionDeleteAll(MeshPDU pdu) {
        // unpack() reads nothing, so the element address, model ID and vendor flag keep their
        // defaults (0, 0, false).
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public byte[] pack() {
        // A SIG model gives 4 bytes: the element address plus a 2-byte model ID. A vendor model
        // gives 6 bytes: the element address plus a 4-byte value. All fields are little-endian.
        ByteBuffer dst = ByteBuffer.allocate(vendor ? 6 : 4).order(ByteOrder.LITTLE_ENDIAN);
        // The cast keeps only the low 16 bits of the address.
        dst.putShort((short) elementAddress);
        if (!vendor)
            dst.putShort((short) modelID);
        else
            dst.putInt(MeshProfile.configModelFromModelPack(modelID));
        // The result is stored in parameters as well as returned. The constructor relies on this
        // to have the payload ready at build time.
        return parameters = dst.array();
    }

    @Override
    public void unpack() {
        // Nowhere to unpack to, this method is not needed
    }

    /** Returns the model for this message (null if not restored). */
    public MeshModel getModel() {
        return model;
    }

    /** Returns the device element address. */
    public int getElementAddress() {
        return elementAddress;
    }

    /** Returns the model ID. */
    public int getModelID() {
        return modelID;
    }

    /** Returns {@code true} if the model is a vendor model, {@code false} on SIG models. */
    public boolean isVendor() {
        return vendor;
    }
}
