package com.alveno.blemeshlib.message.config;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Config HeartbeatPublicationGet message.
 */
public class ConfigHeartbeatPublicationGet extends MeshMessage {

    /** Message name. */
    public final static String NAME = "Config Heartbeat Publication Get";
    /** Message opcode. */
    public final static int OPCODE = 0x8038;
    /** Message ack opcode. */
    public final static int ACK = 0x06;
    /** Message tx model. */
    public final static int TX_MODEL = 1;
    /** Message rx model. */
    public final static int RX_MODEL = 0;
    /** Message length(s). */
    public final static int LENGTH = 0;
    /** Whether the message is acknowledged. */
    public final static boolean ACKNOWLEDGED = true;

    /** Message specification. */
    public final static MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigHeartbeatPublicationGet.class);

    public final static String TAG = "ConfigHeartbeatPublicationGet";

    /**
     * Constructs a Config HeartbeatPublicationGet message.
     */
    public ConfigHeartbeatPublicationGet() {
        // No parameter bytes are set and pack is not overridden, since the request has no fields.
        super(OPCODE);
    }

    /**
     * Constructs a Config HeartbeatPublicationGet message from a MeshPDU.
     * @param pdu The PDU of the message.
     */
    public ConfigHeartbeatPublicationGet(MeshPDU pdu) {
        super(pdu);
    }

    /**
     * SPEC pairs this two-byte OPCODE with the one-byte ACK 0x06.
     */
    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public void unpack() {
        // LENGTH is 0, so any parameter byte marks the message invalid, and parsing ends with that
        // flag.
        if (parameters.length != LENGTH) {
            Log.e(TAG, "Invalid parameters length: " + parameters.length);
            invalid = true;
        }
    }

}
