/*
 * Describes the Generic User Properties Get request as a MeshMessage subclass. Its one static
 * MessageSpec pairs its own opcode with the opcode of the reply it expects, and getSpec returns
 * that spec for every instance.
 */
package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile.MessageSpec;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Mesh message Generic User Properties Get.
 *
 * Sent to get the list of user properties supported by an element.
 */
@SuppressWarnings("unused")
public class GenericUserPropertiesGet extends MeshMessage {

    public static final String TAG = "GenericUserPropertiesGet";

    public static final String NAME = "Generic User Properties Get";
    public static final int OPCODE = 0x822E;
    /**
     * Equals GenericUserPropertiesStatus.OPCODE (0x4B). That status class lists these same two
     * model identifiers in swapped order, so it is the reply this request expects.
     */
    public static final int ACK = 0x4B;
    public static final int TX_MODEL = 0x1015;
    public static final int RX_MODEL = 0x1013;
    public static final boolean ACKNOWLEDGED = true;

    public static final MessageSpec SPEC = new MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, GenericUserPropertiesGet.class);

    public GenericUserPropertiesGet(MeshPDU pdu) {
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
