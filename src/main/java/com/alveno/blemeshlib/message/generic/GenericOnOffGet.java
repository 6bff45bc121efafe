package com.alveno.blemeshlib.message.generic;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Mesh Model Generic OnOff Get message.
 */
public class GenericOnOffGet extends MeshMessage {

    /** The parameters length */
    public static final int LENGTH = 0;

    public static final String NAME = "Generic OnOff Get";
    public static final int OPCODE = 0x8201;
    public static final int TX_MODEL = 0x1001;
    public static final int RX_MODEL = 0x1000;
    public static final boolean ACKNOWLEDGED = true;
    /**
     * The ack opcode is a literal here rather than taken from a status class, so it must be kept
     * in step by hand.
     */
    public static final int ACK = 0x8204;
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, GenericOnOffGet.class);
    public static final String TAG = "GenericOnOffGet";

    /**
     * Creates a new Generic OnOff Get message.
     */
    public GenericOnOffGet() {
        // A Get carries no parameters, matching LENGTH 0, so there is nothing to pack.
        super(OPCODE);
    }

    /**
     * Creates a Generic OnOff Get message from a PDU.
     *
     * @param pdu the contained PDU
     */
    public GenericOnOffGet(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public void unpack() {
        // Any non-empty parameter block marks the message invalid. No early return is needed
        // because nothing is decoded afterwards.
        if (parameters.length != LENGTH) {
            Log.e(TAG, "Invalid parameters length: " + parameters.length);
            invalid = true;
        }
    }
}
