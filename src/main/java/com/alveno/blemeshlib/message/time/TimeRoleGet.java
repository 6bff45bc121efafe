/*
 * Defines the acknowledged request with opcode 33336, replied to by TimeRoleStatus (33338). It is
 * sent from model 4610 and, unlike TAI_UTCDeltaGet, TimeGet and TimeZoneGet, received by model
 * 4609. The single static SPEC is returned for every instance.
 */
package com.alveno.blemeshlib.message.time;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

public class TimeRoleGet extends MeshMessage {

    // Constants

    public static final String TAG = TimeRoleGet.class.getSimpleName();

    public static final String NAME = "Time Role Get";

    public static final int OPCODE = 33336;
    public static final int TX_MODEL = 4610;
    public static final int RX_MODEL = 4609;
    public static final boolean ACKNOWLEDGED = true;
    /**
     * Shared with TimeRoleSet.ACK and matches TimeRoleStatus.OPCODE, so all three change together.
     */
    public static final int ACK = 33338;

    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, TimeRoleGet.class);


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

    public TimeRoleGet(MeshPDU pdu) {
        super(pdu);
    }
}
