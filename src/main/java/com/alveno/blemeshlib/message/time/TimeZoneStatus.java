/*
 * Defines the unacknowledged reply with opcode 33341 that TimeZoneGet and TimeZoneSet name as
 * their ACK. It travels from model 4608 to 4610, the reverse of TimeZoneGet, and its SPEC omits
 * any ACK opcode.
 */
package com.alveno.blemeshlib.message.time;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

public class TimeZoneStatus extends MeshMessage {

    // Constants

    public static final String TAG = TimeZoneStatus.class.getSimpleName();

    public static final String NAME = "Time Zone Status";

    public static final int OPCODE = 33341;
    public static final int TX_MODEL = 4608;
    public static final int RX_MODEL = 4610;
    /**
     * Not passed to SPEC; the five-argument constructor below is what leaves the spec without an
     * ACK, so keep this flag consistent with it.
     */
    public static final boolean ACKNOWLEDGED = false;

    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, TimeZoneStatus.class);


    // Message attributes

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }


    // Message creation

    public TimeZoneStatus(MeshPDU pdu) {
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
