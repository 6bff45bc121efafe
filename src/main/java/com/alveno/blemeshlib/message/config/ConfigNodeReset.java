package com.alveno.blemeshlib.message.config;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Resets a node.
 * <p>
 * The Config Node Reset message is an acknowledged message used to reset a node.
 */
public class ConfigNodeReset extends MeshMessage {

    /**
     * Message name.
     */
    public static final String NAME = "Config Node Reset";

    /**
     * Message opcode.
     */
    public static final int OPCODE = 0x8049;

    /**
     * Length of message parameters.
     */
    public static final int LENGTH = 0;

    /**
     * Opcode of the response message.
     */
    public static final int ACK = 0x804A;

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
    public static final String TAG = "ConfigNodeReset";

    /**
     * The reply is Config Node Reset Status (0x804A), which also carries no parameters.
     */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigNodeReset.class);

    /**
     * Initialize a new message.
     */
    public ConfigNodeReset() {
        // Opcode only. LENGTH is 0, so nothing is packed.
        super(OPCODE);
    }

    /**
     * Initialize a new message from a received message.
     */
    public ConfigNodeReset(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public void unpack() {
        // Node reset parameters should be empty
        if (parameters.length != LENGTH) {
            // Logs the actual length to help trace what was received.
            Log.e(TAG, "Invalid parameters length: " + parameters.length);
            // The message is kept and only flagged; nothing is thrown, so callers must check
            // invalid.
            invalid = true;
        }
    }
}
