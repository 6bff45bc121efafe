/*
 * Describes Light CTL Set in both its acknowledged and unacknowledged forms under one class. SPEC
 * includes the LightCtlStatus reply opcode and SPEC_NACK leaves it out. getSpec selects one of
 * them by comparing the inherited opcode with OPCODE_NACK.
 */
package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

public class LightCtlSet extends MeshMessage {

    public static final String TAG = "LightCtlSet";

    public static final String NAME = "Light Ctl Set";
    public static final int OPCODE = 0x825e;
    public static final int ACK = 0x8260;
    public static final boolean ACK_OPTIONAL = true;
    public static final int TX_MODEL = 0x1305;
    /**
     * RX is 0x1303 here, unlike the default and range sets, which target 0x1304.
     */
    public static final int RX_MODEL = 0x1303;

    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, LightCtlSet.class);

    public static final String NAME_NACK = "Light Ctl Set Unacknowledged";
    public static final int OPCODE_NACK = 0x825f;

    public static final MeshProfile.MessageSpec SPEC_NACK = new MeshProfile.MessageSpec(NAME_NACK, OPCODE_NACK, TX_MODEL, RX_MODEL, LightCtlSet.class);

    public LightCtlSet(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        // Example: opcode 0x825e returns SPEC and 0x825f returns SPEC_NACK; any other value also
        // falls to SPEC.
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
