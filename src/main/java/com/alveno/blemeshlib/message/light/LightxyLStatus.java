package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Light xyL Status message.
 * <p>The Light xyL Status message is a response to a Light xyL Get message, Light xyL Set message and Light xyL Set
 * Unacknowledged message and is also sent periodically when a state transition is in progress.</p>
 * 
 * @see LightxyLGet
 * @see LightxyLSet
 */
public class LightxyLStatus extends MeshMessage {

	public static final String TAG = "LightxyLStatus";

	public static final String NAME = "Light xyL Status";
	/**
	 * Equals the ACK of both LightxyLGet and LightxyLSet, so this status is the reply to each.
	 */
	public static final int OPCODE = 0x8286;
	public static final boolean ACKNOWLEDGED = false;
	/**
	 * Reverse of the Get's pair: sent by 0x130c and received by 0x130e.
	 */
	public static final int TX_MODEL = 0x130c, RX_MODEL = 0x130e;
	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, LightxyLStatus.class);

	/**
	 * Light xyL Status message constructor.
	 * 
	 * @param message Request PDU to parse.
	 */
	public LightxyLStatus(MeshPDU message) {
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
