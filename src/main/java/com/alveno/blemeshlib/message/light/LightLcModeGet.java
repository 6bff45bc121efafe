/*
 * Identifies a Light LC Mode Get request by its opcode and model IDs, and can be built only from a
 * MeshPDU. Its ACK equals LightLcModeStatus.OPCODE, the reply that its spec names.
 */
package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/** Mesh Light Lc Mode Get message. */
public class LightLcModeGet extends MeshMessage {

	public static final String TAG = "LightLcModeGet";

	public static final String NAME = "Light Lc Mode Get";
	public static final int OPCODE = 0x8291;
	/**
	 * LightLcModeSet shares this ACK value, so both map to the same status opcode.
	 */
	public static final int ACK = 0x8294;
	public static final int TX_MODEL = 0x1311;
	public static final int RX_MODEL = 0x130F;
	public static final boolean ACKNOWLEDGED = true;

	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, LightLcModeGet.class);

	public LightLcModeGet(MeshPDU pdu) {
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
