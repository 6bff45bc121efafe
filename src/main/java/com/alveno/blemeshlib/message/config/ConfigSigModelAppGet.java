package com.alveno.blemeshlib.message.config;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.network.MeshPDU;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Used to query the list of AppKeyIndexes bound to the model.
 * <p>
 * The Config SIG Model App Get message is an acknowledged message used to retrieve the list of AppKeyIndexes bound to the model.
 */
public class ConfigSigModelAppGet extends MeshMessage {

    /**
     * Message name.
     */
    public static final String NAME = "Config SIG Model App Get";

    /**
     * Message opcode.
     */
    public static final int OPCODE = 0x804B;

    /**
     * Length of message parameters.
     */
    public static final int LENGTH = 4;

    /**
     * Opcode of the response message.
     */
    public static final int ACK = 0x804C;

    /**
     * Whether this message is acknowledged or not.
     */
    public static final boolean ACKNOWLEDGED = true;

    /**
     * The model that sends this message.
     */
    public static final int TX_MODEL = 1;

    /**
     * The model that receives this message.
     */
    public static final int RX_MODEL = 0;

    /**
     * Log tag.
     */
    public static final String TAG = "ConfigSigModelAppGet";

    /**
     * The reply opcode 0x804C is Config SIG Model App List.
     */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigSigModelAppGet.class);

    /**
     * The Unicast Address of the element (2 bytes).
     */
    private int elementAddress;

    /**
     * SIG Model ID (2 bytes).
     */
    private int modelID;

    /**
     * Model to be applied.
     */
    private MeshModel model;

    /**
     * Initialize a new message from a model.
     */
    public ConfigSigModelAppGet(MeshModel model) {
        // The element address is taken from the model's element. model is stored only after
        // this(...) has already packed the parameters.
        this(model.getElement().getAddress(), model.getID());
        this.model = model;
    }

    /**
     * Initialize a new message with a specific target model.
     */
    public ConfigSigModelAppGet(int elementAddress, int modelID) {
        // The parameters are packed right away, so the message is ready to send once constructed.
        super(OPCODE);
        this.elementAddress = elementAddress;
        this.modelID = modelID;
        pack();
    }

    /**
     * Initialize a new message from a received message.
     */
    public ConfigSigModelAppGet(MeshPDU pdu) {
        // A received Get leaves elementAddress and modelID at 0 and model null, since unpack()
        // decodes nothing.
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public byte[] pack() {
        // Two little-endian 16-bit fields, element address then model ID. The short casts keep
        // only the low 16 bits. Example: address 0x0102 with model 0x1000 packs as 02 01 00 10.
        return parameters = ByteBuffer.allocate(LENGTH)
                .order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) elementAddress)
                .putShort((short) modelID)
                .array();
    }

    @Override
    public void unpack() {
        // Unused
    }

    /**
     * Returns the model referenced by this message.
     */
    public MeshModel getModel() {
        return model;
    }

    /**
     * Returns the element address (unicast address of the element).
     */
    public int getElementAddress() {
        return elementAddress;
    }

    /**
     * Returns the model ID.
     */
    public int getModelID() {
        return modelID;
    }
}
