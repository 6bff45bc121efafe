/*
 * Describes the Generic Power Range Status message as a MeshMessage subclass: one static
 * MessageSpec ties its name, opcode, sending model and receiving model to this class, and getSpec
 * returns that same spec for every instance.
 */
package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile.MessageSpec;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Mesh message Generic Power Range Status.
 *
 * Sent to report the power range state of an element.
 */
@SuppressWarnings("unused")
public class GenericPowerRangeStatus extends MeshMessage {

    public static final String TAG = "GenericPowerRangeStatus";

    public static final String NAME = "Generic Power Range Status";
    public static final int OPCODE = 0x821E;
    public static final int TX_MODEL = 0x1009;
    public static final int RX_MODEL = 0x100B;
    public static final boolean ACKNOWLEDGED = false;

    /**
     * Built with the MessageSpec constructor form that takes no reply opcode, which matches
     * ACKNOWLEDGED being false for this status message.
     */
    public static final MessageSpec SPEC = new MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, GenericPowerRangeStatus.class);

    public GenericPowerRangeStatus(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public void unpack() {

    }

    @Override
    public byte[] pack() {

        return null;
    }

}
