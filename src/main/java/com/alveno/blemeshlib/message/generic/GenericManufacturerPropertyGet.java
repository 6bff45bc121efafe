package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Mesh Model Generic Manufacturer Property Get message.
 *
 * @see GenericManufacturerPropertyStatus
 */
public class GenericManufacturerPropertyGet extends MeshMessage {

    /**
     * Creates a Generic Manufacturer Property Get message from a PDU.
     *
     * @param pdu the contained PDU
     */
    public GenericManufacturerPropertyGet(MeshPDU pdu) {
        // This is the only constructor, so instances are only built from received PDUs. The
        // constants below are compile-time values, so SPEC sees them all set even though they
        // follow this constructor.
        super(pdu);
    }

    /** The opcode of the message */
    public static final int OPCODE = 0x822B;
    /** The opcode of the acknowledgement message */
    public static final int ACK = GenericManufacturerPropertyStatus.OPCODE;
    /** The name of the message */
    public static final String NAME = "Generic Manufacturer Property Get";
    /** The ID of the TX model */
    public static final int TX_MODEL = 0x1015;
    /** The ID of the RX model */
    public static final int RX_MODEL = 0x1012;
    /** True if the message is answered with an acknowledgement message */
    public static final boolean ACKNOWLEDGED = true;
    /** The message specification */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, GenericManufacturerPropertyGet.class);
    /** The message logging tag */
    public static final String TAG = "GenericManufacturerPropertyGet";

    @Override
    public MeshProfile.MessageSpec getSpec() {
        // A single spec is returned because this class has one opcode and no unacknowledged
        // variant. The ACK in SPEC marks that GenericManufacturerPropertyStatus is expected back.
        return SPEC;
    }

    @Override
    public byte[] pack() {
        return null;
    }

    @Override
    public void unpack() {

    }
}
