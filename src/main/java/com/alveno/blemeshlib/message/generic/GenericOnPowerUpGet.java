/*
 * Declares the Generic OnPowerUp Get message to the rest of the library as a set of constants and
 * one MeshProfile.MessageSpec, which getSpec hands out for every instance.
 */
package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/** Bluetooth Mesh Generic OnPowerUp Get Message (acknowledged). */
public class GenericOnPowerUpGet extends MeshMessage {
	public static final String TAG = "GenericOnPowerUpGet";

	public static final boolean ACKNOWLEDGED = true;

	/** Supported by Generic OnPowerUp server models. */
	public static final int RX_MODEL = 0x1006;
	/** Supported by Generic OnPowerUp client models. */
	public static final int TX_MODEL = 0x1008;
	public static final int OPCODE = 0x8211;
	/**
	 * Tied to the status class's constant, so the reply opcode in SPEC follows any change to
	 * GenericOnPowerUpStatus.OPCODE.
	 */
	public static final int ACK = GenericOnPowerUpStatus.OPCODE;
	public static final String NAME = "Generic OnPowerUp Get";

	public static final MeshProfile.MessageSpec SPEC =
			new MeshProfile.MessageSpec(NAME, OPCODE, GenericOnPowerUpStatus.OPCODE, TX_MODEL, RX_MODEL, GenericOnPowerUpGet.class);

	/**
	 * The only constructor, so an instance exists only when built from a MeshPDU.
	 */
	public GenericOnPowerUpGet(MeshPDU pdu) {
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
