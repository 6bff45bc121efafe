/*
 * Identifies a Light LC Property Get request by its opcode and model IDs, and can be built only
 * from a MeshPDU. Its ACK, 0x0064, is the same value that LightLcPropertySet names.
 */
package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/** Mesh Light Lc Property Get message. */
public class LightLcPropertyGet extends MeshMessage {

	public static final String TAG = "LightLcPropertyGet";

	public static final String NAME = "Light Lc Property Get";
	public static final int OPCODE = 0x829D;
	public static final int ACK = 0x0064;
	public static final int TX_MODEL = 0x1311;
	/**
	 * This RX model ID, 0x1310, differs from the 0x130F that the other Light LC Get classes
	 * target; it matches LightLcPropertySet.
	 */
	public static final int RX_MODEL = 0x1310;
	public static final boolean ACKNOWLEDGED = true;

	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, LightLcPropertyGet.class);

	public LightLcPropertyGet(MeshPDU pdu) {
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
