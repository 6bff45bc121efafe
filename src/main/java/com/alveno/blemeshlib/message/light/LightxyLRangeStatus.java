package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Light xyL Range Status message.
 * <p>The Light xyL Range Status is an unacknowledged message used to report the state of the Light xyL Range parameter of
 * an element.</p>
 * 
 * @see LightxyLRangeGet
 * @see LightxyLRangeSet
 */
public class LightxyLRangeStatus extends MeshMessage {

	public static final String TAG = "LightxyLRangeStatus";

	public static final String NAME = "Light xyL Range Status";
	/**
	 * Equals the ACK of both LightxyLRangeGet and LightxyLRangeSet, so this status is the reply to
	 * each.
	 */
	public static final int OPCODE = 0x828c;
	public static final boolean ACKNOWLEDGED = false;
	/**
	 * Reverse of the Get's pair: sent by 0x130c and received by 0x130e.
	 */
	public static final int TX_MODEL = 0x130c, RX_MODEL = 0x130e;
	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, LightxyLRangeStatus.class);

	/**
	 * Light xyL Range Status message constructor.
	 * 
	 * @param message Request PDU to parse.
	 */
	public LightxyLRangeStatus(MeshPDU message) {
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
