/*
 * Describes the Location Global Set message in its acknowledged and unacknowledged forms, each
 * with its own name, opcode and spec. Instances are built only from a received PDU, and getSpec
 * chooses between the two specs by the opcode stored on the message.
 */
package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Mesh Model Generic Location Global Set message.
 */
public class GenericLocationGlobalSet extends MeshMessage {

    public static final String NAME = "Generic Location Global Set";
    public static final int OPCODE = 0x41;
    public static final String NAME_NACK = "Generic Location Global Set Unacknowledged";
    public static final int OPCODE_NACK = 0x42;
    public static final int RX_MODEL = 0x100F;
    public static final int TX_MODEL = 0x1010;
    public static final boolean ACK_OPTIONAL = true;
    public static final int ACK = GenericLocationGlobalStatus.OPCODE;
    /**
     * Only this spec is given ACK, which pairs the acknowledged form with the Location Global
     * Status reply; SPEC_NACK below is built without one.
     */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, GenericLocationGlobalSet.class);
    public static final MeshProfile.MessageSpec SPEC_NACK = new MeshProfile.MessageSpec(NAME_NACK, OPCODE_NACK, TX_MODEL, RX_MODEL, GenericLocationGlobalSet.class);
    public static final String TAG = "GenericLocationGlobalSet";

    /**
     * Creates a Generic Location Global Set message from a PDU.
     *
     * @param pdu the contained PDU
     */
    public GenericLocationGlobalSet(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        // Any opcode other than OPCODE_NACK, including one that matches neither constant, falls
        // back to the acknowledged SPEC.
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
