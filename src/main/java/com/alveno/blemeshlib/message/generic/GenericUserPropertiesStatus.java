package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile.MessageSpec;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Mesh message Generic User Properties Status.
 *
 * Sent by an element with a list of user properties to report the user properties supported by the element.
 */
@SuppressWarnings("unused")
public class GenericUserPropertiesStatus extends MeshMessage {

    public static final String TAG = "GenericUserPropertiesStatus";

    public static final String NAME = "Generic User Properties Status";
    /**
     * This is a one-byte opcode, unlike the two-byte 0x82xx Get opcodes.
     * GenericUserPropertiesGet.ACK holds this same value, so the two must stay equal.
     */
    public static final int OPCODE = 0x4B;
    public static final int TX_MODEL = 0x1013;
    public static final int RX_MODEL = 0x1015;
    public static final boolean ACKNOWLEDGED = false;

    /**
     * No ACK opcode is given, matching ACKNOWLEDGED false. The models are mirrored from
     * GenericUserPropertiesGet.
     */
    public static final MessageSpec SPEC = new MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, GenericUserPropertiesStatus.class);

    public GenericUserPropertiesStatus(MeshPDU pdu) {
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
