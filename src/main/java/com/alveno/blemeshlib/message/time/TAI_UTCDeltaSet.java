/*
 * Defines the acknowledged set request with opcode 33343, answered by opcode 33344 just like
 * TAI_UTCDeltaGet. It differs from that request only in NAME, OPCODE and RX_MODEL, and all
 * instances share the one static SPEC returned by getSpec.
 */
package com.alveno.blemeshlib.message.time;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

public class TAI_UTCDeltaSet extends MeshMessage {

    // Constants

    public static final String TAG = TAI_UTCDeltaSet.class.getSimpleName();

    public static final String NAME = "TAI_UTC Delta Set";

    public static final int OPCODE = 33343;
    public static final int TX_MODEL = 4610;
    /**
     * 4609 here against 4608 in TAI_UTCDeltaGet, so the set and get for this delta go to different
     * receiving models, though both are sent from 4610.
     */
    public static final int RX_MODEL = 4609;
    public static final boolean ACKNOWLEDGED = true;
    public static final int ACK = 33344;

    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, TAI_UTCDeltaSet.class);


    // Message attributes

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }


    // Message creation

    public TAI_UTCDeltaSet(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public byte[] pack() {
        return null;
    }

    @Override
    public void unpack() {

    }
}
