/*
 * Identifies a Light LC Light OnOff Get request by its opcode and model IDs, and can be built only
 * from a MeshPDU. Its ACK equals LightLcLightOnOffStatus.OPCODE, which is the reply that its spec
 * names.
 */
package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/** Mesh Light Lc Light OnOff Get message. */
public class LightLcLightOnOffGet extends MeshMessage {

	public static final String TAG = "LightLcLightOnOffGet";

	public static final String NAME = "Light Lc Light OnOff Get";
	public static final int OPCODE = 0x8299;
	/**
	 * LightLcLightOnOffSet uses the same ACK value, so one status opcode answers both.
	 */
	public static final int ACK = 0x829C;
	public static final int TX_MODEL = 0x1311;
	public static final int RX_MODEL = 0x130F;
	public static final boolean ACKNOWLEDGED = true;

	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, LightLcLightOnOffGet.class);

	public LightLcLightOnOffGet(MeshPDU pdu) {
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
