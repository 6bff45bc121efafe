package com.alveno.blemeshlib.message.config;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.network.MeshPDU;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Message used to get the list of application keys bound to a Vendor Model. */
public class ConfigVendorModelAppGet extends MeshMessage {

    /** Message name. */
    public static final String NAME = "Config Vendor Model App Get";
    /** Message log tag. */
    public static final String TAG = "ConfigVendorModelAppGet";
    /** Message opcode. */
    public static final int OPCODE = 0x804d;
    /** Acknowledgement message opcode. */
    public static final int ACK = 0x804e;
    /** Packed message parameters length. */
    public static final int LENGTH = 6;
    /** Transmission SIG Model ID. */
    public static final int TX_MODEL = 1;
    /** Reception SIG Model ID. */
    public static final int RX_MODEL = 0;
    /** Whether the message should be acknowledged/verified. */
    public static final boolean ACKNOWLEDGED = true;
    /** Message specification. */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigVendorModelAppGet.class);

    private int elementAddress;
    private int modelID;
    private MeshModel model;

    /**
     * Creates a new Model App Get message.
     *
     * @param model Vendor Model owned by the target node.
     */
    public ConfigVendorModelAppGet(MeshModel model) {
        // Address and ID are read from the model, so the model must already belong to an element.
        // A null model or element throws before packing.
        this(model.getElement().getAddress(), model.getID());
        // This is set after the delegated constructor has packed, so pack() never uses the model.
        // The model stays null when the int constructor is used.
        this.model = model;
    }

    /**
     * Creates a new Model App Get message.
     *
     * @param elementAddress Element address with the Vendor Model.
     * @param modelID        Vendor Model ID.
     */
    public ConfigVendorModelAppGet(int elementAddress, int modelID) {
        super(OPCODE);

        this.elementAddress = elementAddress;
        this.modelID = modelID;

        // The fields must be assigned before this call because pack() reads them. The parameters
        // are ready once construction ends.
        pack();
    }

    /**
     * Creates a new Model App Get message from a received PDU.
     *
     * @param pdu Received PDU.
     */
    public ConfigVendorModelAppGet(MeshPDU pdu) {
        // This is for received messages. unpack() reads nothing, so the element address and model
        // ID stay zero and the model stays null.
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public void unpack() {
    }

    @Override
    public byte[] pack() {
        // Six bytes, little-endian: the element address cut to 16 bits, then the four-byte value
        // from configModelFromModelPack. The layout must match LENGTH.
        return parameters = ByteBuffer.allocate(LENGTH).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) elementAddress)
                .putInt(MeshProfile.configModelFromModelPack(modelID))
                .array();
    }

    /** Returns the model being requested. */
    public MeshModel getModel() {
        return model;
    }

    /** Returns the address of the element with the model. */
    public int getElementAddress() {
        return elementAddress;
    }

    /** Returns the Vendor Model ID. */
    public int getModelID() {
        return modelID;
    }
}
