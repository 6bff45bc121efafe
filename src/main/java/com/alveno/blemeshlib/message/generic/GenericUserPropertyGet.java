/*
 * Describes the Generic User Property Get request as a MeshMessage subclass. Its one static
 * MessageSpec holds this class, its opcode, its reply opcode and the sending and receiving model
 * identifiers, and getSpec returns that spec unchanged.
 */
package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile.MessageSpec;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Mesh message Generic User Property Get.
 *
 * Sent to get the value of a user property.
 */
@SuppressWarnings("unused")
public class GenericUserPropertyGet extends MeshMessage {

    public static final String TAG = "GenericUserPropertyGet";

    public static final String NAME = "Generic User Property Get";
    public static final int OPCODE = 0x822F;
    /**
     * Matches GenericUserPropertyStatus.OPCODE (0x4E), which is also the reply opcode that
     * GenericUserPropertySet names.
     */
    public static final int ACK = 0x4E;
    public static final int TX_MODEL = 0x1015;
    public static final int RX_MODEL = 0x1013;
    public static final boolean ACKNOWLEDGED = true;

    /**
     * Uses the constructor form that carries ACK, unlike the status classes, which are built
     * without one.
     */
    public static final MessageSpec SPEC = new MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, GenericUserPropertyGet.class);

    public GenericUserPropertyGet(MeshPDU pdu) {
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
