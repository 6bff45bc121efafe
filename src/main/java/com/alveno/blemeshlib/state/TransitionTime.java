/*
 * Encodes a transition time in the same byte layout as the publish period, 6 bits of steps and a
 * 2-bit resolution, except that 0x3f steps marks an unknown time.
 */
package com.alveno.blemeshlib.state;

import com.alveno.blemeshlib.MeshProfile;

public class TransitionTime {

	/**
	 * 0x3f is reserved for unknown, so conversion from a time stops one step short of it.
	 */
	private static final int STEPS_MAX		= 0x3e;
	private static final int STEPS_UNKNOWN	= 0x3f;

	private int steps, resolution;

	public TransitionTime(int steps, int resolution) {
		this.steps = steps & 0x3f;
		this.resolution = resolution & 0x03;
	}

	/**
	 * Unlike the time constructor, this one and the two-int constructor keep 0x3f, which isUnknown
	 * then reports.
	 */
	public TransitionTime(byte value) {
		steps = value & 0x3f;
		resolution = value >> 6 & 0x03;
	}

	public TransitionTime(int time) {
		if (time == 0) {
			steps = 0;
			resolution = 0;
		} else if (time <= STEPS_MAX * MeshProfile.Config.TIME_RESOLUTION[0]) {
			steps = Math.max(time / MeshProfile.Config.TIME_RESOLUTION[0], 1);
			resolution = 0;
		} else if (time <= STEPS_MAX * MeshProfile.Config.TIME_RESOLUTION[1]) {
			steps = time / MeshProfile.Config.TIME_RESOLUTION[1];
			resolution = 1;
		} else if (time <= STEPS_MAX * MeshProfile.Config.TIME_RESOLUTION[2]) {
			steps = time / MeshProfile.Config.TIME_RESOLUTION[2];
			resolution = 2;
		} else {
			// Capped at 0x3e, so a long time never packs as unknown.
			steps = Math.min(time / MeshProfile.Config.TIME_RESOLUTION[3], STEPS_MAX);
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

	public boolean isUnknown() {
		return steps == STEPS_UNKNOWN;
	}
}
