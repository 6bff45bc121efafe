package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Light xyL Default Set message.
 * <p>The Light xyL Default Set is an acknowledged message used to set the Light xyL Default parameter of an element.</p>
 * 
 * <p>The response to a Light xyL Default Set message is a Light xyL Default Status message.</p>
 * 
 * @see LightxyLDefaultGet
 * @see LightxyLDefaultStatus
 */
public class LightxyLDefaultSet extends MeshMessage {

	public static final String TAG = "LightxyLDefaultSet";

	public static final String NAME = "Light xyL Default Set";
	public static final String NAME_NACK = "Light xyL Default Set Unacknowledged";
	/**
	 * Shares ACK with LightxyLDefaultGet, so LightxyLDefaultStatus answers both.
	 */
	public static final int OPCODE = 0x828d, OPCODE_NACK = 0x828e, ACK = 0x828a;
	public static final boolean ACK_OPTIONAL = true;
	/**
	 * Received by 0x130d, not by the 0x130c that receives LightxyLDefaultGet.
	 */
	public static final int TX_MODEL = 0x130e, RX_MODEL = 0x130d;
	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL,
																 LightxyLDefaultSet.class);
	/**
	 * Built without ACK, so the unacknowledged opcode expects no reply.
	 */
	public static final MeshProfile.MessageSpec SPEC_NACK = new MeshProfile.MessageSpec(NAME_NACK, OPCODE_NACK, TX_MODEL, RX_MODEL,
																		  LightxyLDefaultSet.class);

	/**
	 * Light xyL Default Set message constructor.
	 * 
	 * @param message Request PDU to parse.
	 */
	public LightxyLDefaultSet(MeshPDU message) {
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
