package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Generic Default Transition Time Status message.
 */
public class GenericDefaultTransitionTimeStatus extends MeshMessage {

    public static final String TAG = "GenericDefaultTransitionTimeStatus";			//!< Message TAG.
    public static final String NAME = "Generic Default Transition Time Status";		//!< Message name.
    /**
     * Shared reply opcode: both GenericDefaultTransitionTimeGet and
     * GenericDefaultTransitionTimeSet name it as ACK.
     */
    public static final int OPCODE = 0x8210;											//!< Message opcode.
    /**
     * A reply, so SPEC is built without an acknowledgment opcode.
     */
    public static final boolean ACKNOWLEDGED = false;									//!< Response expected.
    /**
     * Reverse of the Get and Set messages it answers.
     */
    public static final int TX_MODEL = 0x1004;											//!< Sender model id.
    public static final int RX_MODEL = 0x1005;											//!< Receiver model id.

    /** Message specification. */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL,
            GenericDefaultTransitionTimeStatus.class);

    /** Message specification. */
    @Override
    public MeshProfile.MessageSpec getSpec() { return SPEC; }

    /** Constructs a Generic Default Transition Time Status message from a received PDU. */
    public GenericDefaultTransitionTimeStatus(MeshPDU pdu) { super(pdu); }

    /** Packs parameters. */
    @Override
    public byte[] pack() { return null; }

    /** Unpacks parameters. */
    @Override
    public void unpack() { }
}
