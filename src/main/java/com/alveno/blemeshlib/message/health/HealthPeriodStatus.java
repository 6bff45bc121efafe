/*
 * Describes the Health Period Status message as a MeshMessage subclass. Its one static MessageSpec
 * is built without a reply opcode, and getSpec returns it for every instance.
 */
package com.alveno.blemeshlib.message.health;

import com.alveno.blemeshlib.MeshProfile.MessageSpec;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Mesh message Health Period Status.
 *
 * Reports the health period state of an element.
 */
@SuppressWarnings("unused")
public class HealthPeriodStatus extends MeshMessage {

    public static final String TAG = "HealthPeriodStatus";

    public static final String NAME = "Health Period Status";
    /**
     * This value is the ACK named by HealthPeriodGet and the acknowledged HealthPeriodSet. Those
     * requests list the model identifiers below in swapped order.
     */
    public static final int OPCODE = 0x8037;
    public static final int TX_MODEL = 0x0002;
    public static final int RX_MODEL = 0x0003;
    public static final boolean ACKNOWLEDGED = false;

    public static final MessageSpec SPEC = new MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, HealthPeriodStatus.class);

    public HealthPeriodStatus(MeshPDU pdu) {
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
