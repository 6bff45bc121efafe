/*
 * Describes the Health Fault Status message as a MeshMessage subclass. Its one static MessageSpec
 * is built without a reply opcode, and getSpec returns it for every instance.
 */
package com.alveno.blemeshlib.message.health;

import com.alveno.blemeshlib.MeshProfile.MessageSpec;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Mesh message Health Fault Status.
 *
 * Reports the health fault state of an element.
 */
@SuppressWarnings("unused")
public class HealthFaultStatus extends MeshMessage {

    public static final String TAG = "HealthFaultStatus";

    public static final String NAME = "Health Fault Status";
    /**
     * This value is the ACK named by HealthFaultGet and by the acknowledged forms of
     * HealthFaultClear and HealthFaultTest. Those requests list the two model identifiers below in
     * swapped order.
     */
    public static final int OPCODE = 0x0005;
    public static final int TX_MODEL = 0x0002;
    public static final int RX_MODEL = 0x0003;
    public static final boolean ACKNOWLEDGED = false;

    public static final MessageSpec SPEC = new MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, HealthFaultStatus.class);

    public HealthFaultStatus(MeshPDU pdu) {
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
