package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Light Lightness Range Set message.<br><br>
 *
 * The Light Lightness Range Set and the Light Lightness Range Set Unacknowledged messages are used to set the Light Lightness Range state of an element.<br>
 * The response to a Light Lightness Range Set message is a Light Lightness Range Status message.
 * No response is sent for the Light Lightness Range Set Unacknowledged message.<br><br>
 *
 * <b>Message parameters:</b>
 * <ul>
 * <li><b>Range Min</b> (M) Minimum value of the Light Lightness Actual state</li>
 * <li><b>Range Max</b> (M) Maximum value of the Light Lightness Actual state</li>
 * </ul>
 *
 * @see LightLightnessRangeStatus
 */
public class LightLightnessRangeSet extends MeshMessage {
	
	public static final String TAG = "LightLightnessRangeSet";
	
	/** The message spec name. */
	public static final String NAME = "Light Lightness Range Set";
	
	/** The message spec name (not acknowledged). */
	public static final String NAME_NACK = "Light Lightness Range Set Unacknowledged";
	
	/** The message opcode. */
	public static final int OPCODE = 0x825B;
	
	/** The message opcode (not acknowledged). */
	public static final int OPCODE_NACK = 0x825C;
	
	/** The message response opcode (see {@link LightLightnessRangeStatus}) */
	public static final int ACK = 0x8258;
	
	/** The message length (4 octets) */
	private static final int LENGTH = 4;
	
	/** The message reception model. */
	public static final int RX_MODEL = 0x1301;

	/** The message generation model. */
	public static final int TX_MODEL = 0x1302;
	
	/** Specifies whether the message is acknowledged ({@value ACK_OPTIONAL}). */
	public static final boolean ACK_OPTIONAL = true;
	
	/** The message spec. */
	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, LightLightnessRangeSet.class);
	
	/** The message spec (not acknowledged). */
	public static final MeshProfile.MessageSpec SPEC_NACK = new MeshProfile.MessageSpec(NAME_NACK, OPCODE_NACK, TX_MODEL, RX_MODEL, LightLightnessRangeSet.class);
	
	/** The range min value. */
	private int rangeMin;
	
	/** The range max value. */
	private int rangeMax;
	
	/**
	 * Constructor.
	 * @param rangeMin      the range min value
	 * @param rangeMax      the range max value
	 */
	public LightLightnessRangeSet(int rangeMin, int rangeMax) {
		// Defaults to the acknowledged opcode, so the receiver replies with a Range Status
		// carrying a status code.
		this(rangeMin, rangeMax, true);
	}
	
	/**
	 * Constructor.
	 * @param rangeMin      the range min value
	 * @param rangeMax      the range max value
	 * @param acknowledged  specifies whether the message is acknowledged
	 */
	public LightLightnessRangeSet(int rangeMin, int rangeMax, boolean acknowledged) {
		// The opcode alone selects the variant. getSpec() maps it back to SPEC or SPEC_NACK.
		super(acknowledged ? OPCODE : OPCODE_NACK);
		this.rangeMin = rangeMin;
		this.rangeMax = rangeMax;
		// Encodes at construction. Min is not checked against max here.
		pack();
	}
	
	public LightLightnessRangeSet(MeshPDU pdu) {
		super(pdu);
	}
	
	@Override
	public MeshProfile.MessageSpec getSpec() {
		return opcode != OPCODE_NACK ? SPEC : SPEC_NACK;
	}
	
	@Override
	public void unpack() {
	}
	
	@Override
	public byte[] pack() {
		// Encodes 4 octets: min then max, each 16-bit little-endian. For example, min 0x0001 and
		// max 0xFFFF give 01 00 FF FF. Higher bits of either value are dropped by the cast.
		return parameters = ByteBuffer.allocate(LENGTH)
				.order(ByteOrder.LITTLE_ENDIAN)
				.putShort((short)rangeMin)
				.putShort((short)rangeMax)
				.array();
	}
}
