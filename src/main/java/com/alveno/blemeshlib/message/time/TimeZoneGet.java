/*
 * Defines the acknowledged request with opcode 33339, replied to by TimeZoneStatus (33341). It
 * goes from model 4610 to 4608, and getSpec hands every instance the same static SPEC built from
 * these constants.
 */
package com.alveno.blemeshlib.message.time;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

public class TimeZoneGet extends MeshMessage {

    // Constants

    public static final String TAG = TimeZoneGet.class.getSimpleName();

    public static final String NAME = "Time Zone Get";

    public static final int OPCODE = 33339;
    public static final int TX_MODEL = 4610;
    public static final int RX_MODEL = 4608;
    public static final boolean ACKNOWLEDGED = true;
    /**
     * Equals TimeZoneSet.ACK and TimeZoneStatus.OPCODE; change all three together.
     */
    public static final int ACK = 33341;

    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, TimeZoneGet.class);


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

    public TimeZoneGet(MeshPDU pdu) {
        super(pdu);
    }
}
