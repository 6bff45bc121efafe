/*
 * Encodes a request that sets hue and saturation bounds, either acknowledged or unacknowledged.
 * The constructors store four bounds and call pack, which writes them into the parameters array as
 * four little-endian 16-bit values: hue before saturation, and min before max. getSpec chooses the
 * spec from the opcode. ACK is shared with the range get request, so both are answered by the same
 * status message.
 */
package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LightHslRangeSet extends MeshMessage {

	public static final String NAME = "Light HSL Range Set";
	public static final String NAME_NACK = "Light HSL Range Set Unacknowledged";

	public static final int RX_MODEL = 0x1308;
	public static final int TX_MODEL = 0x1309;

	public static final int OPCODE = 0x8281;
	public static final int OPCODE_NACK = 0x8282;
	public static final int ACK = 0x827E;

	public static final boolean ACK_OPTIONAL = true;

	public static final String TAG = "LightHslRangeSet";

	public static final MeshProfile.MessageSpec SPEC =
			new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, LightHslRangeSet.class);

	public static final MeshProfile.MessageSpec SPEC_NACK =
			new MeshProfile.MessageSpec(NAME_NACK, OPCODE_NACK, TX_MODEL, RX_MODEL, LightHslRangeSet.class);

	/**
	 * Four 16-bit bounds at 2 bytes each give 8 bytes.
	 */
	private static final int LENGTH = 8;

	private int hueRangeMin;
	private int hueRangeMax;
	private int saturationRangeMin;
	private int saturationRangeMax;

	public LightHslRangeSet(int hueRangeMin, int hueRangeMax, int saturationRangeMin, int saturationRangeMax) {
		this(hueRangeMin, hueRangeMax, saturationRangeMin, saturationRangeMax, true);
	}

	public LightHslRangeSet(int hueRangeMin, int hueRangeMax, int saturationRangeMin, int saturationRangeMax, boolean acknowledge) {
		super(acknowledge ? OPCODE : OPCODE_NACK);
		this.hueRangeMin = hueRangeMin;
		this.hueRangeMax = hueRangeMax;
		this.saturationRangeMin = saturationRangeMin;
		this.saturationRangeMax = saturationRangeMax;
		pack();
	}

	public LightHslRangeSet(MeshPDU pdu) {
		super(pdu);
	}

	@Override
	public MeshProfile.MessageSpec getSpec() {
		return opcode == OPCODE_NACK ? SPEC_NACK : SPEC;
	}

	@Override
	public void unpack() {}

	@Override
	public byte[] pack() {
		// Each cast keeps the low 16 bits, so hueRangeMin 0x0100 is written as 00 01 and a value
		// of 65536 would be written as 0. Nothing here checks that min is at most max.
		return parameters = ByteBuffer.allocate(LENGTH)
				.order(ByteOrder.LITTLE_ENDIAN)
				.putShort((short) hueRangeMin)
				.putShort((short) hueRangeMax)
				.putShort((short) saturationRangeMin)
				.putShort((short) saturationRangeMax)
				.array();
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
}
