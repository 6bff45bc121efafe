package com.alveno.blemeshlib.message.light;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.state.TransitionTime;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Light Lightness Status message.
 * <p>The Light Lightness Status is an unacknowledged message used to report the <i>Light Lightness Actual</i> state of an
 * element.</p>
 * 
 * @see LightLightnessGet
 * @see LightLightnessSet
 */
public class LightLightnessStatus extends MeshMessage {

	public static final String TAG = "LightLightnessStatus";

	public static final String NAME = "Light Lightness Status";
	/**
	 * Same value as LightLightnessSet.ACK, so this status is the reply expected for an
	 * acknowledged Set.
	 */
	public static final int OPCODE = 0x824e;
	public static final boolean ACKNOWLEDGED = false;
	/**
	 * This is the reverse of the Set's model pair: sent by 0x1300 and received by 0x1302.
	 */
	public static final int TX_MODEL = 0x1300, RX_MODEL = 0x1302;
	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, LightLightnessStatus.class);

	/**
	 * Present lightness alone is 2 bytes. The full form adds target lightness (2) and remaining
	 * time (1), for 5.
	 */
	private static final int SHORT_MESSAGE_LENGTH = 2;
	private static final int FULL_MESSAGE_LENGTH = SHORT_MESSAGE_LENGTH + 2 + 1;

	private int presentLightness;
	private int targetLightness;
	private TransitionTime remainingTime;

	/**
	 * Light Lightness Status message constructor.
	 * 
	 * @param presentLightness Present Lightness value.
	 */
	public LightLightnessStatus(int presentLightness) {
		super(OPCODE);
		this.presentLightness = presentLightness;
		pack();
	}

	/**
	 * Light Lightness Status message constructor.
	 * 
	 * @param presentLightness Present Lightness value.
	 * @param targetLightness Target Lightness value.
	 * @param remainingTime Remaining time in units of 100 milliseconds.
	 */
	public LightLightnessStatus(int presentLightness, int targetLightness, int remainingTime) {
		this(presentLightness, targetLightness, new TransitionTime(remainingTime));
	}

	/**
	 * Light Lightness Status message constructor.
	 * 
	 * @param presentLightness Present Lightness value.
	 * @param targetLightness Target Lightness value.
	 * @param remainingTime Remaining Time value.
	 */
	public LightLightnessStatus(int presentLightness, int targetLightness, TransitionTime remainingTime) {
		super(OPCODE);
		this.presentLightness = presentLightness;
		this.targetLightness = targetLightness;
		this.remainingTime = remainingTime;
		pack();
	}

	/**
	 * Light Lightness Status message constructor.
	 * 
	 * @param message Request PDU to parse.
	 */
	public LightLightnessStatus(MeshPDU message) {
		super(message);
	}

	@Override
	public MeshProfile.MessageSpec getSpec() {
		return SPEC;
	}

	@Override
	public void unpack() {
		// Any other length marks the message invalid and leaves every field at its default.
		if (parameters.length != SHORT_MESSAGE_LENGTH && parameters.length != FULL_MESSAGE_LENGTH) {
			Log.e(TAG, "Invalid parameters length: " + parameters.length);
			invalid = true;
			return;
		}
		ByteBuffer bb = ByteBuffer.wrap(parameters).order(ByteOrder.LITTLE_ENDIAN);
		// Masking reads the value as unsigned, so bytes FF FF give 65535 rather than -1.
		presentLightness = bb.getShort() & 0xffff;
		if (parameters.length != SHORT_MESSAGE_LENGTH) {
			targetLightness = bb.getShort() & 0xffff;
			// Only the 5-byte form sets remainingTime. It stays null for the 2-byte form, which
			// changingLightness() relies on.
			remainingTime = new TransitionTime(bb.get());
		}
	}

	@Override
	public byte[] pack() {
		return null;
	}

	/**
	 * Retrieves the Present Lightness value.
	 * @return the Present Lightness value.
	 */
	public int getPresentLightness() {
		return presentLightness;
	}

	/**
	 * Retrieves the Target Lightness value.
	 * @return the Target Lightness value.
	 */
	public int getTargetLightness() {
		return targetLightness;
	}

	/**
	 * Retrieves the Remaining Time value.
	 * @return the Remaining Time value.
	 */
	public TransitionTime getRemainingTime() {
		return remainingTime;
	}

	/**
	 * Checks if the mesh node changes its Light Lightness.
	 * @return true if the mesh node changes its Light Lightness, otherwise false.
	 */
	public boolean changingLightness() {
		// Returns true only when the status carried a target lightness and a remaining time.
		return remainingTime != null;
	}

}
