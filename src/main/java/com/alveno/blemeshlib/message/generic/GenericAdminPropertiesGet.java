package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Generic Admin Properties Get message.
 */
public class GenericAdminPropertiesGet extends MeshMessage {

    /**
     * Log tag only; equal to the class name.
     */
    public static final String TAG = "GenericAdminPropertiesGet";				//!< Message TAG.
    public static final String NAME = "Generic Admin Properties Get";			//!< Message name.
    public static final int OPCODE = 0x822C;									//!< Message opcode.
    public static final boolean ACKNOWLEDGED = true;							//!< Response expected.
    /**
     * The model ids are reversed in GenericAdminPropertiesStatus, which carries the reply back.
     */
    public static final int TX_MODEL = 0x1015;									//!< Sender model id.
    public static final int RX_MODEL = 0x1011;									//!< Receiver model id.
    /**
     * Must stay equal to GenericAdminPropertiesStatus.OPCODE, the reply this Get waits for; change
     * both together.
     */
    public static final int ACK = 0x47;											//!< Acknowledgment opcode.

    /** Message specification. */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL,
            GenericAdminPropertiesGet.class);

    /** Message specification. */
    @Override
    public MeshProfile.MessageSpec getSpec() { return SPEC; }

    /** Constructs a Generic Admin Properties Get message from a received PDU. */
    public GenericAdminPropertiesGet(MeshPDU pdu) { super(pdu); }

    /** Packs parameters. */
    @Override
    public byte[] pack() { return null; }

    /** Unpacks parameters. */
    @Override
    public void unpack() { }
}
