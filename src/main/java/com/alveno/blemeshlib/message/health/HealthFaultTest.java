/*
 * Describes the Health Fault Test message in an acknowledged form and an unacknowledged form, each
 * with its own static MessageSpec naming this class. getSpec selects between the two specs from
 * the inherited opcode of the instance.
 */
package com.alveno.blemeshlib.message.health;

import com.alveno.blemeshlib.MeshProfile.MessageSpec;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Mesh message Health Fault Test.
 *
 * Executes the specific test of an element.
 */
@SuppressWarnings("unused")
public class HealthFaultTest extends MeshMessage {

    public static final String TAG = "HealthFaultTest";

    public static final String NAME = "Health Fault Test", NAME_NACK = "Health Fault Test Unacknowledged";
    public static final int OPCODE = 0x8032, OPCODE_NACK = 0x8033;
    /**
     * Equals HealthFaultStatus.OPCODE, the same reply that HealthFaultGet and HealthFaultClear
     * expect.
     */
    public static final int ACK = 0x0005;
    public static final boolean ACK_OPTIONAL = true;
    public static final int TX_MODEL = 0x0003;
    public static final int RX_MODEL = 0x0002;

    public static final MessageSpec SPEC = new MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, HealthFaultTest.class);
    /**
     * Built without ACK, so the unacknowledged form names no reply.
     */
    public static final MessageSpec SPEC_NACK = new MessageSpec(NAME_NACK, OPCODE_NACK, TX_MODEL, RX_MODEL, HealthFaultTest.class);

    public HealthFaultTest(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MessageSpec getSpec() {
        // Only OPCODE_NACK selects SPEC_NACK. For example, 0x8033 gives the unacknowledged spec,
        // while 0x8032 or any other value gives SPEC.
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
