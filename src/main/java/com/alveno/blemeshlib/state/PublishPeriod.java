/*
 * Encodes a publish period as one byte: 6 bits of steps and a 2-bit resolution that indexes
 * MeshProfile.Config.TIME_RESOLUTION. getTime multiplies the steps by that resolution.
 */
package com.alveno.blemeshlib.state;

import com.alveno.blemeshlib.MeshProfile;

public class PublishPeriod {

	public static final int STEPS_MAX = 0x3f;

	private int steps, resolution;

	public PublishPeriod(int steps, int resolution) {
		this.steps = steps & STEPS_MAX;
		this.resolution = resolution & 0x03;
	}

	/**
	 * The byte is sign-extended before the shift, so the 0x03 mask is needed: 0x85 gives steps 5
	 * and resolution 2.
	 */
	public PublishPeriod(byte value) {
		steps = value & STEPS_MAX;
		resolution = value >> 6 & 0x03;
	}

	/**
	 * Picks the smallest resolution whose 63 steps reach the period, and steps round down. A
	 * literal 0 selects this overload, not the byte one.
	 */
	public PublishPeriod(int period) {
		if (period == 0) {
			steps = 0;
			resolution = 0;
		} else if (period <= STEPS_MAX * MeshProfile.Config.TIME_RESOLUTION[0]) {
			// At least one step, so a short non-zero period does not pack as zero.
			steps = Math.max(period / MeshProfile.Config.TIME_RESOLUTION[0], 1);
			resolution = 0;
		} else if (period <= STEPS_MAX * MeshProfile.Config.TIME_RESOLUTION[1]) {
			steps = period / MeshProfile.Config.TIME_RESOLUTION[1];
			resolution = 1;
		} else if (period <= STEPS_MAX * MeshProfile.Config.TIME_RESOLUTION[2]) {
			steps = period / MeshProfile.Config.TIME_RESOLUTION[2];
			resolution = 2;
		} else {
			// Longer periods are capped at 63 steps.
			steps = Math.min(period / MeshProfile.Config.TIME_RESOLUTION[3], STEPS_MAX);
			resolution = 3;
		}
	}

	public byte pack() {
		return (byte) (steps | resolution << 6);
	}

	public int getSteps() {
		return steps;
	}

	public int getResolution() {
		return resolution;
	}

	public int getTime() {
		return steps * MeshProfile.Config.TIME_RESOLUTION[resolution];
	}
}
