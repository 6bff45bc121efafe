package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile.MessageSpec;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Mesh message Generic User Property Status.
 *
 * Sent by an element with a user property to report the value of the user property.
 */
@SuppressWarnings("unused")
public class GenericUserPropertyStatus extends MeshMessage {

    public static final String TAG = "GenericUserPropertyStatus";

    public static final String NAME = "Generic User Property Status";
    /**
     * This is the shared reply for GenericUserPropertyGet and GenericUserPropertySet, whose ACK
     * constants both hold 0x4E. Renumbering it means changing those classes too.
     */
    public static final int OPCODE = 0x4E;
    public static final int TX_MODEL = 0x1013;
    public static final int RX_MODEL = 0x1015;
    public static final boolean ACKNOWLEDGED = false;

    /**
     * There is no ACK opcode, matching ACKNOWLEDGED false. Model 0x1013 sends, the reverse of the
     * Get and Set classes.
     */
    public static final MessageSpec SPEC = new MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, GenericUserPropertyStatus.class);

    public GenericUserPropertyStatus(MeshPDU pdu) {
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
