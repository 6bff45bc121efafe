package com.alveno.blemeshlib.message.light;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Light Lightness Range Status message.<br><br>
 *
 * The Light Lightness Range Status message is an unacknowledged message used to report the Light Lightness Range state of an element.<br><br>
 *
 * <b>Message parameters:</b>
 * <ul>
 * <li><b>Status Code</b> (M) Status code for the requesting message</li>
 * <li><b>Range Min</b> (M) Minimum value of the Light Lightness Actual state</li>
 * <li><b>Range MAX</b> (M) Maximum value of the Light Lightness Actual state</li>
 * </ul>
 */
public class LightLightnessRangeStatus extends MeshMessage {
	
	public static final String TAG = "LightLightnessRangeStatus";
	
	/** The message spec name. */
	public static final String NAME = "Light Lightness Range Status";
	
	/** The message opcode. */
	public static final int OPCODE = 0x8258;
	
	/** The message length (5 octets) */
	private static final int LENGTH = 5;
	
	/** The message reception model. */
	public static final int RX_MODEL = 0x1302;
	
	/** The message generation model. */
	public static final int TX_MODEL = 0x1300;
	
	/** Specifies whether the message is acknowledged ({@value ACKNOWLEDGED}). */
	public static final boolean ACKNOWLEDGED = false;
	
	/** The message spec. */
	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, LightLightnessRangeStatus.class);
	
	/** The status code (0 = Success, otherwise = Failure)*/
	private int status;

	/** The range min value. */
	private int rangeMin;
	
	/** The range max value. */
	private int rangeMax;

	
	/**
	 * Constructor.
	 * @param status       the status code
	 * @param rangeMin     the range min value
	 * @param rangeMax     the range max value
	 */
	public LightLightnessRangeStatus(int status, int rangeMin, int rangeMax) {
		// The status code precedes the range on the wire, which is why the length is 5 octets, not
		// the 4 of the Set.
		super(OPCODE);
		this.status = status;
		this.rangeMin = rangeMin;
		this.rangeMax = rangeMax;
		pack();
	}
	
	public LightLightnessRangeStatus(MeshPDU pdu) {
		super(pdu);
	}
	
	@Override
	public MeshProfile.MessageSpec getSpec() {
		return SPEC;
	}
	
	@Override
	public void unpack() {
		// Exactly 5 octets are required: status 1, min 2, max 2. Otherwise the message is flagged
		// invalid and all three fields stay 0.
		if (parameters.length != LENGTH) {
			Log.e(TAG, "Invalid parameters length: "+parameters.length);
			invalid = true;
			return;
		}
		ByteBuffer buffer = ByteBuffer.wrap(parameters).order(ByteOrder.LITTLE_ENDIAN);
		// The masks read each field as unsigned. A status byte of FF gives 255, and a range of FF
		// FF gives 65535.
		this.status = buffer.get() & 0xFF;
		this.rangeMin = buffer.getShort() & 0xFFFF;
		this.rangeMax = buffer.getShort() & 0xFFFF;
	}
	
	/**
	 * Get the status.
	 * @return the status value
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Check whether the message indicates failure.
	 * @return whether the message indicates failure
	 */
	public boolean failed() {
		// Any nonzero code counts as failure. The range values are still parsed and returned.
		return status != 0;
	}

	/**
	 * Get the range min.
	 * @return the range min
	 */
	public int getRangeMin() {
		return this.rangeMin;
	}

	/**
	 * Get the range max.
	 * @return the range max
	 */
	public int getRangeMax() {
		return this.rangeMax;
	}

	@Override
	public byte[] pack() {
		return null;
	}
}
