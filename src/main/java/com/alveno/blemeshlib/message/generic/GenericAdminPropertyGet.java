package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Generic Admin Property Get message.
 */
public class GenericAdminPropertyGet extends MeshMessage {

    public static final String TAG = "GenericAdminPropertyGet";				//!< Message TAG.
    public static final String NAME = "Generic Admin Property Get";			//!< Message name.
    /**
     * A two-byte opcode, while its reply opcode 0x4A is one byte.
     */
    public static final int OPCODE = 0x822D;									//!< Message opcode.
    public static final boolean ACKNOWLEDGED = true;							//!< Response expected.
    public static final int TX_MODEL = 0x1015;									//!< Sender model id.
    public static final int RX_MODEL = 0x1011;									//!< Receiver model id.
    /**
     * Same ACK as GenericAdminPropertySet, so one GenericAdminPropertyStatus answers both the Get
     * and the acknowledged Set.
     */
    public static final int ACK = 0x4A;											//!< Acknowledgment opcode.

    /** Message specification. */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL,
            GenericAdminPropertyGet.class);

    /** Message specification. */
    @Override
    public MeshProfile.MessageSpec getSpec() { return SPEC; }

    /** Constructs a Generic Admin Property Get message from a received PDU. */
    public GenericAdminPropertyGet(MeshPDU pdu) { super(pdu); }

    /** Packs parameters. */
    @Override
    public byte[] pack() { return null; }

    /** Unpacks parameters. */
    @Override
    public void unpack() { }
}
