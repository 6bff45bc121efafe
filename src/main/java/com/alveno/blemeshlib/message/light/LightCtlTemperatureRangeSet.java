/*
 * Describes Light CTL Temperature Range Set, with one class for the acknowledged opcode 0x826b and
 * the unacknowledged opcode 0x826c. Only SPEC names the reply opcode 0x8263, which it shares with
 * the range get. getSpec picks the spec that matches the inherited opcode.
 */
package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

public class LightCtlTemperatureRangeSet extends MeshMessage {

    public static final String TAG = "LightCtlTemperatureRangeSet";

    public static final String NAME = "Light Ctl Temperature Range Set";
    public static final int OPCODE = 0x826b;
    public static final int ACK = 0x8263;
    public static final boolean ACK_OPTIONAL = true;
    public static final int TX_MODEL = 0x1305;
    /**
     * The set targets 0x1304, while the range get and the range status use 0x1303.
     */
    public static final int RX_MODEL = 0x1304;

    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, LightCtlTemperatureRangeSet.class);

    public static final String NAME_NACK = "Light Ctl Temperature Range Set Unacknowledged";
    public static final int OPCODE_NACK = 0x826c;

    public static final MeshProfile.MessageSpec SPEC_NACK = new MeshProfile.MessageSpec(NAME_NACK, OPCODE_NACK, TX_MODEL, RX_MODEL, LightCtlTemperatureRangeSet.class);

    public LightCtlTemperatureRangeSet(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        // Only an exact OPCODE_NACK match yields SPEC_NACK: for example, 0x826c gives SPEC_NACK,
        // while 0x826b or any other value gives SPEC.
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
