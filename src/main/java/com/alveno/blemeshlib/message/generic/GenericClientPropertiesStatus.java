package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Generic Client Properties Status message.
 */
public class GenericClientPropertiesStatus extends MeshMessage {

    public static final String TAG = "GenericClientPropertiesStatus";			//!< Message TAG.
    public static final String NAME = "Generic Client Properties Status";		//!< Message name.
    /**
     * Must stay equal to the ACK declared in GenericClientPropertiesGet.
     */
    public static final int OPCODE = 0x50;										//!< Message opcode.
    /**
     * A reply, so SPEC is built without an acknowledgment opcode.
     */
    public static final boolean ACKNOWLEDGED = false;							//!< Response expected.
    /**
     * Reverse of GenericClientPropertiesGet, since the reply flows back.
     */
    public static final int TX_MODEL = 0x1014;									//!< Sender model id.
    public static final int RX_MODEL = 0x1015;									//!< Receiver model id.

    /** Message specification. */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL,
            GenericClientPropertiesStatus.class);

    /** Message specification. */
    @Override
    public MeshProfile.MessageSpec getSpec() { return SPEC; }

    /** Constructs a Generic Client Properties Status message from a received PDU. */
    public GenericClientPropertiesStatus(MeshPDU pdu) { super(pdu); }

    /** Packs parameters. */
    @Override
    public byte[] pack() { return null; }

    /** Unpacks parameters. */
    @Override
    public void unpack() { }
}
