/*
 * Describes the Generic Power Default Set message in acknowledged and unacknowledged forms; each
 * form has its own opcode, name and MessageSpec, and getSpec picks one by the instance's opcode.
 * Unlike the Get and Status messages for this state, its RX_MODEL is 0x100A rather than 0x1009.
 */
package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/** Bluetooth Mesh Generic Power Default Set Message (acknowledged/unacknowledged). */
public class GenericPowerDefaultSet extends MeshMessage {
	public static final String TAG = "GenericPowerDefaultSet";

	/** Supported by Generic Power Level setup server models. */
	public static final int RX_MODEL = 0x100A;
	/** Supported by Generic Power Level client models. */
	public static final int TX_MODEL = 0x100B;
	public static final int OPCODE = 0x821F;
	/**
	 * Tied to GenericPowerDefaultStatus.OPCODE, and SPEC reads it as its reply opcode.
	 */
	public static final int ACK = GenericPowerDefaultStatus.OPCODE;
	public static final String NAME = "Generic Power Default Set";
	public static final boolean ACK_OPTIONAL = true;

	public static final MeshProfile.MessageSpec SPEC =
			new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, GenericPowerDefaultSet.class);

	public static final int OPCODE_NACK = 0x8220;
	public static final String NAME_NACK = "Generic Power Default Set Unacknowledged";

	public static final MeshProfile.MessageSpec SPEC_NACK =
			new MeshProfile.MessageSpec(NAME_NACK, OPCODE_NACK, TX_MODEL, RX_MODEL, GenericPowerDefaultSet.class);

	public GenericPowerDefaultSet(MeshPDU pdu) {
		super(pdu);
	}

	@Override
	public MeshProfile.MessageSpec getSpec() {
		// Only OPCODE_NACK selects SPEC_NACK; every other opcode falls back to SPEC.
		return opcode != OPCODE_NACK ? SPEC : SPEC_NACK;
	}

	@Override
	public byte[] pack() {
		return null;
	}

	@Override
	public void unpack() {}
}
