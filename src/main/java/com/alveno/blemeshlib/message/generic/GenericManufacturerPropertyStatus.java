package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Mesh Model Generic Manufacturer Property Status message.
 *
 * @see GenericManufacturerPropertyGet
 * @see GenericManufacturerPropertySet
 */
public class GenericManufacturerPropertyStatus extends MeshMessage {

    public static final String NAME = "Generic Manufacturer Property Status";
    public static final int OPCODE = 0x46;
    /**
     * The RX and TX models are the reverse of GenericManufacturerPropertyGet's, because the status
     * goes back to the requester.
     */
    public static final int RX_MODEL = 0x1015;
    public static final int TX_MODEL = 0x1012;
    public static final boolean ACKNOWLEDGED = false;
    /**
     * No ack opcode, since this status answers the Get and Set messages and is not acknowledged
     * itself.
     */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, GenericManufacturerPropertyStatus.class);
    public static final String TAG = "GenericManufacturerPropertyStatus";

    /**
     * Creates a Generic Manufacturer Property Status message from a PDU.
     *
     * @param pdu the contained PDU
     */
    public GenericManufacturerPropertyStatus(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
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
