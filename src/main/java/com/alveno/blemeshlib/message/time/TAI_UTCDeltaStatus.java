/*
 * Defines the unacknowledged reply with opcode 33344 that TAI_UTCDeltaGet and TAI_UTCDeltaSet name
 * as their ACK. Its TX_MODEL and RX_MODEL are those of TAI_UTCDeltaGet swapped, so it goes from
 * 4608 to 4610.
 */
package com.alveno.blemeshlib.message.time;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

public class TAI_UTCDeltaStatus extends MeshMessage {

    // Constants

    public static final String TAG = TAI_UTCDeltaStatus.class.getSimpleName();

    public static final String NAME = "TAI_UTC Delta Status";

    public static final int OPCODE = 33344;
    public static final int TX_MODEL = 4608;
    public static final int RX_MODEL = 4610;
    public static final boolean ACKNOWLEDGED = false;

    /**
     * Built with the constructor that takes no ACK opcode, which is what sets this spec apart from
     * the acknowledged requests; ACKNOWLEDGED is not an argument, so it has to agree with that
     * choice by hand.
     */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, TAI_UTCDeltaStatus.class);


    // Message attributes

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


    // Message creation

    public TAI_UTCDeltaStatus(MeshPDU pdu) {
        super(pdu);
    }
}
