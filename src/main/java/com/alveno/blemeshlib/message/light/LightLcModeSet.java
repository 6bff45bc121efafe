/*
 * Identifies a Light LC Mode Set message in its acknowledged and unacknowledged forms, each with
 * its own opcode, name and MessageSpec. Instances can be built only from a MeshPDU, and getSpec
 * chooses between the two specs by opcode.
 */
package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/** Mesh Light Lc Mode Set message. */
public class LightLcModeSet extends MeshMessage {

	public static final String TAG = "LightLcModeSet";

	public static final String NAME = "Light Lc Mode Set";
	public static final String NAME_NACK = "Light Lc Mode Set Unacknowledged";
	public static final int OPCODE = 0x8292;
	public static final int OPCODE_NACK = 0x8293;
	public static final int ACK = 0x8294;
	public static final int TX_MODEL = 0x1311;
	public static final int RX_MODEL = 0x130F;

	public static final boolean ACK_OPTIONAL = true;

	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, LightLcModeSet.class);
	/**
	 * The unacknowledged spec is built without an ACK opcode.
	 */
	public static final MeshProfile.MessageSpec SPEC_NACK = new MeshProfile.MessageSpec(NAME_NACK, OPCODE_NACK, TX_MODEL, RX_MODEL, LightLcModeSet.class);

	public LightLcModeSet(MeshPDU pdu) {
		super(pdu);
	}

	@Override
	public MeshProfile.MessageSpec getSpec() {
		// Only OPCODE_NACK selects SPEC_NACK; 0x8292 or any other value gets SPEC.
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
