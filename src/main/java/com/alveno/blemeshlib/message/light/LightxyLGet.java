package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Light xyL Get message.
 * <p>The Light xyL Get is an acknowledged message used to get the present value of states <i>Light xyL x Actual</i>, <i>Light
 * xyL y Actual</i>, and <i>Light xyL Lightness Actual</i> and the target value of those states, if they are changing.</p>
 * 
 * <p>The response to a Light xyL Get message is a Light xyL Status message.</p>
 * 
 * @see LightxyLSet
 * @see LightxyLStatus
 */
public class LightxyLGet extends MeshMessage {

	public static final String TAG = "LightxyLGet";

	public static final String NAME = "Light xyL Get";
	/**
	 * ACK equals LightxyLStatus.OPCODE. LightxyLSet expects the same reply.
	 */
	public static final int OPCODE = 0x8283, ACK = 0x8286;
	public static final boolean ACKNOWLEDGED = true;
	/**
	 * Sent by 0x130e and received by 0x130c. LightxyLStatus uses this pair swapped.
	 */
	public static final int TX_MODEL = 0x130e, RX_MODEL = 0x130c;
	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, LightxyLGet.class);

	/**
	 * Light xyL Get message constructor.
	 * 
	 * @param message Request PDU to parse.
	 */
	public LightxyLGet(MeshPDU message) {
		super(message);
	}

	@Override
	public MeshProfile.MessageSpec getSpec() {
		return SPEC;
	}

	@Override
	public void unpack() {}

	@Override
	public byte[] pack() {
		return null;
	}

}
