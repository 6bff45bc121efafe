package com.alveno.blemeshlib.message.config;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.network.MeshPDU;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Message used to get the list of subscription addresses of a SIG Model. */
public class ConfigSigModelSubscriptionGet extends MeshMessage {

    /** Message name. */
    public static final String NAME = "Config SIG Model Subscription Get";
    /** Message log tag. */
    public static final String TAG = "ConfigSigModelSubscriptionGet";
    /** Message opcode. */
    public static final int OPCODE = 0x8029;
    /** Acknowledgement message opcode. */
    public static final int ACK = 0x802a;
    /** Packed message parameters length. */
    public static final int LENGTH = 4;
    /** Transmission SIG Model ID. */
    public static final int TX_MODEL = 1;
    /** Reception SIG Model ID. */
    public static final int RX_MODEL = 0;
    /** Whether the message should be acknowledged/verified. */
    public static final boolean ACKNOWLEDGED = true;
    /** Message specification. */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigSigModelSubscriptionGet.class);

    private int elementAddress;
    private int modelID;
    private MeshModel model;

    /**
     * Creates a new SIG Model Subscription Get message.
     *
     * @param model SIG Model owned by the target node.
     */
    public ConfigSigModelSubscriptionGet(MeshModel model) {
        // Address and ID are read from the model, so the model must already belong to an element.
        // A null model or element throws before anything is packed.
        this(model.getElement().getAddress(), model.getID());
        // This is set after the delegated constructor has packed, so pack() works from the two IDs
        // alone. The model stays null when the int constructor is used.
        this.model = model;
    }

    /**
     * Creates a new SIG Model Subscription Get message.
     *
     * @param elementAddress Element address with the SIG Model.
     * @param modelID        SIG Model ID.
     */
    public ConfigSigModelSubscriptionGet(int elementAddress, int modelID) {
        super(OPCODE);

        this.elementAddress = elementAddress;
        this.modelID = modelID;

        // The fields are assigned first because pack() reads them. Packing here means the
        // parameters are ready to send as soon as the message is built.
        pack();
    }

    /**
     * Creates a new SIG Model Subscription Get message from a received PDU.
     *
     * @param pdu Received PDU.
     */
    public ConfigSigModelSubscriptionGet(MeshPDU pdu) {
        // This is for received messages. unpack() reads nothing, so the element address and model
        // ID keep their default of zero and the model stays null.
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
        // Four bytes, little-endian: element address then model ID, each cut to its low 16 bits.
        // For example, address 0x0102 and model 0x1000 pack as 02 01 00 10.
        return parameters = ByteBuffer.allocate(LENGTH).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) elementAddress)
                .putShort((short) modelID)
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

    /** Returns the SIG Model ID. */
    public int getModelID() {
        return modelID;
    }
}
