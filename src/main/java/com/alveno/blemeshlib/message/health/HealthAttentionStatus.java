/*
 * Describes the Health Attention Status message as a MeshMessage subclass. Its one static
 * MessageSpec is built without a reply opcode, and getSpec returns it for every instance.
 */
package com.alveno.blemeshlib.message.health;

import com.alveno.blemeshlib.MeshProfile.MessageSpec;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Mesh message Health Attention Status.
 *
 * Reports the attention timer state of an element.
 */
@SuppressWarnings("unused")
public class HealthAttentionStatus extends MeshMessage {

    public static final String TAG = "HealthAttentionStatus";

    public static final String NAME = "Health Attention Status";
    /**
     * This value is the ACK named by both HealthAttentionGet and the acknowledged
     * HealthAttentionSet, so this class is the reply both requests expect.
     */
    public static final int OPCODE = 0x8007;
    public static final int TX_MODEL = 0x0002;
    public static final int RX_MODEL = 0x0003;
    public static final boolean ACKNOWLEDGED = false;

    public static final MessageSpec SPEC = new MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, HealthAttentionStatus.class);

    public HealthAttentionStatus(MeshPDU pdu) {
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
