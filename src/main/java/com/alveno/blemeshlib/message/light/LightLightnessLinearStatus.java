package com.alveno.blemeshlib.message.light;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.state.TransitionTime;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Light Lightness Linear Status message.<br><br>
 *
 * The Light Lightness Linear Status message is an unacknowledged message used to report the Light Lightness Linear state of an element.<br><br>
 *
 * <b>Message parameters:</b>
 * <ul>
 * <li><b>Present Lightness</b> (M) The present value of the Light Lightness Linear state</li>
 * <li><b>[Optional] Target Lightness</b> (O) The target value of the Light Lightness Linear state</li>
 * <li><b>[Optional] Remaining Time</b> (C) Present if the Target Lightness field is present</li>
 * </ul>
 */
public class LightLightnessLinearStatus extends MeshMessage {
	
	public static final String TAG = "LightLightnessLinearStatus";
	
	/** The message spec name. */
	public static final String NAME = "Light Lightness Linear Status";
	
	/** The message opcode. */
	public static final int OPCODE = 0x8252;
	
	/** The message minimum length (2 octets) */
	private static final int SHORT_MESSAGE_LENGTH = 2;
	
	/** The message full length (5 octets) */
	private static final int FULL_MESSAGE_LENGTH = 5;
	
	/** The message reception model. */
	public static final int RX_MODEL = 0x1302;
	
	/** The message generation model. */
	public static final int TX_MODEL = 0x1300;
	
	/** Specifies whether the message is acknowledged ({@value ACKNOWLEDGED}). */
	public static final boolean ACKNOWLEDGED = false;
	
	/** The message spec. */
	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, LightLightnessLinearStatus.class);
	
	/** The present lightness value. */
	private int presentLightness;
	
	/** The target lightness value (optional). */
	private int targetLightness;
	
	/** The remaining time value (optional). */
	private TransitionTime remainingTime;

	
	/**
	 * Constructor.
	 * @param presentLightness       the present lightness value
	 */
	public LightLightnessLinearStatus(int presentLightness) {
		// Present-only form. remainingTime stays null, so changingLightness() returns false and
		// targetLightness is 0.
		super(OPCODE);
		this.presentLightness = presentLightness;
		pack();
	}

	/**
	 * Constructor.
	 * @param presentLight         the present lightness value
	 * @param targetLight          the target lightness value
	 * @param timeSteps            the remaining time
	 */
	public LightLightnessLinearStatus(int presentLight, int targetLight, int timeSteps) {
		this(presentLight, targetLight, new TransitionTime(timeSteps));
	}
	
	/**
	 * Constructor.
	 * @param presentLightness   the present lightness value
	 * @param targetLightness    the target lightness value
	 * @param transitionTime     the remaining time value
	 */
	public LightLightnessLinearStatus(int presentLightness, int targetLightness, TransitionTime transitionTime) {
		// Full form. Target and remaining time are set together, because the wire format carries
		// both or neither.
		super(OPCODE);
		this.presentLightness = presentLightness;
		this.targetLightness = targetLightness;
		this.remainingTime = transitionTime;
		pack();
	}
	
	public LightLightnessLinearStatus(MeshPDU pdu) {
		super(pdu);
	}
	
	@Override
	public MeshProfile.MessageSpec getSpec() {
		return SPEC;
	}
	
	@Override
	public void unpack() {
		// Only 2 or 5 octets are valid: present lightness alone, or present lightness plus target
		// (2) and remaining time (1).
		if (parameters.length != SHORT_MESSAGE_LENGTH && parameters.length != FULL_MESSAGE_LENGTH) {
			Log.e(TAG, "Invalid parameters length: "+parameters.length);
			invalid = true;
			return;
		}
		ByteBuffer buffer = ByteBuffer.wrap(parameters).order(ByteOrder.LITTLE_ENDIAN);
		// The mask reads the 16-bit field as unsigned. For example, FF FF gives 65535, not -1.
		presentLightness = buffer.getShort() & 0xFFFF;
		// Any length other than 2 is 5 here, since the check above allows only those two.
		if (parameters.length != SHORT_MESSAGE_LENGTH) {
			targetLightness = buffer.getShort() & 0xFFFF;
			// Remaining time is a single octet, the last of the 5.
			remainingTime = new TransitionTime(buffer.get());
		}
	}
	
	/**
	 * Get the present lightness value.
	 * @return the present lightness value
	 */
	public int getPresentLightness() {
		return presentLightness;
	}
	
	/**
	 * Get the target lightness value.
	 * @return the target lightness value
	 */
	public int getTargetLightness() {
		return targetLightness;
	}
	
	/**
	 * Get the remaining time value.
	 * @return the remaining time value
	 */
	public TransitionTime getRemainingTime() {
		return remainingTime;
	}
	
	/**
	 * Check if the present lightness value is still changing.
	 * @return whether the present lightness value is still changing
	 */
	public boolean changingLightness() {
		// remainingTime is set only for the 5-octet form. A present-only status returns false here
		// and leaves targetLightness at 0.
		return remainingTime != null;
	}

	@Override
	public byte[] pack() {
		return null;
	}
}
