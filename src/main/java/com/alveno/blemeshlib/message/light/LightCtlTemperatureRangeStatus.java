/*
 * Describes the unacknowledged Light CTL Temperature Range Status message, which answers both the
 * range get and the range set through their shared ACK 0x8263. getSpec returns one MessageSpec
 * without a reply opcode.
 */
package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

public class LightCtlTemperatureRangeStatus extends MeshMessage {

    public static final String TAG = "LightCtlTemperatureRangeStatus";

    public static final String NAME = "Light Ctl Temperature Range Status";
    public static final int OPCODE = 0x8263;
    public static final boolean ACKNOWLEDGED = false;
    public static final int TX_MODEL = 0x1303;
    /**
     * Reverses the range get's pair, because the status goes from 0x1303 back to 0x1305.
     */
    public static final int RX_MODEL = 0x1305;

    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, LightCtlTemperatureRangeStatus.class);

    public LightCtlTemperatureRangeStatus(MeshPDU pdu) {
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
