/*
 * Describes the Health Period Get request as a MeshMessage subclass. Its one static MessageSpec
 * links its opcode, its reply opcode and the sending and receiving model identifiers, and getSpec
 * returns that spec for every instance.
 */
package com.alveno.blemeshlib.message.health;

import com.alveno.blemeshlib.MeshProfile.MessageSpec;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Mesh message Health Period Get.
 *
 * Requests the health period state of an element.
 */
@SuppressWarnings("unused")
public class HealthPeriodGet extends MeshMessage {

    public static final String TAG = "HealthPeriodGet";

    public static final String NAME = "Health Period Get";
    public static final int OPCODE = 0x8034;
    /**
     * Same value as HealthPeriodStatus.OPCODE (0x8037). The acknowledged HealthPeriodSet names
     * this reply too, so the two requests expect the same status message.
     */
    public static final int ACK = 0x8037;
    public static final int TX_MODEL = 0x0003;
    public static final int RX_MODEL = 0x0002;
    public static final boolean ACKNOWLEDGED = true;

    public static final MessageSpec SPEC = new MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, HealthPeriodGet.class);

    public HealthPeriodGet(MeshPDU pdu) {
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
