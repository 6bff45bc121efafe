package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Light LC Property Status message.<br><br>
 *
 * The Light LC Property Status message is an unacknowledged message used to report the value of a Light LC Property state.<br>
 * The message parameters are not parsed.<br><br>
 *
 * <b>Message parameters:</b>
 * <ul>
 * <li><b>PropertyID</b> (M) An identifier of an Light LC Property state</li>
 * <li><b>PropertyValue</b> (C) A variable-length information corresponding to the PropertyID</li>
 * </ul>
 */
public class LightLcPropertyStatus extends MeshMessage {
	
	/**
	 * Log tag for this class.
	 */
	public static final String TAG = "LightLcPropertyStatus";
	
	/** The message spec name. */
	public static final String NAME = "Light Lc Property Status";
	
	/** The message opcode. */
	public static final int OPCODE = 0x64;
	
	/** The message reception model. */
	public static final int RX_MODEL = 0x1311;
	
	/** The message generation model. */
	public static final int TX_MODEL = 0x1310;
	
	/** Specifies whether the message is acknowledged ({@value ACKNOWLEDGED}). */
	public static final boolean ACKNOWLEDGED = false;
	
	/** The message spec. */
	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, LightLcPropertyStatus.class);
	
	/**
	 * Builds the message from a received PDU. No constructor takes a property ID or value, so this
	 * class only wraps incoming messages.
	 */
	public LightLcPropertyStatus(MeshPDU pdu) {
		super(pdu);
	}
	
	/**
	 * Uses the single unacknowledged spec. There is no response opcode and no unacknowledged
	 * variant to choose between.
	 */
	@Override
	public MeshProfile.MessageSpec getSpec() {
		return SPEC;
	}
	
	@Override
	public void unpack() {
	}
	
	@Override
	public byte[] pack() {
		return null;
	}
}
