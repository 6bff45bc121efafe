/*
 * Describes Light CTL Temperature Set in both its acknowledged and unacknowledged forms. Both
 * forms reply through opcode 0x8266, the same opcode as LightCtlTemperatureGet's ACK. getSpec
 * returns SPEC or SPEC_NACK after comparing the inherited opcode with OPCODE_NACK.
 */
package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

public class LightCtlTemperatureSet extends MeshMessage {

    public static final String TAG = "LightCtlTemperatureSet";

    public static final String NAME = "Light Ctl Temperature Set";
    public static final int OPCODE = 0x8264;
    public static final int ACK = 0x8266;
    public static final boolean ACK_OPTIONAL = true;
    public static final int TX_MODEL = 0x1305;
    /**
     * Targets 0x1306, the same receiving model as LightCtlTemperatureGet.
     */
    public static final int RX_MODEL = 0x1306;

    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, LightCtlTemperatureSet.class);

    public static final String NAME_NACK = "Light Ctl Temperature Set Unacknowledged";
    public static final int OPCODE_NACK = 0x8265;

    public static final MeshProfile.MessageSpec SPEC_NACK = new MeshProfile.MessageSpec(NAME_NACK, OPCODE_NACK, TX_MODEL, RX_MODEL, LightCtlTemperatureSet.class);

    public LightCtlTemperatureSet(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        // Example: opcode 0x8264 gives SPEC and 0x8265 gives SPEC_NACK; any non-matching value
        // defaults to SPEC.
        return opcode != OPCODE_NACK ? SPEC : SPEC_NACK;
    }

    @Override
    public void unpack() {
    }

    @Override
    public byte[] pack() {
        return null;
    }
}
