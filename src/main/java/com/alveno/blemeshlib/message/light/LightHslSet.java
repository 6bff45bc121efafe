/*
 * Builds the parameter bytes of a Light HSL Set message, sent under OPCODE or OPCODE_NACK
 * depending on the ack flag. Each constructor that takes an HSL stores its fields and then calls
 * pack. pack writes the packed HSL and the TID byte, and adds the transition time and raw delay
 * bytes only when a transition time was given. getSpec maps the opcode back to one of two
 * MessageSpec entries; the acknowledged one carries ACK, which equals LightHslStatus.OPCODE.
 */
package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.MeshUtils;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.state.HSL;
import com.alveno.blemeshlib.state.TransitionTime;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Mesh Light HSL Set message. */
public class LightHslSet extends MeshMessage {

	public static final String TAG = "LightHslSet";

	public static final String NAME = "Light HSL Set";
	public static final String NAME_NACK = "Light HSL Set Unacknowledged";
	public static final int OPCODE = 0x8276;
	public static final int OPCODE_NACK = 0x8277;
	public static final int ACK = 0x8278;
	public static final int TX_MODEL = 0x1309;
	public static final int RX_MODEL = 0x1307;

	public static final boolean ACK_OPTIONAL = true;

	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, LightHslSet.class);
	public static final MeshProfile.MessageSpec SPEC_NACK = new MeshProfile.MessageSpec(NAME_NACK, OPCODE_NACK, TX_MODEL, RX_MODEL, LightHslSet.class);

	/**
	 * Seven bytes hold the packed HSL plus one TID byte, which leaves six for the HSL; the two
	 * extra bytes of the full form carry the transition time and the delay.
	 */
	private static final int FULL_MESSAGE_LENGTH = 9;
	private static final int SHORT_MESSAGE_LENGTH = 7;

	private HSL hsl;
	private int tid;
	private TransitionTime transitionTime;
	private int delay;

	/**
	 * Builds the short form: transitionTime stays null and delay stays 0, so pack allocates
	 * SHORT_MESSAGE_LENGTH.
	 */
	public LightHslSet(HSL hsl, int tid) {
		this(hsl, tid, true);
	}

	public LightHslSet(HSL hsl, int tid, boolean ack) {
		super(ack ? OPCODE : OPCODE_NACK);
		this.hsl = hsl;
		this.tid = tid;
		pack();
	}

	public LightHslSet(HSL hsl, int tid, int transitionTime, int delay) {
		this(hsl, tid, transitionTime, delay, true);
	}

	/**
	 * Integer division drops the remainder, so a delay of 23 becomes raw 4, which getDelay reports
	 * back as 20.
	 */
	public LightHslSet(HSL hsl, int tid, int transitionTime, int delay, boolean ack) {
		// Raw delay is stored in steps of 5
		this(hsl, tid, new TransitionTime(transitionTime), delay / 5, ack);
	}

	public LightHslSet(HSL hsl, int tid, TransitionTime transitionTime, int delay, boolean ack) {
		super(ack ? OPCODE : OPCODE_NACK);
		this.hsl = hsl;
		this.tid = tid;
		this.transitionTime = transitionTime;
		// MeshUtils.applyRange is given bounds 0 and 0xFF, the span of the single delay byte that
		// pack writes.
		this.delay = MeshUtils.applyRange(delay, 0, 0xFF);
		pack();
	}

	public LightHslSet(MeshPDU pdu) {
		super(pdu);
	}

	@Override
	public MeshProfile.MessageSpec getSpec() {
		// Only OPCODE_NACK selects SPEC_NACK; OPCODE or any other value gets SPEC.
		return opcode != OPCODE_NACK ? SPEC : SPEC_NACK;
	}

	@Override
	public void unpack() {

	}

	@Override
	public byte[] pack() {
		ByteBuffer buffer = ByteBuffer.allocate(transitionTime != null ? FULL_MESSAGE_LENGTH : SHORT_MESSAGE_LENGTH).order(ByteOrder.LITTLE_ENDIAN);
		// The cast keeps only the low eight bits of tid, so 300 goes out as 44.
		buffer.put(hsl.pack()).put((byte) tid);
		if (transitionTime != null)
			buffer.put(transitionTime.pack()).put((byte) delay);
		// The new array replaces parameters on each call, so the bytes follow the fields as they
		// stand when pack runs.
		parameters = buffer.array();
		return parameters;
	}

	public HSL getHSL() {
		return hsl;
	}

	public int getTid() {
		return tid;
	}

	public int getTransitionTime() {
		return transitionTime.getTime();
	}

	/**
	 * Returns null for a message built without a transition time.
	 */
	public TransitionTime getTransitionTimeRaw() {
		return transitionTime;
	}

	public int getDelay() {
		return delay * 5;
	}

	public int getDelayRaw() {
		return delay;
	}

}
