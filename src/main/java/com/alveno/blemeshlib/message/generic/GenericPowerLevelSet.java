/*
 * Describes the Generic Power Level Set message in acknowledged and unacknowledged forms, with one
 * opcode, name and MessageSpec per form; getSpec chooses between them by the opcode stored in the
 * instance.
 */
package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/** Bluetooth Mesh Generic Power Level Set Message (acknowledged/unacknowledged). */
public class GenericPowerLevelSet extends MeshMessage {
	public static final String TAG = "GenericPowerLevelSet";

	/** Supported by Generic Power Level server models. */
	public static final int RX_MODEL = 0x1009;
	/** Supported by Generic Power Level client models. */
	public static final int TX_MODEL = 0x100B;
	public static final int OPCODE = 0x8216;
	public static final int ACK = GenericPowerLevelStatus.OPCODE;
	public static final String NAME = "Generic Power Level Set";
	/**
	 * Marks the reply as optional: SPEC carries ACK as its reply opcode, while SPEC_NACK is built
	 * without one.
	 */
	public static final boolean ACK_OPTIONAL = true;

	public static final MeshProfile.MessageSpec SPEC =
			new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, GenericPowerLevelSet.class);

	public static final int OPCODE_NACK = 0x8217;
	public static final String NAME_NACK = "Generic Power Level Set Unacknowledged";

	public static final MeshProfile.MessageSpec SPEC_NACK =
			new MeshProfile.MessageSpec(NAME_NACK, OPCODE_NACK, TX_MODEL, RX_MODEL, GenericPowerLevelSet.class);

	/**
	 * The only constructor, so each instance is made from a MeshPDU and its opcode decides which
	 * spec it reports.
	 */
	public GenericPowerLevelSet(MeshPDU pdu) {
		super(pdu);
	}

	@Override
	public MeshProfile.MessageSpec getSpec() {
		return opcode != OPCODE_NACK ? SPEC : SPEC_NACK;
	}

	@Override
	public byte[] pack() {
		return null;
	}

	@Override
	public void unpack() {}
}
