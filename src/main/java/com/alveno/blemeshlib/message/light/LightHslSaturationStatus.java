/*
 * Decodes a saturation status report received from the mesh. After the PDU constructor passes the
 * data to the superclass, unpack accepts two forms. The 2-byte form carries only the present
 * saturation. The 5-byte form adds a target saturation and a remaining time. changingSaturation
 * reports whether a remaining time is held. The value constructors store the same fields and call
 * pack, which returns null here.
 */
package com.alveno.blemeshlib.message.light;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.state.TransitionTime;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LightHslSaturationStatus extends MeshMessage {

	public static final String NAME = "Light HSL Saturation Status";

	public static final int RX_MODEL = 0x1309;
	public static final int TX_MODEL = 0x130B;

	public static final int OPCODE = 0x8275;

	public static final boolean ACKNOWLEDGED = false;

	public static final String TAG = "LightHslSaturationStatus";

	public static final MeshProfile.MessageSpec SPEC =
			new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, LightHslSaturationStatus.class);

	private static final int FULL_MESSAGE_LENGTH = 5;
	/**
	 * The long form is present saturation (2 bytes), target saturation (2) and remaining time (1);
	 * the short form keeps only the first field.
	 */
	private static final int SHORT_MESSAGE_LENGTH = 2;

	private int presentSaturation;
	private int targetSaturation;
	private TransitionTime remainingTime;

	public LightHslSaturationStatus(int presentSaturation) {
		super(OPCODE);
		this.presentSaturation = presentSaturation;
		pack();
	}

	public LightHslSaturationStatus(int presentSaturation, int targetSaturation, int remainingTimeMS) {
		this(presentSaturation, targetSaturation, new TransitionTime(remainingTimeMS));
	}

	public LightHslSaturationStatus(int presentSaturation, int targetSaturation, TransitionTime remainingTime) {
		super(OPCODE);
		this.presentSaturation = presentSaturation;
		this.targetSaturation = targetSaturation;
		this.remainingTime = remainingTime;
		pack();
	}

	public LightHslSaturationStatus(MeshPDU pdu) {
		super(pdu);
	}

	@Override
	public MeshProfile.MessageSpec getSpec() {
		return SPEC;
	}

	@Override
	public void unpack() {
		// Lengths other than 2 or 5 log an error, set invalid and return, so the getters then
		// report 0 and null.
		if (parameters.length != SHORT_MESSAGE_LENGTH && parameters.length != FULL_MESSAGE_LENGTH) {
			Log.e(TAG, "Invalid parameters length: " + parameters.length);
			invalid = true;
			return;
		}

		ByteBuffer buffer = ByteBuffer.wrap(parameters)
				.order(ByteOrder.LITTLE_ENDIAN);
		// Masking with 0xFFFF reads the value as unsigned, so 0x8000 gives 32768 instead of
		// -32768.
		presentSaturation = buffer.getShort() & 0xFFFF;
		// After the length check, any length other than 2 must be 5, so both remaining reads have
		// bytes to consume.
		if (parameters.length != SHORT_MESSAGE_LENGTH) {
			targetSaturation = buffer.getShort() & 0xFFFF;
			// The raw remaining-time byte is passed straight to TransitionTime.
			remainingTime = new TransitionTime(buffer.get());
		}
	}

	public int getPresentSaturation() {
		return presentSaturation;
	}

	public int getTargetSaturation() {
		return targetSaturation;
	}

	public TransitionTime getRemainingTime() {
		return remainingTime;
	}

	/**
	 * False after the short form or the one-argument constructor, since remainingTime is only set
	 * on the long paths.
	 */
	public boolean changingSaturation() {
		return remainingTime != null;
	}

	@Override
	public byte[] pack() {
		return null;
	}
}
