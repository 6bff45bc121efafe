package com.alveno.blemeshlib.message.config;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Reports a node has been reset.
 * <p>
 * The Config Node Reset Status message is an unacknowledged message.
 * This is the response to the Config Node Reset message.
 */
public class ConfigNodeResetStatus extends MeshMessage {

    /**
     * Message name.
     */
    public static final String NAME = "Config Node Reset Status";

    /**
     * Message opcode.
     */
    public static final int OPCODE = 0x804A;

    /**
     * Length of message parameters.
     */
    public static final int LENGTH = 0;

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
    public static final String TAG = "ConfigNodeResetStatus";

    /**
     * There is no ACK argument because this message is itself the reply to Config Node Reset.
     */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, ConfigNodeResetStatus.class);

    /**
     * Initialize a new message.
     */
    public ConfigNodeResetStatus() {
        // Builds an empty status with opcode only, since LENGTH is 0.
        super(OPCODE);
    }

    /**
     * Initialize a new message from a received message.
     */
    public ConfigNodeResetStatus(MeshPDU pdu) {
        // A received PDU is checked in unpack() and must carry no parameters.
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public void unpack() {
        // Reset status parameters should be empty
        if (parameters.length != LENGTH) {
            // Reports the unexpected length; any non-empty payload fails.
            Log.e(TAG, "Invalid parameters length: " + parameters.length);
            // The message is flagged rather than thrown away, so callers must check invalid.
            invalid = true;
        }
    }
}
