/*
 * Describes the Location Local Set message, which has an acknowledged opcode and an unacknowledged
 * one, each with its own spec. A message exists only after parsing a PDU, and its stored opcode
 * decides which spec getSpec reports.
 */
package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Mesh Model Generic Location Local Set message.
 */
public class GenericLocationLocalSet extends MeshMessage {

    public static final String NAME = "Generic Location Local Set";
    public static final int OPCODE = 0x8228;
    public static final String NAME_NACK = "Generic Location Local Set Unacknowledged";
    public static final int OPCODE_NACK = 0x8229;
    public static final int RX_MODEL = 0x100F;
    public static final int TX_MODEL = 0x1010;
    public static final boolean ACK_OPTIONAL = true;
    public static final int ACK = GenericLocationLocalStatus.OPCODE;
    /**
     * Carries ACK so that the acknowledged form is tied to the Location Local Status reply; the
     * unacknowledged spec has no reply opcode.
     */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, GenericLocationLocalSet.class);
    public static final MeshProfile.MessageSpec SPEC_NACK = new MeshProfile.MessageSpec(NAME_NACK, OPCODE_NACK, TX_MODEL, RX_MODEL, GenericLocationLocalSet.class);
    public static final String TAG = "GenericLocationLocalSet";

    /**
     * Creates a Generic Location Local Set message from a PDU.
     *
     * @param pdu the contained PDU
     */
    public GenericLocationLocalSet(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        // Only an exact match on OPCODE_NACK selects the unacknowledged spec; every other opcode
        // reports SPEC.
        return opcode == OPCODE_NACK ? SPEC_NACK : SPEC;
    }

    @Override
    public byte[] pack() {
        return null;
    }

    @Override
    public void unpack() {

    }
}
