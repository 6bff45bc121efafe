/*
 * Builds and checks the parameterless request whose reply is the Config Net Key List message
 * (opcode 0x8043, the ACK here). The outgoing constructor sets only the opcode, the PDU
 * constructor wraps received data, and unpack accepts only an empty payload.
 */
package com.alveno.blemeshlib.message.config;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * <i>Config Net Key Get</i> message class.
 */
public class ConfigNetKeyGet extends MeshMessage {

    public static final String TAG = "ConfigNetKeyGet";

    public static final String NAME = "Config Net Key Get";
    public static final int OPCODE = 0x8042;
    public static final int ACK = 0x8043;
    public static final boolean ACKNOWLEDGED = true;
    public static final int TX_MODEL = 1;
    public static final int RX_MODEL = 0;
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigNetKeyGet.class);

    public static final int LENGTH = 0;  // Parameters length

    /** Build a mesh message. */
    public ConfigNetKeyGet() {
        // Unlike the keyed messages, no pack call follows, since there are no parameters to
        // encode.
        super(OPCODE);
    }

    /** Builds a mesh message from a PDU. */
    public ConfigNetKeyGet(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public void unpack() {
        // A received payload of even one byte is flagged invalid rather than ignored.
        if (parameters.length != LENGTH) {
            Log.e(TAG, "Invalid parameters length: " + parameters.length);
            invalid = true;
            return;
        }
    }
}
