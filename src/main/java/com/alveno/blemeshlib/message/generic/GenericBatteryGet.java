package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Generic Battery Get message.
 */
public class GenericBatteryGet extends MeshMessage {

    public static final String TAG = "GenericBatteryGet";						//!< Message TAG.
    public static final String NAME = "Generic Battery Get";					//!< Message name.
    /**
     * Each 0x82xx opcode here is two bytes, unlike the one-byte 0x4F and 0x50 of the Client
     * Properties messages.
     */
    public static final int OPCODE = 0x8223;									//!< Message opcode.
    public static final boolean ACKNOWLEDGED = true;							//!< Response expected.
    public static final int TX_MODEL = 0x100D;									//!< Sender model id.
    public static final int RX_MODEL = 0x100C;									//!< Receiver model id.
    /**
     * Must stay equal to GenericBatteryStatus.OPCODE, the reply this Get waits for.
     */
    public static final int ACK = 0x8224;										//!< Acknowledgment opcode.

    /** Message specification. */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL,
            GenericBatteryGet.class);

    /** Message specification. */
    @Override
    public MeshProfile.MessageSpec getSpec() { return SPEC; }

    /** Constructs a Generic Battery Get message from a received PDU. */
    public GenericBatteryGet(MeshPDU pdu) { super(pdu); }

    /** Packs parameters. */
    @Override
    public byte[] pack() { return null; }

    /** Unpacks parameters. */
    @Override
    public void unpack() { }
}
