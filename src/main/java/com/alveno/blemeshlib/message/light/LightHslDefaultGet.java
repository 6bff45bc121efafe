/*
 * Describes the acknowledged Light HSL Default Get request, which carries no parameters. The
 * no-argument constructor builds an outgoing request from OPCODE, and the MeshPDU constructor
 * wraps an incoming one. unpack then accepts only an empty payload and marks anything else
 * invalid.
 */
package com.alveno.blemeshlib.message.light;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

public class LightHslDefaultGet extends MeshMessage {

    public static final String TAG = "LightHslDefaultGet";

    public static final String NAME = "Light HSL Default Get";
    public static final int OPCODE = 0x827b;
    public static final int ACK = 0x827c;
    public static final boolean ACKNOWLEDGED = true;
    /**
     * The expected payload size in bytes, which is zero because a get carries only its opcode.
     */
    public static final int LENGTH = 0;
    public static final int TX_MODEL = 0x1309;
    public static final int RX_MODEL = 0x1307;

    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, LightHslDefaultGet.class);

    /**
     * Passes only OPCODE because there are no parameters to pack.
     */
    public LightHslDefaultGet() {
        super(OPCODE);
    }

    public LightHslDefaultGet(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public void unpack() {
        // Example: a 2-byte payload fails this check, so an error is logged, invalid becomes true
        // and no further parsing happens.
        if (parameters.length != LENGTH) {
            Log.e(TAG, "Invalid parameters length: " + parameters.length);
            invalid = true;
            return;
        }
    }
}
