/*
 * Describes the Health Fault Clear message in an acknowledged form and an unacknowledged form,
 * each with its own static MessageSpec naming this class. getSpec picks the spec that matches the
 * inherited opcode of the instance.
 */
package com.alveno.blemeshlib.message.health;

import com.alveno.blemeshlib.MeshProfile.MessageSpec;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Mesh message Health Fault Clear.
 *
 * Clears the faults in an element.
 */
@SuppressWarnings("unused")
public class HealthFaultClear extends MeshMessage {

    public static final String TAG = "HealthFaultClear";

    public static final String NAME = "Health Fault Clear", NAME_NACK = "Health Fault Clear Unacknowledged";
    public static final int OPCODE = 0x802F, OPCODE_NACK = 0x8030;
    /**
     * Equals HealthFaultStatus.OPCODE, the same reply opcode that HealthFaultGet and
     * HealthFaultTest name.
     */
    public static final int ACK = 0x0005;
    public static final boolean ACK_OPTIONAL = true;
    public static final int TX_MODEL = 0x0003;
    public static final int RX_MODEL = 0x0002;

    public static final MessageSpec SPEC = new MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, HealthFaultClear.class);
    /**
     * Built without ACK, so the unacknowledged form expects no reply.
     */
    public static final MessageSpec SPEC_NACK = new MessageSpec(NAME_NACK, OPCODE_NACK, TX_MODEL, RX_MODEL, HealthFaultClear.class);

    public HealthFaultClear(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MessageSpec getSpec() {
        // Only OPCODE_NACK selects SPEC_NACK. For example, 0x8030 gives the unacknowledged spec,
        // while 0x802F or any other value gives SPEC.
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
