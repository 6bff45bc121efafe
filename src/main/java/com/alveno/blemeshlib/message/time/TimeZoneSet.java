/*
 * Defines the acknowledged set request with opcode 33340, answered by TimeZoneStatus (33341). It
 * mirrors TimeZoneGet except that it is received by model 4609 instead of 4608, and its
 * constructor only forwards the PDU to MeshMessage.
 */
package com.alveno.blemeshlib.message.time;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

public class TimeZoneSet extends MeshMessage {

    // Constants

    public static final String TAG = TimeZoneSet.class.getSimpleName();

    public static final String NAME = "Time Zone Set";

    public static final int OPCODE = 33340;
    public static final int TX_MODEL = 4610;
    public static final int RX_MODEL = 4609;
    public static final boolean ACKNOWLEDGED = true;
    public static final int ACK = 33341;

    /**
     * SPEC is a static field, so getSpec returns this same object to every TimeZoneSet instance.
     */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, TimeZoneSet.class);


    // Message attributes

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }


    // Message creation

    public TimeZoneSet(MeshPDU pdu) {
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
