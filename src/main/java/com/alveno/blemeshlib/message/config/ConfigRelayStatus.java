package com.alveno.blemeshlib.message.config;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.state.RelayConfig;

/**
 * Contains the current Relay state for an element.
 * <p>
 * This message is sent as the response of the Config Relay Get and Config Relay Set messages.
 */
public class ConfigRelayStatus extends MeshMessage {

    /**
     * Message name.
     */
    public static final String NAME = "Config Relay Status";

    /**
     * Message opcode.
     */
    public static final int OPCODE = 0x8028;

    /**
     * Length of message parameters.
     */
    public static final int LENGTH = 2;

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
    public static final String TAG = "ConfigRelayStatus";

    /**
     * There is no ACK argument because this status is the reply to Relay Get and Relay Set.
     */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, ConfigRelayStatus.class);

    /**
     * Current relay configuration.
     */
    private RelayConfig relayConfig;

    /**
     * Initialize a new message from a received message.
     */
    public ConfigRelayStatus(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public byte[] pack() {
        // Returns null because this message is only received.
        return null;
    }

    @Override
    public void unpack() {
        // Relay state and retransmit settings together take exactly 2 bytes; other sizes are
        // rejected before parsing.
        if (parameters.length != LENGTH) {
            Log.e(TAG, "Invalid parameters length: " + parameters.length);
            invalid = true;
            return;
        }
        // Assigned before the state check, so after an out-of-range state getRelayConfig() still
        // returns the parsed object while invalid is set.
        relayConfig = new RelayConfig(parameters);
        // Valid relay states are 0 to 2
        if (relayConfig.getState() > 2) {
            Log.e(TAG, "Invalid state: " + relayConfig.getState());
            invalid = true;
            return;
        }
    }

    /**
     * Returns the RelayConfig of this message.
     */
    public RelayConfig getRelayConfig() {
        return relayConfig;
    }
}
