/*
 * Decodes the range status that answers both range get and range set. unpack requires exactly 9
 * bytes: one status byte, then four little-endian unsigned 16-bit bounds in the order hue min, hue
 * max, saturation min, saturation max. failed reports any nonzero status. The value constructor
 * stores the same fields and calls pack.
 */
package com.alveno.blemeshlib.message.light;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LightHslRangeStatus extends MeshMessage {

	public static final String NAME = "Light HSL Range Status";

	public static final int RX_MODEL = 0x1309;
	public static final int TX_MODEL = 0x1307;

	public static final int OPCODE = 0x827E;

	public static final boolean ACKNOWLEDGED = false;

	public static final String TAG = "LightHslRangeStatus";

	public static final MeshProfile.MessageSpec SPEC =
			new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, LightHslRangeStatus.class);

	/**
	 * One status byte plus four 2-byte bounds gives 9 bytes.
	 */
	private static final int LENGTH = 9;

	private int status;
	private int hueRangeMin;
	private int hueRangeMax;
	private int saturationRangeMin;
	private int saturationRangeMax;

	public LightHslRangeStatus(int status,
							   int hueRangeMin, int hueRangeMax,
							   int saturationRangeMin, int saturationRangeMax) {
		super(OPCODE);
		this.status = status;
		this.hueRangeMin = hueRangeMin;
		this.hueRangeMax = hueRangeMax;
		this.saturationRangeMin = saturationRangeMin;
		this.saturationRangeMax = saturationRangeMax;
		pack();
	}

	public LightHslRangeStatus(MeshPDU pdu) {
		super(pdu);
	}

	@Override
	public MeshProfile.MessageSpec getSpec() {
		return SPEC;
	}

	@Override
	public void unpack() {
		// A wrong length sets invalid and skips decoding, so the status and bounds stay 0.
		if (parameters.length != LENGTH) {
			Log.e(TAG, "Invalid parameters length: " + parameters.length);
			invalid = true;
			return;
		}

		ByteBuffer buffer = ByteBuffer.wrap(parameters)
				.order(ByteOrder.LITTLE_ENDIAN);
		// The mask turns the signed byte into 0..255, so 0xFF reads as 255 rather than -1.
		status = buffer.get() & 0xFF;
		hueRangeMin = buffer.getShort() & 0xFFFF;
		hueRangeMax = buffer.getShort() & 0xFFFF;
		saturationRangeMin = buffer.getShort() & 0xFFFF;
		saturationRangeMax = buffer.getShort() & 0xFFFF;
	}

	public int getStatus() {
		return status;
	}

	public boolean failed() {
		// Only 0x00 counts as success; for example, a status of 0x01 makes this return true.
		return status != 0x00;
	}

	public int getHueRangeMin() {
		return hueRangeMin;
	}

	public int getHueRangeMax() {
		return hueRangeMax;
	}

	public int getSaturationRangeMin() {
		return saturationRangeMin;
	}

	public int getSaturationRangeMax() {
		return saturationRangeMax;
	}

	@Override
	public byte[] pack() {
		return null;
	}
}
