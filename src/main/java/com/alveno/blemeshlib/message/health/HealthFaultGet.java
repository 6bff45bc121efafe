/*
 * Describes the Health Fault Get request as a MeshMessage subclass. Its one static MessageSpec
 * links its opcode, its reply opcode and the sending and receiving model identifiers, and getSpec
 * returns that spec for every instance.
 */
package com.alveno.blemeshlib.message.health;

import com.alveno.blemeshlib.MeshProfile.MessageSpec;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Mesh message Health Fault Get.
 *
 * Requests the health fault state of an element.
 */
@SuppressWarnings("unused")
public class HealthFaultGet extends MeshMessage {

    public static final String TAG = "HealthFaultGet";

    public static final String NAME = "Health Fault Get";
    public static final int OPCODE = 0x8031;
    /**
     * Equals HealthFaultStatus.OPCODE (0x0005). HealthFaultClear and HealthFaultTest name the same
     * reply, so a reply with this opcode can answer any of the three requests.
     */
    public static final int ACK = 0x0005;
    public static final int TX_MODEL = 0x0003;
    public static final int RX_MODEL = 0x0002;
    public static final boolean ACKNOWLEDGED = true;

    public static final MessageSpec SPEC = new MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, HealthFaultGet.class);

    public HealthFaultGet(MeshPDU pdu) {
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
