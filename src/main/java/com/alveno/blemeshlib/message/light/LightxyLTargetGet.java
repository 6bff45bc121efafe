package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Light xyL Target Get message.
 * <p>The Light xyL Target Get message is an acknowledged message used to get the target value of the <i>Light xyL x Target</i>,
 * <i>Light xyL y Target</i>, and <i>Light xyL Lightness Target</i> states when it is changing.</p>
 * 
 * <p>The response to a Light xyL Target Get message is a Light xyL Target Status message.</p>
 * 
 * @see LightxyLStatus
 * @see LightxyLTargetStatus
 */
public class LightxyLTargetGet extends MeshMessage {

	public static final String TAG = "LightxyLTargetGet";

	public static final String NAME = "Light xyL Target Get";
	/**
	 * ACK equals LightxyLTargetStatus.OPCODE, so that status is the expected reply.
	 */
	public static final int OPCODE = 0x8287, ACK = 0x8288;
	public static final boolean ACKNOWLEDGED = true;
	/**
	 * Uses the same sending and receiving models as LightxyLGet. LightxyLTargetStatus uses the
	 * reverse pair.
	 */
	public static final int TX_MODEL = 0x130e, RX_MODEL = 0x130c;
	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL,
																 LightxyLTargetGet.class);

	/**
	 * Light xyL Target Get message constructor.
	 * 
	 * @param message Request PDU to parse.
	 */
	public LightxyLTargetGet(MeshPDU message) {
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
