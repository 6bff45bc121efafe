package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.MeshUtils;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Light Lightness Default Set message.<br><br>
 *
 * The Light Lightness Default Set and the Light Lightness Default Set Unacknowledged messages are used to set the Light Lightness Default state of an element.<br>
 * The response to a Light Lightness Default Set message is a Light Lightness Default Status message.
 * No response is sent for the Light Lightness Default Set Unacknowledged message.<br><br>
 *
 * <b>Message parameters:</b>
 * <ul>
 * <li><b>Lightness</b> (M) The value of the Light Lightness Default state</li>
 * </ul>
 *
 * @see LightLightnessDefaultStatus
 */
public class LightLightnessDefaultSet extends MeshMessage {
	
	public static final String TAG = "LightLightnessDefaultSet";
	
	/** The message spec name. */
	public static final String NAME = "Light Lightness Default Set";
	
	/** The message spec name (not acknowledged). */
	public static final String NAME_NACK = "Light Lightness Default Set Unacknowledged";
	
	/** The message opcode. */
	public static final int OPCODE = 0x8259;
	
	/** The message opcode (not acknowledged). */
	public static final int OPCODE_NACK = 0x825A;
	
	/** The message response opcode (see {@link LightLightnessDefaultStatus}) */
	public static final int ACK = 0x8256;
	
	/** The message length (2 octets) */
	public static final int LENGTH = 2;
	
	/** The message reception model. */
	public static final int RX_MODEL = 0x1301;
	
	/** The message generation model. */
	public static final int TX_MODEL = 0x1302;
	
	/** Specifies whether the message is acknowledged ({@value ACK_OPTIONAL}). */
	public static final boolean ACK_OPTIONAL = true;
	
	/** The message spec. */
	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, LightLightnessDefaultSet.class);
	
	/** The message spec (not acknowledged). */
	public static final MeshProfile.MessageSpec SPEC_NACK = new MeshProfile.MessageSpec(NAME_NACK, OPCODE_NACK, TX_MODEL, RX_MODEL, LightLightnessDefaultSet.class);
	
	/** The lightness value. */
	private int lightness;
	
	/**
	 * Constructor.
	 * @param state      the default lightness value
	 */
	public LightLightnessDefaultSet(int state) {
		// Defaults to the acknowledged opcode, so the receiver answers with a Default Status
		// (ACK).
		this(state, true);
	}
	
	/**
	 * Constructor.
	 * @param lightness     the default lightness value
	 * @param acknowledged  specifies whether the message is acknowledged
	 */
	public LightLightnessDefaultSet(int lightness, boolean acknowledged) {
		// The opcode is the only record of which variant this is. getSpec() derives SPEC or
		// SPEC_NACK from it.
		super(acknowledged ? OPCODE : OPCODE_NACK);
		this.lightness = lightness;
		// Encodes at construction so parameters is ready to send. There are no setters, so the
		// encoded value never goes stale.
		pack();
	}
	
	public LightLightnessDefaultSet(MeshPDU pdu) {
		super(pdu);
	}
	
	@Override
	public MeshProfile.MessageSpec getSpec() {
		// Any opcode other than OPCODE_NACK maps to the acknowledged spec, including one taken
		// from a received PDU.
		return opcode != OPCODE_NACK ? SPEC : SPEC_NACK;
	}
	
	@Override
	public void unpack() {
	}
	
	@Override
	public byte[] pack() {
		// Lightness fills the two-octet LENGTH field. The same array is stored in parameters and
		// returned, so changing one changes the other.
		return parameters = MeshUtils.numberBytesLE2(lightness);
	}
	
	/**
	 * Get the lightness value.
	 * @return the lightness value
	 */
	public int getLightness() {
		return lightness;
	}
}
