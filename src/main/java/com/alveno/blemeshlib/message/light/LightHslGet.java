/*
 * Describes the acknowledged Light HSL Get request, which has an empty payload and reply opcode
 * 0x8278. Instances are either built for sending from OPCODE or wrapped around a received MeshPDU.
 * unpack flags any payload that is not empty.
 */
package com.alveno.blemeshlib.message.light;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

public class LightHslGet extends MeshMessage {

    public static final String TAG = "LightHslGet";

    public static final String NAME = "Light HSL Get";
    public static final int OPCODE = 0x826d;
    public static final int ACK = 0x8278;
    public static final boolean ACKNOWLEDGED = true;
    public static final int LENGTH = 0;
    public static final int TX_MODEL = 0x1309;
    /**
     * Sent from model 0x1309 to 0x1307, the same pair as LightHslDefaultGet.
     */
    public static final int RX_MODEL = 0x1307;

    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, LightHslGet.class);

    public LightHslGet() {
        super(OPCODE);
    }

    public LightHslGet(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public void unpack() {
        // Any non-zero length, for example a single stray byte, logs the length and sets invalid
        // so that callers can reject the message.
        if (parameters.length != LENGTH) {
            Log.e(TAG, "Invalid parameters length: " + parameters.length);
            invalid = true;
            return;
        }
    }
}
