package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Mesh Model Generic Location Local Status message.
 *
 * @see GenericLocationLocalGet
 */
public class GenericLocationLocalStatus extends MeshMessage {

    public static final String NAME = "Generic Location Local Status";
    public static final int OPCODE = 0x8227;
    /**
     * The RX and TX models are the reverse of GenericLocationLocalGet's, matching the direction of
     * the reply.
     */
    public static final int RX_MODEL = 0x1010;
    public static final int TX_MODEL = 0x100E;
    public static final boolean ACKNOWLEDGED = false;
    /**
     * This status is a reply and is not acknowledged, so its spec is built without an ack opcode.
     */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, GenericLocationLocalStatus.class);
    public static final String TAG = "GenericLocationLocalStatus";

    /**
     * Creates a Generic Location Local Status message from a PDU.
     *
     * @param pdu the contained PDU
     */
    public GenericLocationLocalStatus(MeshPDU pdu) {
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
