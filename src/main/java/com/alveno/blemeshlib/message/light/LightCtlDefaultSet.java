/*
 * Describes Light CTL Default Set, with one class covering both its acknowledged and
 * unacknowledged opcodes. SPEC carries the reply opcode and SPEC_NACK has none. getSpec chooses
 * between them from the inherited opcode field.
 */
package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

public class LightCtlDefaultSet extends MeshMessage {

    public static final String TAG = "LightCtlDefaultSet";

    public static final String NAME = "Light Ctl Default Set";
    public static final int OPCODE = 0x8269;
    /**
     * This is the same reply opcode as LightCtlDefaultGet, so the get and the set are both
     * answered by LightCtlDefaultStatus.
     */
    public static final int ACK = 0x8268;
    public static final boolean ACK_OPTIONAL = true;
    public static final int TX_MODEL = 0x1305;
    public static final int RX_MODEL = 0x1304;

    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, LightCtlDefaultSet.class);

    public static final String NAME_NACK = "Light Ctl Default Set Unacknowledged";
    public static final int OPCODE_NACK = 0x826a;

    public static final MeshProfile.MessageSpec SPEC_NACK = new MeshProfile.MessageSpec(NAME_NACK, OPCODE_NACK, TX_MODEL, RX_MODEL, LightCtlDefaultSet.class);

    public LightCtlDefaultSet(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        // Any opcode other than OPCODE_NACK maps to SPEC: 0x8269 gives SPEC and 0x826a gives
        // SPEC_NACK.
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
