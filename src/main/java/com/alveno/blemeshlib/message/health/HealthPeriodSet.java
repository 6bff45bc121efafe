/*
 * Describes the Health Period Set message in an acknowledged form and an unacknowledged form, each
 * with its own static MessageSpec naming this class. getSpec returns whichever spec matches the
 * inherited opcode of the instance.
 */
package com.alveno.blemeshlib.message.health;

import com.alveno.blemeshlib.MeshProfile.MessageSpec;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Mesh message Health Period Set.
 *
 * Sets the health period state of an element.
 */
@SuppressWarnings("unused")
public class HealthPeriodSet extends MeshMessage {

    public static final String TAG = "HealthPeriodSet";

    public static final String NAME = "Health Period Set", NAME_NACK = "Health Period Set Unacknowledged";
    public static final int OPCODE = 0x8035, OPCODE_NACK = 0x8036;
    /**
     * Shared with HealthPeriodGet, and equal to HealthPeriodStatus.OPCODE.
     */
    public static final int ACK = 0x8037;
    public static final boolean ACK_OPTIONAL = true;
    public static final int TX_MODEL = 0x0003;
    public static final int RX_MODEL = 0x0002;

    public static final MessageSpec SPEC = new MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, HealthPeriodSet.class);
    /**
     * Built without ACK, so the unacknowledged spec carries no reply opcode.
     */
    public static final MessageSpec SPEC_NACK = new MessageSpec(NAME_NACK, OPCODE_NACK, TX_MODEL, RX_MODEL, HealthPeriodSet.class);

    public HealthPeriodSet(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MessageSpec getSpec() {
        // Only OPCODE_NACK selects SPEC_NACK. For example, 0x8036 gives the unacknowledged spec,
        // while 0x8035 or any other value gives SPEC.
        return opcode != OPCODE_NACK ? SPEC : SPEC_NACK;
    }

    @Override
    public void unpack() {

    }

    @Override
    public byte[] pack() {

        return null;
    }

}
