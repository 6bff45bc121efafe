package com.alveno.blemeshlib.message.config;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.state.NetTransmitConfig;

/**
 * Sets the Network Transmit state on the node.
 * <p>
 * The Config Network Transmit Set message is an acknowledged message used to set the
 * current Network Transmit state on an element.
 */
public class ConfigNetworkTransmitSet extends MeshMessage {

    /**
     * Message name.
     */
    public static final String NAME = "Config Network Transmit Set";

    /**
     * Message opcode.
     */
    public static final int OPCODE = 0x8024;

    /**
     * Length of message parameters.
     */
    public static final int LENGTH = 1;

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
    public static final String TAG = "ConfigNetworkTransmitSet";

    /**
     * The reply is Config Network Transmit Status (0x8025), the same opcode a Get receives, so a
     * reply alone cannot tell which request it answers.
     */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigNetworkTransmitSet.class);

    /**
     * Targeted network transmit states affected by the current interaction.
     */
    private NetTransmitConfig netTransmitConfig;

    /**
     * Initialize a new message with specific network transmission values.
     */
    public ConfigNetworkTransmitSet(NetTransmitConfig netTransmitConfig) {
        super(OPCODE);
        // Must be stored before pack() runs, because pack() reads it.
        this.netTransmitConfig = netTransmitConfig;
        pack();
    }

    /**
     * Initialize a new message from a received message.
     */
    public ConfigNetworkTransmitSet(MeshPDU pdu) {
        // netTransmitConfig stays null for a received message, since unpack() does not fill it.
        // getNetTransmitConfig() then returns null, and pack() would throw.
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public byte[] pack() {
        // The parameters are exactly the bytes returned by NetTransmitConfig.pack(); LENGTH
        // expects 1 byte.
        return parameters = netTransmitConfig.pack();
    }

    @Override
    public void unpack() {
        // Unused
    }

    /**
     * Returns the net transmit config of this message.
     */
    public NetTransmitConfig getNetTransmitConfig() {
        return netTransmitConfig;
    }
}
