/*
 * Represents a request for the HSL range, which carries no parameters. The no-argument constructor
 * only sets the opcode. The reply is expected under ACK, the same opcode that the range status
 * message uses. Received copies are built from a PDU and checked by unpack.
 */
package com.alveno.blemeshlib.message.light;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

public class LightHslRangeGet extends MeshMessage {

	public static final String NAME = "Light HSL Range Get";

	public static final int RX_MODEL = 0x1307;
	public static final int TX_MODEL = 0x1309;

	public static final int OPCODE = 0x827D;
	public static final int ACK = 0x827E;

	public static final boolean ACKNOWLEDGED = true;

	public static final int LENGTH = 0;

	public static final String TAG = "LightHslRangeGet";

	public static final MeshProfile.MessageSpec SPEC =
			new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, LightHslRangeGet.class);

	public LightHslRangeGet() {
		super(OPCODE);
	}

	public LightHslRangeGet(MeshPDU pdu) {
		super(pdu);
	}

	@Override
	public MeshProfile.MessageSpec getSpec() {
		return SPEC;
	}

	@Override
	public void unpack() {
		// Because LENGTH is 0, even one parameter byte marks the message invalid, and the log
		// records the size that arrived.
		if (parameters.length != LENGTH) {
			Log.e(TAG, "Invalid parameters length: " + parameters.length);
			invalid = true;
		}
	}
}
