/*
 * Describes the Manufacturer Property Set message in its acknowledged and unacknowledged forms,
 * which share the model IDs and differ only in name, opcode and reply. The class is built only
 * from a received PDU, and getSpec inspects the stored opcode to return the matching spec.
 */
package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Mesh Model Generic Manufacturer Property Set message.
 */
public class GenericManufacturerPropertySet extends MeshMessage {

    public static final String NAME = "Generic Manufacturer Property Set";
    public static final int OPCODE = 0x44;
    public static final String NAME_NACK = "Generic Manufacturer Property Set Unacknowledged";
    public static final int OPCODE_NACK = 0x45;
    public static final int RX_MODEL = 0x1012;
    public static final int TX_MODEL = 0x1015;
    public static final boolean ACK_OPTIONAL = true;
    public static final int ACK = GenericManufacturerPropertyStatus.OPCODE;
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, GenericManufacturerPropertySet.class);
    /**
     * Built without ACK, so the unacknowledged form has no reply. The acknowledged spec above
     * expects GenericManufacturerPropertyStatus.
     */
    public static final MeshProfile.MessageSpec SPEC_NACK = new MeshProfile.MessageSpec(NAME_NACK, OPCODE_NACK, TX_MODEL, RX_MODEL, GenericManufacturerPropertySet.class);
    public static final String TAG = "GenericManufacturerPropertySet";

    /**
     * Creates a Generic Manufacturer Property Set message from a PDU.
     *
     * @param pdu the contained PDU
     */
    public GenericManufacturerPropertySet(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        // If the opcode is not OPCODE_NACK, the acknowledged SPEC is returned, even when the
        // opcode equals neither constant.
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
