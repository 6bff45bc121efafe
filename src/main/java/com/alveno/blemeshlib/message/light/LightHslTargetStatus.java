/*
 * Decodes a Light HSL Target Status reply, the opcode named by LightHslTargetGet.ACK. It uses the
 * same layout LightHslStatus reads: a packed HSL followed by an optional remaining-time byte.
 * unpack checks the length first and marks the message invalid on anything but 6 or 7 bytes.
 * Otherwise it fills targetHSL and, for 7 bytes, remainingTime. changingHSL is true when
 * remainingTime is non-null.
 */
package com.alveno.blemeshlib.message.light;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.state.HSL;
import com.alveno.blemeshlib.state.TransitionTime;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Mesh Light HSL Target Status message. */
public class LightHslTargetStatus extends MeshMessage {

	public static final String TAG = "LightHslTargetStatus";

	public static final String NAME = "Light HSL Target Status";
	public static final int OPCODE = 0x827A;
	/**
	 * The RX and TX model IDs are LightHslTargetGet's reversed, matching a message that travels
	 * the opposite way.
	 */
	public static final int RX_MODEL = 0x1309;
	public static final int TX_MODEL = 0x1307;
	public static final boolean ACKNOWLEDGED = false;

	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, LightHslTargetStatus.class);

	private static final int FULL_MESSAGE_LENGTH = 7;
	private static final int SHORT_MESSAGE_LENGTH = 6;

	private HSL targetHSL;
	private TransitionTime remainingTime;

	public LightHslTargetStatus(HSL targetHSL) {
		super(OPCODE);
		this.targetHSL = targetHSL;
		pack();
	}

	public LightHslTargetStatus(HSL targetHSL, int remainingTime) {
		this(targetHSL, new TransitionTime(remainingTime));
	}

	public LightHslTargetStatus(HSL targetHSL, TransitionTime remainingTime) {
		super(OPCODE);
		this.targetHSL = targetHSL;
		this.remainingTime = remainingTime;
		pack();
	}

	public LightHslTargetStatus(MeshPDU pdu) {
		super(pdu);
	}

	@Override
	public MeshProfile.MessageSpec getSpec() {
		return SPEC;
	}

	@Override
	public byte[] pack() {
		return null;
	}

	@Override
	public void unpack() {
		// Rejecting other lengths here keeps HSL(buffer) and get() from reading past the end of
		// the array.
		if (parameters.length != SHORT_MESSAGE_LENGTH && parameters.length != FULL_MESSAGE_LENGTH) {
			Log.e(TAG, "Invalid parameters length: " + parameters.length);
			invalid = true;
			return;
		}
		// Little-endian order is set before HSL(buffer) consumes the leading bytes, and get() then
		// reads the byte that follows them.
		ByteBuffer buffer = ByteBuffer.wrap(parameters).order(ByteOrder.LITTLE_ENDIAN);
		targetHSL = new HSL(buffer);
		if (parameters.length != SHORT_MESSAGE_LENGTH)
			remainingTime = new TransitionTime(buffer.get());
	}

	public HSL getTargetHSL() {
		return targetHSL;
	}

	public TransitionTime getRemainingTime() {
		return remainingTime;
	}

	public boolean changingHSL() {
		return remainingTime != null;
	}

}
