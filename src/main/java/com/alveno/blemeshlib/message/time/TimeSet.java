/*
 * Defines the acknowledged set request with opcode 92, answered by TimeStatus (93). It is sent
 * from model 4610 to model 4609, while its partner TimeGet goes to 4608; all instances share the
 * static SPEC.
 */
package com.alveno.blemeshlib.message.time;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

public class TimeSet extends MeshMessage {

    // Constants

    public static final String TAG = TimeSet.class.getSimpleName();

    public static final String NAME = "Time Set";

    public static final int OPCODE = 92;
    public static final int TX_MODEL = 4610;
    public static final int RX_MODEL = 4609;
    public static final boolean ACKNOWLEDGED = true;
    /**
     * Same reply opcode as TimeGet.ACK, and matches TimeStatus.OPCODE.
     */
    public static final int ACK = 93;

    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, TimeSet.class);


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

    public TimeSet(MeshPDU pdu) {
        super(pdu);
    }
}
