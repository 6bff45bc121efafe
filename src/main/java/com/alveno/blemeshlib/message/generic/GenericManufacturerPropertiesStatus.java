package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Mesh Model Generic Manufacturer Properties Status message.
 *
 * @see GenericManufacturerPropertiesGet
 */
public class GenericManufacturerPropertiesStatus extends MeshMessage {

    public static final String NAME = "Generic Manufacturer Properties Status";
    public static final int OPCODE = 0x43;
    /**
     * The RX and TX models are swapped relative to the Get message, matching the reply direction.
     */
    public static final int RX_MODEL = 0x1015;
    public static final int TX_MODEL = 0x1012;
    public static final boolean ACKNOWLEDGED = false;
    /**
     * The status is the reply to GenericManufacturerPropertiesGet and gets no reply of its own, so
     * no ACK is passed to the spec.
     */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, GenericManufacturerPropertiesStatus.class);
    public static final String TAG = "GenericManufacturerPropertiesStatus";

    /**
     * Creates a Generic Manufacturer Properties Status message from a PDU.
     *
     * @param pdu the contained PDU
     */
    public GenericManufacturerPropertiesStatus(MeshPDU pdu) {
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
