package com.alveno.blemeshlib.message.config;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.state.NetTransmitConfig;

/**
 * Contains the current Network Transmit state for an element.
 * <p>
 * The Config Network Transmit Status message is an unacknowledged message used to report the
 * current Network Transmit state for an element.
 * <p>
 * This message is sent as the response of the Config Network Transmit Get and Config Network Transmit Set messages.
 */
public class ConfigNetworkTransmitStatus extends MeshMessage {

    /**
     * Message name.
     */
    public static final String NAME = "Config Net Transmit Status";

    /**
     * Message opcode.
     */
    public static final int OPCODE = 0x8025;

    /**
     * Length of message parameters.
     */
    public static final int LENGTH = 1;

    /**
     * Whether this message is acknowledged or not.
     */
    public static final boolean ACKNOWLEDGED = false;

    /**
     * The model that sends this message.
     */
    public static final int TX_MODEL = 0;

    /**
     * The model that receives this message.
     */
    public static final int RX_MODEL = 1;

    /**
     * Log tag.
     */
    public static final String TAG = "ConfigNetworkTransmitStatus";

    /**
     * There is no ACK argument: this message is itself the reply, and nothing answers it.
     */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, ConfigNetworkTransmitStatus.class);

    /**
     * Current network transmit config.
     */
    private NetTransmitConfig netTransmitConfig;

    /**
     * Initialize a new message from a received message.
     */
    public ConfigNetworkTransmitStatus(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public byte[] pack() {
        // This message is only ever received, so there is nothing to encode.
        return null;
    }

    @Override
    public void unpack() {
        // The Network Transmit state is exactly one byte, matching LENGTH. Any other size is
        // rejected before parsing.
        if (parameters.length != 1) {
            Log.e(TAG, "Invalid parameters length: " + parameters.length);
            // Returning here leaves netTransmitConfig null, so callers must check invalid before
            // using getNetTransmitConfig().
            invalid = true;
            return;
        }
        // The whole one-byte parameter array is handed to NetTransmitConfig for decoding.
        netTransmitConfig = new NetTransmitConfig(parameters);
    }

    /**
     * Returns the NetTransmitConfig of the message.
     */
    public NetTransmitConfig getNetTransmitConfig() {
        return netTransmitConfig;
    }
}
