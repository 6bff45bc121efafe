package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Mesh Model Generic Location Global Status message.
 *
 * @see GenericLocationGlobalGet
 */
public class GenericLocationGlobalStatus extends MeshMessage {

    public static final String NAME = "Generic Location Global Status";
    public static final int OPCODE = 0x40;
    /**
     * The RX and TX models are swapped relative to GenericLocationGlobalGet, because the status
     * flows back to the requester.
     */
    public static final int RX_MODEL = 0x1010;
    public static final int TX_MODEL = 0x100E;
    public static final boolean ACKNOWLEDGED = false;
    /**
     * There is no ack opcode: this status is the reply to the Global Get and Global Set messages
     * and is not answered itself.
     */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, GenericLocationGlobalStatus.class);
    public static final String TAG = "GenericLocationGlobalStatus";

    /**
     * Creates a Generic Location Global Status message from a PDU.
     *
     * @param pdu the contained PDU
     */
    public GenericLocationGlobalStatus(MeshPDU pdu) {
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
