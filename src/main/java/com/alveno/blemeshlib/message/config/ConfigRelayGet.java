package com.alveno.blemeshlib.message.config;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Gets the Relay state of the node.
 * <p>
 * The Config Relay Get message is an acknowledged message used to get the current
 * Relay state for an element.
 */
public class ConfigRelayGet extends MeshMessage {

    /**
     * Message name.
     */
    public static final String NAME = "Config Relay Get";

    /**
     * Message opcode.
     */
    public static final int OPCODE = 0x8026;

    /**
     * Length of message parameters.
     */
    public static final int LENGTH = 0;

    /**
     * Opcode of the response message.
     */
    public static final int ACK = 0x8028;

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
    public static final String TAG = "ConfigRelayGet";

    /**
     * The reply opcode 0x8028 is Config Relay Status, also used for the Set reply.
     */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigRelayGet.class);

    /**
     * Initialize a new message.
     */
    public ConfigRelayGet() {
        // Needs no parameters (LENGTH is 0), so only the opcode is set.
        super(OPCODE);
    }

    /**
     * Initialize a new message from a received message.
     */
    public ConfigRelayGet(MeshPDU pdu) {
        // A received Get carries no parameters to decode.
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    /**
     * Nothing is decoded, and no length check is made.
     */
    @Override
    public void unpack() {
        // Unused
    }
}
