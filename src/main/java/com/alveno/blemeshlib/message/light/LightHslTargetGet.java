/*
 * Carries a Light HSL Target Get request, which has no parameters; its ACK equals
 * LightHslTargetStatus.OPCODE. The no-argument constructor builds one to send, and the MeshPDU
 * constructor wraps an incoming one.
 */
package com.alveno.blemeshlib.message.light;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/** Mesh Light HSL Target Get message. */
public class LightHslTargetGet extends MeshMessage {

	public static final String TAG = "LightHslTargetGet";

	public static final String NAME = "Light HSL Target Get";
	public static final int OPCODE = 0x8279;
	public static final int ACK = 0x827A;
	public static final int TX_MODEL = 0x1309;
	public static final int RX_MODEL = 0x1307;
	public static final boolean ACKNOWLEDGED = true;
	public static final int LENGTH = 0;

	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, LightHslTargetGet.class);

	public LightHslTargetGet() {
		super(OPCODE);
	}

	public LightHslTargetGet(MeshPDU pdu) {
		super(pdu);
	}

	@Override
	public MeshProfile.MessageSpec getSpec() {
		return SPEC;
	}

	@Override
	public void unpack() {
		// With LENGTH at zero, any payload byte marks the message invalid; nothing else is decoded
		// either way.
		if (parameters.length != LENGTH) {
			Log.e(TAG, "Invalid parameters length: " + parameters.length);
			invalid = true;
		}
	}

}
