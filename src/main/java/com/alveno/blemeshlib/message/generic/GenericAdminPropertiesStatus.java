package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Generic Admin Properties Status message.
 */
public class GenericAdminPropertiesStatus extends MeshMessage {

    public static final String TAG = "GenericAdminPropertiesStatus";		//!< Message TAG.
    public static final String NAME = "Generic Admin Properties Status";	//!< Message name.
    /**
     * Must stay equal to the ACK declared in GenericAdminPropertiesGet, which names this opcode as
     * its reply.
     */
    public static final int OPCODE = 0x0047;								//!< Message opcode.
    /**
     * As a reply itself, SPEC is built without an acknowledgment opcode.
     */
    public static final boolean ACKNOWLEDGED = false;						//!< Response expected.
    /**
     * Sender and receiver are the reverse of GenericAdminPropertiesGet, since the reply flows
     * back.
     */
    public static final int TX_MODEL = 0x1011;								//!< Sender model id.
    public static final int RX_MODEL = 0x1015;								//!< Receiver model id.

    /** Message specification. */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL,
            GenericAdminPropertiesStatus.class);

    /** Message specification. */
    @Override
    public MeshProfile.MessageSpec getSpec() { return SPEC; }

    /** Constructs a Generic Admin Properties Status message from a received PDU. */
    public GenericAdminPropertiesStatus(MeshPDU pdu) { super(pdu); }

    /** Packs parameters. */
    @Override
    public byte[] pack() { return null; }

    /** Unpacks parameters. */
    @Override
    public void unpack() { }
}
