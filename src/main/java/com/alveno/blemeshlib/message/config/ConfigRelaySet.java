package com.alveno.blemeshlib.message.config;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.state.RelayConfig;

/**
 * Sets the Relay state on the node.
 * <p>
 * The Config Relay Set message is an acknowledged message used to set the current Relay state on an element.
 */
public class ConfigRelaySet extends MeshMessage {

    /**
     * Message name.
     */
    public static final String NAME = "Config Relay Set";

    /**
     * Message opcode.
     */
    public static final int OPCODE = 0x8027;

    /**
     * Length of message parameters.
     */
    public static final int LENGTH = 2;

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
    public static final String TAG = "ConfigRelaySet";

    /**
     * The reply is Config Relay Status (0x8028), the same opcode a Get receives.
     */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigRelaySet.class);

    /**
     * Targeted relay states affected by the current interaction.
     */
    private RelayConfig relayConfig;

    /**
     * Initialize a new message with specific relay states.
     */
    public ConfigRelaySet(RelayConfig relayConfig) {
        super(OPCODE);
        // Must be set before pack(), which dereferences it.
        this.relayConfig = relayConfig;
        pack();
    }

    /**
     * Initialize a new message from a received message.
     */
    public ConfigRelaySet(MeshPDU pdu) {
        // relayConfig stays null for a received Set, because unpack() does not decode it.
        // getRelayConfig() then returns null.
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public byte[] pack() {
        // The parameters are exactly RelayConfig's encoding; LENGTH expects 2 bytes.
        return parameters = relayConfig.pack();
    }

    @Override
    public void unpack() {
        // Unused
    }

    /**
     * Returns the RelayConfig of this message.
     */
    public RelayConfig getRelayConfig() {
        return relayConfig;
    }
}
