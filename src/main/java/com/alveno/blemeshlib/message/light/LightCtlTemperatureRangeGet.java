/*
 * Describes the acknowledged Light CTL Temperature Range Get request. Its reply opcode 0x8263
 * equals LightCtlTemperatureRangeStatus.OPCODE, and getSpec returns one fixed MessageSpec
 * combining the name, the opcodes, the model pair and the class.
 */
package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

public class LightCtlTemperatureRangeGet extends MeshMessage {

    public static final String TAG = "LightCtlTemperatureRangeGet";

    public static final String NAME = "Light Ctl Temperature Range Get";
    public static final int OPCODE = 0x8262;
    public static final int ACK = 0x8263;
    public static final boolean ACKNOWLEDGED = true;
    public static final int TX_MODEL = 0x1305;
    /**
     * Sent to model 0x1303, whereas the matching range set goes to 0x1304.
     */
    public static final int RX_MODEL = 0x1303;

    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, LightCtlTemperatureRangeGet.class);

    public LightCtlTemperatureRangeGet(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public void unpack() {
    }

    @Override
    public byte[] pack() {
        return null;
    }
}
