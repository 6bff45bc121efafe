/*
 * Describes the Generic OnPowerUp Status message: one opcode, no reply opcode, and a single SPEC
 * that getSpec returns for every instance.
 */
package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/** Bluetooth Mesh Generic OnPowerUp Status Message (unacknowledged). */
public class GenericOnPowerUpStatus extends MeshMessage {
	public static final String TAG = "GenericOnPowerUpStatus";

	/**
	 * Matches SPEC, which is built with the constructor form that takes no reply opcode.
	 */
	public static final boolean ACKNOWLEDGED = false;

	/** Supported by Generic OnPowerUp client models. */
	public static final int RX_MODEL = 0x1008;
	/** Supported by Generic OnPowerUp server models. */
	public static final int TX_MODEL = 0x1006;
	public static final int OPCODE = 0x8212;
	public static final String NAME = "Generic OnPowerUp Status";

	public static final MeshProfile.MessageSpec SPEC =
			new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, GenericOnPowerUpStatus.class);

	/**
	 * The only constructor, so every instance is made from a MeshPDU.
	 */
	public GenericOnPowerUpStatus(MeshPDU pdu) {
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
