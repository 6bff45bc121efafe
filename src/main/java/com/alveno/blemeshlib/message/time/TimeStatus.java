/*
 * Defines the unacknowledged reply with opcode 93 that TimeGet and TimeSet name as their ACK. It
 * goes from model 4608 to 4610, and getSpec returns one static SPEC built without an ACK opcode.
 */
package com.alveno.blemeshlib.message.time;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

public class TimeStatus extends MeshMessage {

    // Constants

    public static final String TAG = TimeStatus.class.getSimpleName();

    public static final String NAME = "Time Status";

    public static final int OPCODE = 93;
    public static final int TX_MODEL = 4608;
    public static final int RX_MODEL = 4610;
    public static final boolean ACKNOWLEDGED = false;

    /**
     * Uses the constructor without ACK, as each status message in this package does.
     */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, TimeStatus.class);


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

    public TimeStatus(MeshPDU pdu) {
        super(pdu);
    }
}
