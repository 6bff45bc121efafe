/*
 * Decodes a Light HSL Status reply, whose OPCODE is the ACK value named by LightHslSet and whose
 * RX and TX model IDs are LightHslSet's swapped. unpack accepts only 6 or 7 parameter bytes. The
 * HSL is read first, and a seventh byte, when present, becomes the remaining transition time.
 * changingHSL tells the caller whether remainingTime is set.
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

/** Mesh Light HSL Status message. */
public class LightHslStatus extends MeshMessage {

	public static final String TAG = "LightHslStatus";

	public static final String NAME = "Light HSL Status";
	public static final int OPCODE = 0x8278;
	public static final int RX_MODEL = 0x1309;
	public static final int TX_MODEL = 0x1307;
	public static final boolean ACKNOWLEDGED = false;

	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, LightHslStatus.class);

	private static final int FULL_MESSAGE_LENGTH = 7;
	private static final int SHORT_MESSAGE_LENGTH = 6;

	private HSL hsl;
	private TransitionTime remainingTime;

	public LightHslStatus(HSL hsl) {
		super(OPCODE);
		this.hsl = hsl;
		pack();
	}

	/**
	 * The int goes through TransitionTime's constructor; the one-argument constructor leaves
	 * remainingTime null instead.
	 */
	public LightHslStatus(HSL hsl, int remainingTime) {
		this(hsl, new TransitionTime(remainingTime));
	}

	public LightHslStatus(HSL hsl, TransitionTime remainingTime) {
		super(OPCODE);
		this.hsl = hsl;
		this.remainingTime = remainingTime;
		pack();
	}

	public LightHslStatus(MeshPDU pdu) {
		super(pdu);
	}

	@Override
	public MeshProfile.MessageSpec getSpec() {
		return SPEC;
	}

	@Override
	public void unpack() {
		// Any other length marks the message invalid and returns before hsl or remainingTime are
		// touched.
		if (parameters.length != SHORT_MESSAGE_LENGTH && parameters.length != FULL_MESSAGE_LENGTH) {
			Log.e(TAG, "Invalid parameters length: " + parameters.length);
			invalid = true;
			return;
		}
		ByteBuffer buffer = ByteBuffer.wrap(parameters).order(ByteOrder.LITTLE_ENDIAN);
		hsl = new HSL(buffer);
		// A 6-byte payload leaves remainingTime null, so changingHSL returns false; a 7-byte one
		// decodes the byte after the HSL.
		if (parameters.length != SHORT_MESSAGE_LENGTH)
			remainingTime = new TransitionTime(buffer.get());
	}

	@Override
	public byte[] pack() {
		return null;
	}

	public HSL getHSL() {
		return hsl;
	}

	public TransitionTime getRemainingTime() {
		return remainingTime;
	}

	public boolean changingHSL() {
		return remainingTime != null;
	}

}
