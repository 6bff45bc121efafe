package com.alveno.blemeshlib.message.light;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Acknowledged request for the Light Lightness Range state, with an empty payload. The reply is a
 * Range Status (ACK, 0x8258).
 */
public class LightLightnessRangeGet extends MeshMessage {

	public static final String TAG = "LightLightnessRangeGet";

	/** The message spec name. */
	public static final String NAME = "Light Lightness Range Get";

	/** The message opcode. */
	public static final int OPCODE = 0x8257;

	/** The message response opcode (see {@link LightLightnessRangeStatus}) */
	public static final int ACK = 0x8258;

	/** The message length (0 octets) */
	public static final int LENGTH = 0;

	/** The message reception model. */
	public static final int RX_MODEL = 0x1300;

	/** The message generation model. */
	public static final int TX_MODEL = 0x1302;

	/** Specifies whether the message is acknowledged ({@value ACKNOWLEDGED}). */
	public static final boolean ACKNOWLEDGED = true;

	/** The message spec. */
	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, LightLightnessRangeGet.class);

	/** Constructor. */
	public LightLightnessRangeGet() {
		super(OPCODE);
	}

	public LightLightnessRangeGet(MeshPDU pdu) {
		super(pdu);
	}

	@Override
	public MeshProfile.MessageSpec getSpec() {
		return SPEC;
	}

	@Override
	public void unpack() {
		// Only an empty payload is valid. Anything else flags the message invalid and stops
		// parsing.
		if (parameters.length != LENGTH) {
			Log.e(TAG, "Invalid parameters length: " + parameters.length);
			invalid = true;
			return;
		}
	}
}
