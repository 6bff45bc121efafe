package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Generic Battery Status message.
 */
public class GenericBatteryStatus extends MeshMessage {

    public static final String TAG = "GenericBatteryStatus";			//!< Message TAG.
    public static final String NAME = "Generic Battery Status";		//!< Message name.
    /**
     * Must stay equal to the ACK declared in GenericBatteryGet.
     */
    public static final int OPCODE = 0x8224;							//!< Message opcode.
    /**
     * A reply, so SPEC is built without an acknowledgment opcode.
     */
    public static final boolean ACKNOWLEDGED = false;					//!< Response expected.
    /**
     * Reverse of GenericBatteryGet, since this flows back to the requester.
     */
    public static final int TX_MODEL = 0x100C;							//!< Sender model id.
    public static final int RX_MODEL = 0x100D;							//!< Receiver model id.

    /** Message specification. */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL,
            GenericBatteryStatus.class);

    /** Message specification. */
    @Override
    public MeshProfile.MessageSpec getSpec() { return SPEC; }

    /** Constructs a Generic Battery Status message from a received PDU. */
    public GenericBatteryStatus(MeshPDU pdu) { super(pdu); }

    /** Packs parameters. */
    @Override
    public byte[] pack() { return null; }

    /** Unpacks parameters. */
    @Override
    public void unpack() { }
}
