/*
 * Describes the Generic OnPowerUp Set message in two forms, acknowledged and unacknowledged, each
 * with its own opcode, name and MessageSpec; getSpec picks between the two specs by the opcode
 * held by the instance.
 */
package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/** Bluetooth Mesh Generic OnPowerUp Set Message (acknowledged/unacknowledged). */
public class GenericOnPowerUpSet extends MeshMessage {
	public static final String TAG = "GenericOnPowerUpSet";

	/** Supported by Generic OnPowerUp server models. */
	public static final int RX_MODEL = 0x1007;
	/** Supported by Generic OnPowerUp client models. */
	public static final int TX_MODEL = 0x1008;
	public static final int OPCODE = 0x8213;
	public static final int ACK = GenericOnPowerUpStatus.OPCODE;
	public static final String NAME = "Generic OnPowerUp Set";
	public static final boolean ACK_OPTIONAL = true;

	/**
	 * Passes ACK as the reply opcode, while SPEC_NACK below uses the constructor form without one,
	 * like the status messages.
	 */
	public static final MeshProfile.MessageSpec SPEC =
			new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, GenericOnPowerUpSet.class);

	public static final int OPCODE_NACK = 0x8214;
	public static final String NAME_NACK = "Generic OnPowerUp Set Unacknowledged";

	public static final MeshProfile.MessageSpec SPEC_NACK =
			new MeshProfile.MessageSpec(NAME_NACK, OPCODE_NACK, TX_MODEL, RX_MODEL, GenericOnPowerUpSet.class);

	public GenericOnPowerUpSet(MeshPDU pdu) {
		super(pdu);
	}

	@Override
	public MeshProfile.MessageSpec getSpec() {
		// Any opcode other than OPCODE_NACK, including OPCODE, selects SPEC; a message carrying
		// 0x8214 selects SPEC_NACK.
		return opcode != OPCODE_NACK ? SPEC : SPEC_NACK;
	}

	@Override
	public byte[] pack() {
		return null;
	}

	@Override
	public void unpack() {}
}
