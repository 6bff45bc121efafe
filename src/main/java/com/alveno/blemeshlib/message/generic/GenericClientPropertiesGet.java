package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Generic Client Properties Get message.
 */
public class GenericClientPropertiesGet extends MeshMessage {

    public static final String TAG = "GenericClientPropertiesGet";				//!< Message TAG.
    public static final String NAME = "Generic Client Properties Get";			//!< Message name.
    /**
     * A one-byte opcode, as is its reply 0x50.
     */
    public static final int OPCODE = 0x4F;										//!< Message opcode.
    public static final boolean ACKNOWLEDGED = true;							//!< Response expected.
    public static final int TX_MODEL = 0x1015;									//!< Sender model id.
    /**
     * Reversed in GenericClientPropertiesStatus, which carries the reply.
     */
    public static final int RX_MODEL = 0x1014;									//!< Receiver model id.
    /**
     * Must stay equal to GenericClientPropertiesStatus.OPCODE; change both together.
     */
    public static final int ACK = 0x50;											//!< Acknowledgment opcode.

    /** Message specification. */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL,
            GenericClientPropertiesGet.class);

    /** Message specification. */
    @Override
    public MeshProfile.MessageSpec getSpec() { return SPEC; }

    /** Constructs a Generic Client Properties Get message from a received PDU. */
    public GenericClientPropertiesGet(MeshPDU pdu) { super(pdu); }

    /** Packs parameters. */
    @Override
    public byte[] pack() { return null; }

    /** Unpacks parameters. */
    @Override
    public void unpack() { }
}
