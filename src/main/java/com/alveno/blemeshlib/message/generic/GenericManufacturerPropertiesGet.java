/*
 * Describes the Manufacturer Properties Get request, whose ACK borrows the opcode of
 * GenericManufacturerPropertiesStatus. Instances come only from a received PDU, getSpec always
 * returns the single SPEC, and pack returns null.
 */
package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Mesh Model Generic Manufacturer Properties Get message.
 *
 * @see GenericManufacturerPropertiesStatus
 */
public class GenericManufacturerPropertiesGet extends MeshMessage {

    public static final String NAME = "Generic Manufacturer Properties Get";
    public static final int OPCODE = 0x822A;
    /**
     * These model IDs are the reverse of the pair that GenericManufacturerPropertiesStatus
     * declares, so request and reply move between the same two models in opposite directions.
     */
    public static final int RX_MODEL = 0x1012;
    public static final int TX_MODEL = 0x1015;
    public static final boolean ACKNOWLEDGED = true;
    public static final int ACK = GenericManufacturerPropertiesStatus.OPCODE;
    /**
     * Passing ACK here is what marks the request as acknowledged. The status spec is built without
     * an ACK.
     */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, GenericManufacturerPropertiesGet.class);
    public static final String TAG = "GenericManufacturerPropertiesGet";

    /**
     * Creates a Generic Manufacturer Properties Get message from a PDU.
     *
     * @param pdu the contained PDU
     */
    public GenericManufacturerPropertiesGet(MeshPDU pdu) {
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
