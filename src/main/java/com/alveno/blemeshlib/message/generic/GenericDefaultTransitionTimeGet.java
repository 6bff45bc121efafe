package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Generic Default Transition Time Get message.
 */
public class GenericDefaultTransitionTimeGet extends MeshMessage {

    public static final String TAG = "GenericDefaultTransitionTimeGet";		//!< Message TAG.
    public static final String NAME = "Generic Default Transition Time Get";	//!< Message name.
    public static final int OPCODE = 0x820D;									//!< Message opcode.
    public static final boolean ACKNOWLEDGED = true;							//!< Response expected.
    /**
     * Same models as the Set messages, so one server pair handles Get, Set and Status.
     */
    public static final int TX_MODEL = 0x1005;									//!< Sender model id.
    public static final int RX_MODEL = 0x1004;									//!< Receiver model id.
    /**
     * Same ACK as GenericDefaultTransitionTimeSet, so GenericDefaultTransitionTimeStatus answers
     * both the Get and the acknowledged Set.
     */
    public static final int ACK = 0x8210;										//!< Acknowledgment opcode.

    /** Message specification. */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL,
            GenericDefaultTransitionTimeGet.class);

    /** Message specification. */
    @Override
    public MeshProfile.MessageSpec getSpec() { return SPEC; }

    /** Constructs a Generic Default Transition Time Get message from a received PDU. */
    public GenericDefaultTransitionTimeGet(MeshPDU pdu) { super(pdu); }

    /** Packs parameters. */
    @Override
    public byte[] pack() { return null; }

    /** Unpacks parameters. */
    @Override
    public void unpack() { }
}
