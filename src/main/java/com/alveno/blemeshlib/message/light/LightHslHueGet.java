/*
 * Describes the acknowledged Light HSL Hue Get request, with opcode 0x826e and reply opcode
 * 0x8271. It carries no parameters: the no-argument constructor builds it for sending, and unpack
 * marks a received payload invalid unless it is empty.
 */
package com.alveno.blemeshlib.message.light;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

public class LightHslHueGet extends MeshMessage {

    public static final String TAG = "LightHslHueGet";

    public static final String NAME = "Light HSL Hue Get";
    public static final int OPCODE = 0x826e;
    public static final int ACK = 0x8271;
    public static final boolean ACKNOWLEDGED = true;
    public static final int LENGTH = 0;
    public static final int TX_MODEL = 0x1309;
    /**
     * Targets 0x130a rather than 0x1307, the model that LightHslGet addresses.
     */
    public static final int RX_MODEL = 0x130a;

    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, LightHslHueGet.class);

    public LightHslHueGet() {
        super(OPCODE);
    }

    public LightHslHueGet(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public void unpack() {
        // Example: a 3-byte payload fails because LENGTH is 0, so the error is logged with length
        // 3 and invalid is set to true.
        if (parameters.length != LENGTH) {
            Log.e(TAG, "Invalid parameters length: " + parameters.length);
            invalid = true;
            return;
        }
    }
}
