package com.alveno.blemeshlib.state;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The HSL class represents HSL (Hue, Saturation, Lightness) value.
 */
public class HSL {
	/** Hue value */
	private int hue;
	/** Saturation value */
	private int saturation;
	/** Lightness value */
	private int lightness;

	/** Construct an empty HSL. */
	public HSL() {}

	/**
	 * Construct a new HSL.
	 *
	 * @param hue        Hue value in HSL
	 * @param saturation Saturation value
	 * @param lightness  Lightness value
	 */
	public HSL(int hue, int saturation, int lightness) {
		this.hue = hue;
		this.saturation = saturation;
		this.lightness = lightness;
	}

	/**
	 * Construct a new HSL.
	 *
	 * @param hue        Hue value in HSL
	 * @param saturation Saturation value
	 * @param lightness  Lightness value
	 */
	public HSL(float hue, float saturation, float lightness) {
		// Degrees are scaled to the 16-bit range and truncated, e.g. 180 gives 0.5 * 65535 =
		// 32767. Nothing is clamped, so inputs outside 0..360 or 0..1 are stored as they come.
		this.hue = (int) (hue / 360.0f * 0xFFFF);
		this.saturation = (int) (saturation * 0xFFFF);
		this.lightness = (int) (lightness * 0xFFFF);
	}

	/**
	 * Construct a new HSL struct from packed data.
	 *
	 * @param data Packed data
	 * @param offset Offset of the input data
	 */
	public HSL(byte[] data, int offset) {
		// Reads exactly 6 little-endian bytes starting at offset. Fewer than 6 bytes after offset
		// makes wrap throw.
		this(ByteBuffer.wrap(data, offset, 6).order(ByteOrder.LITTLE_ENDIAN));
	}

	/** Construct a new HSL from packed {@link ByteBuffer}. */
	public HSL(ByteBuffer data) {
		unpack(data);
	}

	/** Pack this HSL to a byte array. */
	public byte[] pack() {
		// Wire order is lightness, hue, saturation, which is not the constructor order; unpack
		// must read the same order. Each value keeps only its low 16 bits.
		return ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN).
				putShort((short) lightness).
				putShort((short) hue).
				putShort((short) saturation).
				array();
	}

	/** Unpack data to the HSL. */
	public void unpack(ByteBuffer data) {
		// getShort sign-extends, so the mask restores the unsigned range 0..65535.
		lightness = data.getShort() & 0xFFFF;
		hue = data.getShort() & 0xFFFF;
		saturation = data.getShort() & 0xFFFF;
	}

	/** Get the Lightness. */
	public int getLightness() {
		return lightness;
	}

	/** Set the Lightness. */
	public void setLightness(int lightness) {
		this.lightness = lightness;
	}

	/** Get the Lightness. */
	public float getLightnessHSL() {
		return lightness / (float) 0xFFFF;
	}

	/** Set the Lightness. */
	public void setLightness(float lightness) {
		this.lightness = (int) (lightness * 0xFFFF);
	}

	/** Get the Hue. */
	public int getHue() {
		return hue;
	}

	/** Set the Hue. */
	public void setHue(int hue) {
		this.hue = hue;
	}

	/** Get the Hue. */
	public float getHueHSL() {
		// The int product stays in range: 360 * 65535 is 23,592,600. For example, 32767 gives
		// about 179.99.
		return 360 * hue / (float) 0xFFFF;
	}

	/** Set the Hue. */
	public void setHue(float hue) {
		this.hue = (int) (hue / 360.0f * 0xFFFF);
	}

	/** Get the Saturation. */
	public int getSaturation() {
		return saturation;
	}

	/** Set the Saturation. */
	public void setSaturation(int saturation) {
		this.saturation = saturation;
	}

	/** Get the Saturation. */
	public float getSaturationHSL() {
		return saturation / (float) 0xFFFF;
	}

	/** Set the Saturation. */
	public void setSaturation(float saturation) {
		this.saturation = (int) (saturation * 0xFFFF);
	}

	@Override
	public String toString() {
		return "HSL(" + hue + ", " + saturation + ", " + lightness + ")";
	}
}
