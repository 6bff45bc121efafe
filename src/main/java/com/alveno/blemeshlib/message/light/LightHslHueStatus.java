/*
 * Decodes a hue status report received from the mesh. The PDU constructor hands the data to the
 * superclass, and unpack reads the parameters array in one of two forms. The 2-byte form carries
 * only the present hue. The 5-byte form adds a target hue and a remaining time. changingHue tells
 * which form was seen. The value constructors store fields and call pack, which returns null here.
 */
package com.alveno.blemeshlib.message.light;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.state.TransitionTime;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LightHslHueStatus extends MeshMessage {

	public static final String NAME = "Light HSL Hue Status";

	public static final int RX_MODEL = 0x1309;
	public static final int TX_MODEL = 0x130A;

	public static final int OPCODE = 0x8271;

	public static final boolean ACKNOWLEDGED = false;

	public static final String TAG = "LightHslHueStatus";

	public static final MeshProfile.MessageSpec SPEC =
			new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, LightHslHueStatus.class);

	private static final int FULL_MESSAGE_LENGTH = 5;
	/**
	 * The long form is present hue (2 bytes), target hue (2) and remaining time (1).
	 */
	private static final int SHORT_MESSAGE_LENGTH = 2;

	private int presentHue;
	private int targetHue;
	private TransitionTime remainingTime;

	public LightHslHueStatus(int presentHue) {
		super(OPCODE);
		this.presentHue = presentHue;
		pack();
	}

	public LightHslHueStatus(int presentHue, int targetHue, int remainingTimeMS) {
		this(presentHue, targetHue, new TransitionTime(remainingTimeMS));
	}

	public LightHslHueStatus(int presentHue, int targetHue, TransitionTime remainingTime) {
		super(OPCODE);
		this.presentHue = presentHue;
		this.targetHue = targetHue;
		this.remainingTime = remainingTime;
		pack();
	}

	public LightHslHueStatus(MeshPDU pdu) {
		super(pdu);
	}

	@Override
	public MeshProfile.MessageSpec getSpec() {
		return SPEC;
	}

	@Override
	public void unpack() {
		// Any other length marks the message invalid and returns early, leaving every field at its
		// default.
		if (parameters.length != SHORT_MESSAGE_LENGTH && parameters.length != FULL_MESSAGE_LENGTH) {
			Log.e(TAG, "Invalid parameters length: " + parameters.length);
			invalid = true;
			return;
		}

		ByteBuffer buffer = ByteBuffer.wrap(parameters)
				.order(ByteOrder.LITTLE_ENDIAN);
		// Masking undoes sign extension, so the bytes FF FF, which getShort reads as -1, become
		// 65535.
		presentHue = buffer.getShort() & 0xFFFF;
		if (parameters.length != SHORT_MESSAGE_LENGTH) {
			targetHue = buffer.getShort() & 0xFFFF;
			// The single remaining-time byte is handed to TransitionTime as it stands.
			remainingTime = new TransitionTime(buffer.get());
		}
	}

	public int getPresentHue() {
		return presentHue;
	}

	public int getTargetHue() {
		return targetHue;
	}

	public TransitionTime getRemainingTime() {
		return remainingTime;
	}

	/**
	 * True only when a remaining time exists, either from the 5-byte form or from the
	 * three-argument constructors.
	 */
	public boolean changingHue() {
		return remainingTime != null;
	}

	@Override
	public byte[] pack() {
		return null;
	}
}
