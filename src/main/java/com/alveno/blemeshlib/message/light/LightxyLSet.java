package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Light xyL Set message.
 * <p>The Light xyL Set message is an acknowledged message used to set the <i>Light xyL x Target</i>, <i>Light xyL y Target</i>,
 * and <i>Light xyL Lightness Target</i> states.</p>
 * 
 * <p>The response to a Light xyL Set message is a Light xyL Status message.</p>
 * 
 * @see LightxyLGet
 * @see LightxyLStatus
 */
public class LightxyLSet extends MeshMessage {

	public static final String TAG = "LightxyLSet";

	public static final String NAME = "Light xyL Set";
	public static final String NAME_NACK = "Light xyL Set Unacknowledged";
	/**
	 * Shares ACK with LightxyLGet, so LightxyLStatus answers both.
	 */
	public static final int OPCODE = 0x8284, OPCODE_NACK = 0x8285, ACK = 0x8286;
	public static final boolean ACK_OPTIONAL = true;
	/**
	 * Uses the same model pair as LightxyLGet, unlike the Default and Range Set messages.
	 */
	public static final int TX_MODEL = 0x130e, RX_MODEL = 0x130c;
	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, LightxyLSet.class);
	/**
	 * Built without ACK, so the unacknowledged opcode expects no reply.
	 */
	public static final MeshProfile.MessageSpec SPEC_NACK = new MeshProfile.MessageSpec(NAME_NACK, OPCODE_NACK, TX_MODEL, RX_MODEL,
																		  LightxyLSet.class);

	/**
	 * Light xyL Set message constructor.
	 * 
	 * @param message Request PDU to parse.
	 */
	public LightxyLSet(MeshPDU message) {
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
