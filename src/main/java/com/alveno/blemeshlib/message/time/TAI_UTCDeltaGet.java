/*
 * Defines the acknowledged request with opcode 33342, whose reply is the message with opcode 33344
 * (TAI_UTCDeltaStatus). Its static constants feed one shared SPEC, which getSpec returns for every
 * instance, and construction hands the received PDU to MeshMessage.
 */
package com.alveno.blemeshlib.message.time;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

public class TAI_UTCDeltaGet extends MeshMessage {

    // Constants

    public static final String TAG = TAI_UTCDeltaGet.class.getSimpleName();

    public static final String NAME = "TAI_UTC Delta Get";

    public static final int OPCODE = 33342;
    public static final int TX_MODEL = 4610;
    public static final int RX_MODEL = 4608;
    public static final boolean ACKNOWLEDGED = true;
    /**
     * Matches TAI_UTCDeltaStatus.OPCODE (33344); TAI_UTCDeltaSet names the same reply opcode as
     * its ACK.
     */
    public static final int ACK = 33344;

    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, TAI_UTCDeltaGet.class);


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

    public TAI_UTCDeltaGet(MeshPDU pdu) {
        super(pdu);
    }
}
