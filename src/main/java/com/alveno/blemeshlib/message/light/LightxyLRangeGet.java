package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Light xyL Range Get message.
 * <p>The Light xyL Range Get is an acknowledged message used to get the state of the Light xyL Range parameter of an
 * element.</p>
 * 
 * <p>The response to a Light xyL Range Get message is a Light xyL Range Status message.</p>
 * 
 * @see LightxyLRangeSet
 * @see LightxyLRangeStatus
 */
public class LightxyLRangeGet extends MeshMessage {

	public static final String TAG = "LightxyLRangeGet";

	public static final String NAME = "Light xyL Range Get";
	/**
	 * ACK equals LightxyLRangeStatus.OPCODE. LightxyLRangeSet also expects that reply.
	 */
	public static final int OPCODE = 0x828b, ACK = 0x828c;
	public static final boolean ACKNOWLEDGED = true;
	/**
	 * Sent by 0x130e and received by 0x130c. LightxyLRangeStatus uses the reverse pair.
	 */
	public static final int TX_MODEL = 0x130e, RX_MODEL = 0x130c;
	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, LightxyLRangeGet.class);

	/**
	 * Light xyL Range Get message constructor.
	 * 
	 * @param message Request PDU to parse.
	 */
	public LightxyLRangeGet(MeshPDU message) {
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
