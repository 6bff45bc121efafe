package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Mesh Model Generic Location Global Get message.
 *
 * @see GenericLocationGlobalStatus
 */
public class GenericLocationGlobalGet extends MeshMessage {

    public static final String NAME = "Generic Location Global Get";
    public static final int OPCODE = 0x8225;
    public static final int RX_MODEL = 0x100E;
    /**
     * The TX and RX models are the reverse of those in GenericLocationGlobalStatus, because the
     * reply travels the other way.
     */
    public static final int TX_MODEL = 0x1010;
    public static final boolean ACKNOWLEDGED = true;
    /**
     * The ack opcode is taken from the status class, so the pair cannot drift apart. The
     * MessageSpec form with ACK records that a reply is expected.
     */
    public static final int ACK = GenericLocationGlobalStatus.OPCODE;
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, GenericLocationGlobalGet.class);
    public static final String TAG = "GenericLocationGlobalGet";

    /**
     * Creates a Generic Location Global Get message from a PDU.
     *
     * @param pdu the contained PDU
     */
    public GenericLocationGlobalGet(MeshPDU pdu) {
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
