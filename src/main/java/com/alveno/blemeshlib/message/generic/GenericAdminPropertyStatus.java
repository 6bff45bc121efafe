package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Generic Admin Property Status message.
 */
public class GenericAdminPropertyStatus extends MeshMessage {

    public static final String TAG = "GenericAdminPropertyStatus";			//!< Message TAG.
    public static final String NAME = "Generic Admin Property Status";		//!< Message name.
    /**
     * Shared reply opcode: GenericAdminPropertyGet and GenericAdminPropertySet both name 0x4A as
     * ACK, so any change must be mirrored there.
     */
    public static final int OPCODE = 0x4A;									//!< Message opcode.
    public static final boolean ACKNOWLEDGED = false;						//!< Response expected.
    /**
     * Sender and receiver are the reverse of the Get and Set messages it answers.
     */
    public static final int TX_MODEL = 0x1011;								//!< Sender model id.
    public static final int RX_MODEL = 0x1015;								//!< Receiver model id.

    /** Message specification. */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL,
            GenericAdminPropertyStatus.class);

    /** Message specification. */
    @Override
    public MeshProfile.MessageSpec getSpec() { return SPEC; }

    /** Constructs a Generic Admin Property Status message from a received PDU. */
    public GenericAdminPropertyStatus(MeshPDU pdu) { super(pdu); }

    /** Packs parameters. */
    @Override
    public byte[] pack() { return null; }

    /** Unpacks parameters. */
    @Override
    public void unpack() { }
}
