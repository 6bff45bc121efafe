/*
 * Describes the acknowledged Light CTL Get request, whose reply opcode 0x8260 equals
 * LightCtlStatus.OPCODE. getSpec returns one fixed MessageSpec that bundles the name, the opcode,
 * the reply opcode, the model pair and the class.
 */
package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

public class LightCtlGet extends MeshMessage {

    public static final String TAG = "LightCtlGet";

    public static final String NAME = "Light Ctl Get";
    public static final int OPCODE = 0x825d;
    public static final int ACK = 0x8260;
    public static final boolean ACKNOWLEDGED = true;
    /**
     * Sent from model 0x1305 to model 0x1303, and LightCtlStatus swaps this pair for the answer.
     */
    public static final int TX_MODEL = 0x1305;
    public static final int RX_MODEL = 0x1303;

    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, LightCtlGet.class);

    public LightCtlGet(MeshPDU pdu) {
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
