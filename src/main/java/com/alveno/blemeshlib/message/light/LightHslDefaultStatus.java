/*
 * Describes the unacknowledged Light HSL Default Status message, the reply to the HSL default get
 * and set through opcode 0x827c. A received instance is parsed by unpack. unpack checks that the
 * payload is exactly six bytes and only then builds an HSL from it, which getHSL returns.
 */
package com.alveno.blemeshlib.message.light;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.state.HSL;

public class LightHslDefaultStatus extends MeshMessage {

    public static final String TAG = "LightHslDefaultStatus";

    public static final String NAME = "Light HSL Default Status";
    public static final int OPCODE = 0x827c;
    public static final boolean ACKNOWLEDGED = false;
    public static final int LENGTH = 6;
    public static final int TX_MODEL = 0x1307;
    public static final int RX_MODEL = 0x1309;

    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, LightHslDefaultStatus.class);

    /**
     * This is filled by unpack from a valid payload or by the HSL constructor. It stays null when
     * unpack rejects the length.
     */
    private HSL hsl;

    public LightHslDefaultStatus(HSL hsl) {
        super(OPCODE);
        this.hsl = hsl;
        pack();
    }

    public LightHslDefaultStatus(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public void unpack() {
        // The length is checked before parsing so that HSL is never handed a short array. For
        // example, a 5-byte payload logs an error, sets invalid and leaves hsl unset.
        if (parameters.length != LENGTH) {
            Log.e(TAG, "Invalid parameters length: " + parameters.length);
            invalid = true;
            return;
        }
        // Reads the HSL value starting at offset 0 of the six validated bytes.
        this.hsl = new HSL(this.parameters, 0);
    }

    @Override
    public byte[] pack() {
        return null;
    }

    public HSL getHSL() {
        return hsl;
    }
}
