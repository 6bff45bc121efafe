package com.alveno.blemeshlib.message.config;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Query the Node Identity state.
 * <p>
 * The Config Node Identity Get message is an acknowledged message used to get the current
 * Node Identity state.
 */
public class ConfigNodeIdentityGet extends MeshMessage {

    /**
     * Message name.
     */
    public static final String NAME = "Config Node Identity Get";

    /**
     * Message opcode.
     */
    public static final int OPCODE = 0x8046;

    /**
     * Opcode of the response message.
     */
    public static final int ACK = 0x8048;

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
    public static final String TAG = "ConfigNodeIdentityGet";

    /**
     * The reply opcode 0x8048 is Config Node Identity Status, shared with Config Node Identity
     * Set.
     */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigNodeIdentityGet.class);

    /**
     * Initialize a new message from a received message.
     */
    public ConfigNodeIdentityGet(MeshPDU pdu) {
        // The only constructor builds the message from a received PDU, so this class cannot create
        // an outgoing Get.
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public byte[] pack() {
        // No parameters are encoded; an instance built this way carries none of its own.
        return null;
    }

    /**
     * The received parameters are not decoded and no length check is made.
     */
    @Override
    public void unpack() {
        // Unused
    }
}
