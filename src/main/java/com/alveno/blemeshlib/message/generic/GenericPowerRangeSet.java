/*
 * Describes the Generic Power Range Set message in acknowledged and unacknowledged forms, sent by
 * the client model and received by the setup server model; getSpec returns SPEC or SPEC_NACK by
 * the instance's opcode.
 */
package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/** Bluetooth Mesh Generic Power Range Set Message (acknowledged/unacknowledged). */
public class GenericPowerRangeSet extends MeshMessage {
	public static final String TAG = "GenericPowerRangeSet";

	/** Supported by Generic Power Level setup server models. */
	public static final int RX_MODEL = 0x100A;
	/** Supported by Generic Power Level client models. */
	public static final int TX_MODEL = 0x100B;
	public static final int OPCODE = 0x8221;
	/**
	 * Given as a literal rather than through a status class, with the same value that
	 * GenericPowerRangeGet uses as its ACK.
	 */
	public static final int ACK = 0x821E;
	public static final String NAME = "Generic Power Range Set";
	public static final boolean ACK_OPTIONAL = true;

	public static final MeshProfile.MessageSpec SPEC =
			new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, GenericPowerRangeSet.class);

	public static final int OPCODE_NACK = 0x8222;
	public static final String NAME_NACK = "Generic Power Range Set Unacknowledged";

	public static final MeshProfile.MessageSpec SPEC_NACK =
			new MeshProfile.MessageSpec(NAME_NACK, OPCODE_NACK, TX_MODEL, RX_MODEL, GenericPowerRangeSet.class);

	public GenericPowerRangeSet(MeshPDU pdu) {
		super(pdu);
	}

	@Override
	public MeshProfile.MessageSpec getSpec() {
		// For example, opcode 0x8221 gives SPEC and 0x8222 gives SPEC_NACK; any other value also
		// gives SPEC.
		return opcode != OPCODE_NACK ? SPEC : SPEC_NACK;
	}

	@Override
	public byte[] pack() {
		return null;
	}

	@Override
	public void unpack() {}
}
