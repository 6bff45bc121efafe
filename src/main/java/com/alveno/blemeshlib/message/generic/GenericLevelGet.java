package com.alveno.blemeshlib.message.generic;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Generic Level Get message.
 */
public class GenericLevelGet extends MeshMessage {

    public static final String TAG = "GenericLevelGet";							//!< Message TAG.
    public static final String NAME = "Generic Level Get";							//!< Message name.
    public static final int OPCODE = 0x8205;										//!< Message opcode.
    public static final boolean ACKNOWLEDGED = true;								//!< Response expected.
    public static final int TX_MODEL = 0x1003;										//!< Sender model id.
    public static final int RX_MODEL = 0x1002;										//!< Receiver model id.
    /**
     * Get carries no parameters, so unpack accepts only an empty payload.
     */
    public static final int LENGTH = 0;											//!< Message parameters length.
    public static final int ACK = 0x8208;											//!< Acknowledgment opcode.

    /** Message specification. */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL,
            GenericLevelGet.class);

    /** Message specification. */
    @Override
    public MeshProfile.MessageSpec getSpec() { return SPEC; }

    /** Constructs a Generic Level Get message. */
    public GenericLevelGet() { super(OPCODE); }

    /** Constructs a Generic Level Get message from a received PDU. */
    public GenericLevelGet(MeshPDU pdu) { super(pdu); }

    /** Unpacks parameters. */
    @Override
    public void unpack() {
        // Any non-empty payload is only logged and flagged; unpack does not throw, so the invalid
        // flag is the only sign of a bad length.
        if (parameters.length != LENGTH) {
            Log.e(TAG, "Invalid parameters length: " + parameters.length);
            invalid = true;
        }
    }
}
