package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Generic Admin Property Set/SetUnacknowledged message.
 */
public class GenericAdminPropertySet extends MeshMessage {

    public static final String TAG = "GenericAdminPropertySet";						//!< Message TAG.
    public static final String NAME = "Generic Admin Property Set";					//!< Set message name.
    public static final String NAME_NACK = "Generic Admin Property Set Unacknowledged";//!< SetUnacknowledged message name.
    /**
     * Stands in for ACKNOWLEDGED, because this one class covers both the acknowledged and the
     * unacknowledged form.
     */
    public static final boolean ACK_OPTIONAL = true;								//!< Response is optional for Set message.
    public static final int OPCODE = 0x48;											//!< Set message opcode.
    /**
     * getSpec returns SPEC_NACK only for this exact opcode; every other received opcode maps to
     * the acknowledged SPEC.
     */
    public static final int OPCODE_NACK = 0x49;										//!< SetUnacknowledged message opcode.
    public static final int TX_MODEL = 0x1015;										//!< Sender model id.
    public static final int RX_MODEL = 0x1011;										//!< Receiver model id.
    /**
     * Only SPEC carries this ACK; SPEC_NACK is built without one, so no reply is tied to
     * OPCODE_NACK.
     */
    public static final int ACK = 0x4A;												//!< Acknowledgment opcode.

    /** Set message specification. */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL,
            GenericAdminPropertySet.class);

    /** SetUnacknowledged message specification. */
    public static final MeshProfile.MessageSpec SPEC_NACK = new MeshProfile.MessageSpec(NAME_NACK, OPCODE_NACK,
            TX_MODEL, RX_MODEL, GenericAdminPropertySet.class);

    /** Received message specification. */
    @Override
    public MeshProfile.MessageSpec getSpec() { return opcode != OPCODE_NACK ? SPEC : SPEC_NACK; }

    /** Constructs a Generic Admin Property Set/SetUnacknowledged message from a received PDU. */
    public GenericAdminPropertySet(MeshPDU pdu) { super(pdu); }

    /** Packs parameters. */
    @Override
    public byte[] pack() { return null; }

    /** Unpacks parameters. */
    @Override
    public void unpack() { }
}
