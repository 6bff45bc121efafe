package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Generic Default Transition Time Set/SetUnacknowledged message.
 */
public class GenericDefaultTransitionTimeSet extends MeshMessage {

    public static final String TAG = "GenericDefaultTransitionTimeSet";							//!< Message TAG.
    public static final String NAME = "Generic Default Transition Time Set";					//!< Set message name.
    public static final String NAME_NACK = "Generic Default Transition Time Set Unacknowledged";	//!< SetUnacknowledged message name.
    /**
     * Stands in for ACKNOWLEDGED, because one class covers both forms, selected by opcode.
     */
    public static final boolean ACK_OPTIONAL = true;											//!< Response is optional for Set Acknowledged message.
    public static final int OPCODE = 0x820E;													//!< Set message opcode.
    /**
     * getSpec returns SPEC_NACK only for this exact opcode; any other received opcode maps to the
     * acknowledged SPEC.
     */
    public static final int OPCODE_NACK = 0x820F;												//!< SetUnacknowledged message opcode.
    public static final int TX_MODEL = 0x1005;													//!< Sender model id.
    public static final int RX_MODEL = 0x1004;													//!< Receiver model id.
    /**
     * Given only to SPEC; SPEC_NACK is built without an ACK, so no reply is tied to OPCODE_NACK.
     */
    public static final int ACK = 0x8210;														//!< Acknowledgment opcode.

    /** Set message specification. */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL,
            GenericDefaultTransitionTimeSet.class);

    /** SetUnacknowledged message specification. */
    public static final MeshProfile.MessageSpec SPEC_NACK = new MeshProfile.MessageSpec(NAME_NACK, OPCODE_NACK,
            TX_MODEL, RX_MODEL, GenericDefaultTransitionTimeSet.class);

    /** Received message specification. */
    @Override
    public MeshProfile.MessageSpec getSpec() { return opcode != OPCODE_NACK ? SPEC : SPEC_NACK; }

    /** Constructs a Generic Default Transition Time Set/SetUnacknowledged message from a received PDU. */
    public GenericDefaultTransitionTimeSet(MeshPDU pdu) { super(pdu); }

    /** Packs parameters. */
    @Override
    public byte[] pack() { return null; }

    /** Unpacks parameters. */
    @Override
    public void unpack() { }
}
