/*
 * Defines the acknowledged set request with opcode 33337, answered by TimeRoleStatus (33338). Its
 * constants match TimeRoleGet except NAME and OPCODE, so both go from model 4610 to model 4609;
 * getSpec returns the shared static SPEC.
 */
package com.alveno.blemeshlib.message.time;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

public class TimeRoleSet extends MeshMessage {

    // Constants

    public static final String TAG = TimeRoleSet.class.getSimpleName();

    public static final String NAME = "Time Role Set";

    public static final int OPCODE = 33337;
    public static final int TX_MODEL = 4610;
    public static final int RX_MODEL = 4609;
    public static final boolean ACKNOWLEDGED = true;
    public static final int ACK = 33338;

    /**
     * The six-argument form carries ACK, marking this spec as one that expects a reply; the
     * ACKNOWLEDGED flag itself is not passed.
     */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, TimeRoleSet.class);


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

    public TimeRoleSet(MeshPDU pdu) {
        super(pdu);
    }
}
