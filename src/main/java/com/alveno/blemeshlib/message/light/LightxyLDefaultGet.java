package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Light xyL Default Get message.
 * <p>The Light xyL Default Get is an acknowledged message used to get the state of the Light xyL Default parameter of an
 * element.</p>
 * 
 * <p>The response to a Light xyL Default Get message is a Light xyL Default Status message.</p>
 * 
 * @see LightxyLDefaultSet
 * @see LightxyLDefaultStatus
 */
public class LightxyLDefaultGet extends MeshMessage {

	public static final String TAG = "LightxyLDefaultGet";

	public static final String NAME = "Light xyL Default Get";
	/**
	 * ACK equals LightxyLDefaultStatus.OPCODE. LightxyLDefaultSet expects that same reply.
	 */
	public static final int OPCODE = 0x8289, ACK = 0x828a;
	public static final boolean ACKNOWLEDGED = true;
	/**
	 * Sent by 0x130e and received by 0x130c. LightxyLDefaultStatus uses this pair swapped.
	 */
	public static final int TX_MODEL = 0x130e, RX_MODEL = 0x130c;
	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, LightxyLDefaultGet.class);

	/**
	 * Light xyL Default Get message constructor.
	 * 
	 * @param message Request PDU to parse.
	 */
	public LightxyLDefaultGet(MeshPDU message) {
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
