package com.alveno.blemeshlib.message.config;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Set the Node Identity state.
 * <p>
 * The Config Node Identity Set message is an acknowledged message used to set the current
 * Node Identity state.
 */
public class ConfigNodeIdentitySet extends MeshMessage {

    /**
     * Message name.
     */
    public static final String NAME = "Config Node Identity Set";

    /**
     * Message opcode.
     */
    public static final int OPCODE = 0x8047;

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
    public static final String TAG = "ConfigNodeIdentitySet";

    /**
     * The reply opcode 0x8048 is Config Node Identity Status, the same reply a Get receives.
     */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigNodeIdentitySet.class);

    /**
     * Initialize a new message from a received message.
     */
    public ConfigNodeIdentitySet(MeshPDU pdu) {
        // The only constructor builds the message from a received PDU; there is no way to create
        // an outgoing Set here.
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public byte[] pack() {
        // Returns null because no fields are kept to encode.
        return null;
    }

    /**
     * The received parameters are left undecoded and unchecked.
     */
    @Override
    public void unpack() {
        // Unused
    }
}
