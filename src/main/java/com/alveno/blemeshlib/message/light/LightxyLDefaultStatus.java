package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Light xyL Default Status message.
 * <p>The Light xyL Default Status is an unacknowledged message used to report the state of the Light xyL Default
 * parameter of an element.</p>
 * 
 * @see LightxyLDefaultGet
 * @see LightxyLDefaultSet
 */
public class LightxyLDefaultStatus extends MeshMessage {

	public static final String TAG = "LightxyLDefaultStatus";

	public static final String NAME = "Light xyL Default Status";
	/**
	 * Equals the ACK of both LightxyLDefaultGet and LightxyLDefaultSet, so this status is the
	 * reply to each.
	 */
	public static final int OPCODE = 0x828a;
	public static final boolean ACKNOWLEDGED = false;
	/**
	 * Reverse of the Get's pair: sent by 0x130c and received by 0x130e.
	 */
	public static final int TX_MODEL = 0x130c, RX_MODEL = 0x130e;
	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, LightxyLDefaultStatus.class);

	/**
	 * Light xyL Default Status message constructor.
	 * 
	 * @param message Request PDU to parse.
	 */
	public LightxyLDefaultStatus(MeshPDU message) {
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
