/*
 * Identifies a Light LC OM Set message in its acknowledged and unacknowledged forms, each with its
 * own opcode, name and MessageSpec. Instances can be built only from a MeshPDU, and getSpec
 * chooses between the two specs by opcode.
 */
package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/** Mesh Light Lc OM Set message. */
public class LightLcOMSet extends MeshMessage {

	public static final String TAG = "LightLcOMSet";

	public static final String NAME = "Light Lc OM Set";
	public static final String NAME_NACK = "Light Lc OM Set Unacknowledged";
	public static final int OPCODE = 0x8296;
	public static final int OPCODE_NACK = 0x8297;
	public static final int ACK = 0x8298;
	public static final int TX_MODEL = 0x1311;
	public static final int RX_MODEL = 0x130F;

	public static final boolean ACK_OPTIONAL = true;

	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, LightLcOMSet.class);
	/**
	 * The unacknowledged spec is built without an ACK opcode.
	 */
	public static final MeshProfile.MessageSpec SPEC_NACK = new MeshProfile.MessageSpec(NAME_NACK, OPCODE_NACK, TX_MODEL, RX_MODEL, LightLcOMSet.class);

	public LightLcOMSet(MeshPDU pdu) {
		super(pdu);
	}

	@Override
	public MeshProfile.MessageSpec getSpec() {
		// Only OPCODE_NACK selects SPEC_NACK; 0x8296 or any other value gets SPEC.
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
