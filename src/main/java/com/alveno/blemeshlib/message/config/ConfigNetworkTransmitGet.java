package com.alveno.blemeshlib.message.config;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Query the Network Transmit Config from the node.
 * <p>
 * The Config Network Transmit Get message is an acknowledged message used to get the
 * current configuration for the Network Transmit state on the device.
 */
public class ConfigNetworkTransmitGet extends MeshMessage {

    /**
     * Message name.
     */
    public static final String NAME = "Config Network Transmit Get";

    /**
     * Message opcode.
     */
    public static final int OPCODE = 0x8023;

    /**
     * Length of message parameters.
     */
    public static final int LENGTH = 0;

    /**
     * Opcode of the response message.
     */
    public static final int ACK = 0x8025;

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
    public static final String TAG = "ConfigNetworkTransmitGet";

    /**
     * The reply opcode 0x8025 is Config Network Transmit Status, the same reply that Config
     * Network Transmit Set gets.
     */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigNetworkTransmitGet.class);

    /**
     * Initialize a new message.
     */
    public ConfigNetworkTransmitGet() {
        // Carries no parameters (LENGTH is 0), so only the opcode is set and nothing has to be
        // packed.
        super(OPCODE);
    }

    /**
     * Initialize a new message from a received message.
     */
    public ConfigNetworkTransmitGet(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    /**
     * There are no fields to decode from a received Get.
     */
    @Override
    public void unpack() {
        // Unused
    }
}
