/*
 * Describes the Generic User Property Set message in an acknowledged form and an unacknowledged
 * form, each with its own static MessageSpec. The inherited opcode of an instance decides which
 * spec getSpec returns, and both specs map back to this same class.
 */
package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile.MessageSpec;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Mesh message Generic User Property Set.
 *
 * Sent to set a user property.
 */
@SuppressWarnings("unused")
public class GenericUserPropertySet extends MeshMessage {

    public static final String TAG = "GenericUserPropertySet";

    public static final String NAME = "Generic User Property Set", NAME_NACK = "Generic User Property Set Unacknowledged";
    public static final int OPCODE = 0x4C, OPCODE_NACK = 0x4D;
    public static final int ACK = 0x4E;
    public static final boolean ACK_OPTIONAL = true;
    public static final int TX_MODEL = 0x1015;
    public static final int RX_MODEL = 0x1013;

    public static final MessageSpec SPEC = new MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, GenericUserPropertySet.class);
    /**
     * Built without ACK, so the unacknowledged form names no reply opcode, while SPEC expects
     * 0x4E.
     */
    public static final MessageSpec SPEC_NACK = new MessageSpec(NAME_NACK, OPCODE_NACK, TX_MODEL, RX_MODEL, GenericUserPropertySet.class);

    public GenericUserPropertySet(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MessageSpec getSpec() {
        // Only an opcode equal to OPCODE_NACK selects SPEC_NACK. For example, 0x4D gives the
        // unacknowledged spec, while 0x4C or any other value falls back to SPEC.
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
