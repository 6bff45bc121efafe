package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Mesh Model Generic Location Local Get message.
 *
 * @see GenericLocationLocalStatus
 */
public class GenericLocationLocalGet extends MeshMessage {

    public static final String NAME = "Generic Location Local Get";
    public static final int OPCODE = 0x8226;
    public static final int RX_MODEL = 0x100E;
    /**
     * The TX and RX models mirror those of GenericLocationLocalStatus, because the reply travels
     * the opposite way.
     */
    public static final int TX_MODEL = 0x1010;
    public static final boolean ACKNOWLEDGED = true;
    /**
     * The ack opcode comes from GenericLocationLocalStatus, so the request and its reply stay
     * paired.
     */
    public static final int ACK = GenericLocationLocalStatus.OPCODE;
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, GenericLocationLocalGet.class);
    public static final String TAG = "GenericLocationLocalGet";

    /**
     * Creates a Generic Location Local Get message from a PDU.
     *
     * @param pdu the contained PDU
     */
    public GenericLocationLocalGet(MeshPDU pdu) {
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
