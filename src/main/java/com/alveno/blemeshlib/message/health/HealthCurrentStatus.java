/*
 * Describes the Health Current Status message as a MeshMessage subclass. Its one static
 * MessageSpec is built without a reply opcode, and getSpec returns it for every instance.
 */
package com.alveno.blemeshlib.message.health;

import com.alveno.blemeshlib.MeshProfile.MessageSpec;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Mesh message Health Current Status.
 *
 * Reports the current health state of an element.
 */
@SuppressWarnings("unused")
public class HealthCurrentStatus extends MeshMessage {

    public static final String TAG = "HealthCurrentStatus";

    public static final String NAME = "Health Current Status";
    /**
     * Differs from HealthFaultStatus.OPCODE (0x0005), the reply that HealthFaultGet,
     * HealthFaultClear and HealthFaultTest name, even though both status classes use the same
     * sending and receiving models.
     */
    public static final int OPCODE = 0x0004;
    public static final int TX_MODEL = 0x0002;
    public static final int RX_MODEL = 0x0003;
    public static final boolean ACKNOWLEDGED = false;

    public static final MessageSpec SPEC = new MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, HealthCurrentStatus.class);

    public HealthCurrentStatus(MeshPDU pdu) {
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
