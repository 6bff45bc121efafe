/*
 * Identifies the Light LC Light OnOff Status message, the opcode that the OnOff Get and Set
 * classes list as ACK. Its RX and TX model IDs are theirs swapped, and it can be built only from a
 * MeshPDU.
 */
package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/** Mesh Light Lc Light OnOff Status message. */
public class LightLcLightOnOffStatus extends MeshMessage {

	public static final String TAG = "LightLcLightOnOffStatus";

	public static final String NAME = "Light Lc Light OnOff Status";
	public static final int OPCODE = 0x829C;
	public static final int RX_MODEL = 0x1311;
	public static final int TX_MODEL = 0x130F;
	public static final boolean ACKNOWLEDGED = false;

	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, LightLcLightOnOffStatus.class);

	public LightLcLightOnOffStatus(MeshPDU pdu) {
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
