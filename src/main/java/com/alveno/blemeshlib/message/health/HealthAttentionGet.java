/*
 * Describes the Health Attention Get request as a MeshMessage subclass. Its one static MessageSpec
 * links its opcode, its reply opcode and the sending and receiving model identifiers, and getSpec
 * returns that spec for every instance.
 */
package com.alveno.blemeshlib.message.health;

import com.alveno.blemeshlib.MeshProfile.MessageSpec;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Mesh message Health Attention Get.
 *
 * Requests the attention timer state of an element.
 */
@SuppressWarnings("unused")
public class HealthAttentionGet extends MeshMessage {

    public static final String TAG = "HealthAttentionGet";

    public static final String NAME = "Health Attention Get";
    public static final int OPCODE = 0x8004;
    /**
     * Same value as HealthAttentionStatus.OPCODE (0x8007). HealthAttentionStatus lists these two
     * model identifiers in swapped order, 0x0002 sending and 0x0003 receiving.
     */
    public static final int ACK = 0x8007;
    public static final int TX_MODEL = 0x0003;
    public static final int RX_MODEL = 0x0002;
    public static final boolean ACKNOWLEDGED = true;

    public static final MessageSpec SPEC = new MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, HealthAttentionGet.class);

    public HealthAttentionGet(MeshPDU pdu) {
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
