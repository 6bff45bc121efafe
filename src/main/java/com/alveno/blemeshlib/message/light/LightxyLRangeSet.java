package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Light xyL Range Set message.
 * <p>The Light xyL Range Set is an acknowledged message used to set the Light xyL Range parameter of an element.</p>
 * 
 * <p>The response to a Light xyL Range Set message is a Light xyL Range Status message.</p>
 * 
 * @see LightxyLRangeGet
 * @see LightxyLRangeStatus
 */
public class LightxyLRangeSet extends MeshMessage {

	public static final String TAG = "LightxyLRangeSet";

	public static final String NAME = "Light xyL Range Set";
	public static final String NAME_NACK = "Light xyL Range Set Unacknowledged";
	/**
	 * Shares ACK with LightxyLRangeGet, so LightxyLRangeStatus answers both.
	 */
	public static final int OPCODE = 0x828f, OPCODE_NACK = 0x8290, ACK = 0x828c;
	public static final boolean ACK_OPTIONAL = true;
	/**
	 * Received by 0x130d, not by the 0x130c that receives LightxyLRangeGet.
	 */
	public static final int TX_MODEL = 0x130e, RX_MODEL = 0x130d;
	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL,
																 LightxyLRangeSet.class);
	/**
	 * Built without ACK, so the unacknowledged opcode expects no reply.
	 */
	public static final MeshProfile.MessageSpec SPEC_NACK = new MeshProfile.MessageSpec(NAME_NACK, OPCODE_NACK, TX_MODEL, RX_MODEL,
																		  LightxyLRangeSet.class);

	/**
	 * Light xyL Range Set message constructor.
	 * 
	 * @param message Request PDU to parse.
	 */
	public LightxyLRangeSet(MeshPDU message) {
		super(message);
	}

	@Override
	public MeshProfile.MessageSpec getSpec() {
		// Selects the spec that matches the opcode parsed from the PDU.
		return opcode == OPCODE_NACK ? SPEC_NACK : SPEC;
	}

	@Override
	public void unpack() {}

	@Override
	public byte[] pack() {
		return null;
	}

}
