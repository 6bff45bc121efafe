/*
 * Identifies a Light LC Property Set message in acknowledged (0x0062) and unacknowledged (0x0063)
 * forms, each with its own name and MessageSpec. Instances can be built only from a MeshPDU, and
 * getSpec chooses the spec by opcode.
 */
package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/** Mesh Light Lc Property Set message. */
public class LightLcPropertySet extends MeshMessage {

	public static final String TAG = "LightLcPropertySet";

	public static final String NAME = "Light Lc Property Set";
	public static final String NAME_NACK = "Light Lc Property Set Unacknowledged";
	public static final int OPCODE = 0x0062;
	public static final int OPCODE_NACK = 0x0063;
	/**
	 * Same ACK value as LightLcPropertyGet.
	 */
	public static final int ACK = 0x0064;
	public static final int TX_MODEL = 0x1311;
	public static final int RX_MODEL = 0x1310;

	public static final boolean ACK_OPTIONAL = true;

	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, LightLcPropertySet.class);
	/**
	 * The unacknowledged spec is built without an ACK opcode.
	 */
	public static final MeshProfile.MessageSpec SPEC_NACK = new MeshProfile.MessageSpec(NAME_NACK, OPCODE_NACK, TX_MODEL, RX_MODEL, LightLcPropertySet.class);

	public LightLcPropertySet(MeshPDU pdu) {
		super(pdu);
	}

	@Override
	public MeshProfile.MessageSpec getSpec() {
		// Only OPCODE_NACK selects SPEC_NACK; 0x0062 or any other value gets SPEC.
		return opcode != OPCODE_NACK ? SPEC : SPEC_NACK;
	}

	@Override
	public void unpack() {

	}

	@Override
	public byte[] pack() {
		return null;
	}

}
