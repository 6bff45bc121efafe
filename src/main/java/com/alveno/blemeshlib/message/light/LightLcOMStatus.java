/*
 * Identifies the Light LC OM Status message, whose OPCODE is the ACK named by the OM Get and Set
 * classes. Its RX and TX model IDs are theirs swapped, and it can be built only from a MeshPDU.
 */
package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/** Mesh Light Lc OM Status message. */
public class LightLcOMStatus extends MeshMessage {

	public static final String TAG = "LightLcOMStatus";

	public static final String NAME = "Light Lc OM Status";
	public static final int OPCODE = 0x8298;
	public static final int RX_MODEL = 0x1311;
	public static final int TX_MODEL = 0x130F;
	public static final boolean ACKNOWLEDGED = false;

	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, LightLcOMStatus.class);

	public LightLcOMStatus(MeshPDU pdu) {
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
	public void unpack() {

	}

}
