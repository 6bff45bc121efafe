package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Light xyL Target Status message.
 * <p>The Light xyL Target message is an unacknowledged message used to report the xyL target state once it has been reached
 * after a change that was triggered by a Light xyL Set or Light xyL Set Unacknowledged message or if a new target xyL
 * state is triggered autonomously by a Scheduler state on the node.</p>
 * 
 * <p>The Light xyL Target Status message is sent with the parameters of the Light xyL Status message, except the Remaining
 * Time field.</p>
 * 
 * @see LightxyLSet
 * @see LightxyLTargetGet
 */
public class LightxyLTargetStatus extends MeshMessage {

	public static final String TAG = "LightxyLTargetStatus";

	public static final String NAME = "Light xyL Target Status";
	/**
	 * Equals LightxyLTargetGet.ACK, so this status is the reply to that request.
	 */
	public static final int OPCODE = 0x8288;
	public static final boolean ACKNOWLEDGED = false;
	/**
	 * Reverse of LightxyLTargetGet's pair: sent by 0x130c and received by 0x130e, as
	 * LightxyLStatus is.
	 */
	public static final int TX_MODEL = 0x130c, RX_MODEL = 0x130e;
	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL,
																 LightxyLTargetStatus.class);

	/**
	 * Light xyL Target Status message constructor.
	 * 
	 * @param message Request PDU to parse.
	 */
	public LightxyLTargetStatus(MeshPDU message) {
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
