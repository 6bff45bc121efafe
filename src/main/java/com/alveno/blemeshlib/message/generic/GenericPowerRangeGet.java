package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/** Bluetooth Mesh Generic Power Range Get Message (acknowledged). */
public class GenericPowerRangeGet extends MeshMessage {
	public static final String TAG = "GenericPowerRangeGet";

	public static final boolean ACKNOWLEDGED = true;

	/** Supported by Generic Power Level server models. */
	public static final int RX_MODEL = 0x1009;
	/** Supported by Generic Power Level client models. */
	public static final int TX_MODEL = 0x100B;
	public static final int OPCODE = 0x821D;
	/**
	 * The reply opcode is a literal here; Range Get and Range Set both expect 0x821E.
	 */
	public static final int ACK = 0x821E;
	public static final String NAME = "Generic Power Range Get";

	/**
	 * Client 0x100B asks server 0x1009 and waits for the 0x821E reply.
	 */
	public static final MeshProfile.MessageSpec SPEC =
			new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, GenericPowerRangeGet.class);

	public GenericPowerRangeGet(MeshPDU pdu) {
		super(pdu);
	}

	@Override
	public MeshProfile.MessageSpec getSpec() {
		return SPEC;
	}

	@Override
	public byte[] pack() {
		return null;
	}

	@Override
	public void unpack() {}
}
