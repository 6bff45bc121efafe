/*
 * Defines the acknowledged request with opcode 33335 whose reply is opcode 93, TimeStatus. getSpec
 * returns the one static SPEC shared by all instances, and the constructor passes the incoming PDU
 * to MeshMessage.
 */
package com.alveno.blemeshlib.message.time;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

public class TimeGet extends MeshMessage {

    // Constants

    public static final String TAG = TimeGet.class.getSimpleName();

    public static final String NAME = "Time Get";

    public static final int OPCODE = 33335;
    public static final int TX_MODEL = 4610;
    public static final int RX_MODEL = 4608;
    public static final boolean ACKNOWLEDGED = true;
    /**
     * 93 equals TimeStatus.OPCODE and TimeSet.ACK, so the get and set requests for time share one
     * reply type.
     */
    public static final int ACK = 93;

    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, TimeGet.class);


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

    public TimeGet(MeshPDU pdu) {
        super(pdu);
    }
}
