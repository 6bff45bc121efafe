/*
 * Defines the unacknowledged reply with opcode 33338 that answers TimeRoleGet and TimeRoleSet. Its
 * models run the other way, from 4609 to 4610, and its SPEC is built without an ACK opcode.
 */
package com.alveno.blemeshlib.message.time;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

public class TimeRoleStatus extends MeshMessage {

    // Constants

    public static final String TAG = TimeRoleStatus.class.getSimpleName();

    public static final String NAME = "Time Role Status";

    public static final int OPCODE = 33338;
    /**
     * 4609 rather than the 4608 used by TimeStatus and TimeZoneStatus, matching the RX_MODEL of
     * both role requests.
     */
    public static final int TX_MODEL = 4609;
    public static final int RX_MODEL = 4610;
    public static final boolean ACKNOWLEDGED = false;

    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, TimeRoleStatus.class);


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

    public TimeRoleStatus(MeshPDU pdu) {
        super(pdu);
    }
}
