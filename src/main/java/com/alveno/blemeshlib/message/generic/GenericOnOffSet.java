package com.alveno.blemeshlib.message.generic;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.MeshUtils;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.state.TransitionTime;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Bluetooth Mesh Generic OnOff Set Message (acknowledged/unacknowledged). */
public class GenericOnOffSet extends MeshMessage {
	/**
	 * Log tag used when unpack() rejects a received message.
	 */
	public static final String TAG = "GenericOnOffSet";

	/** Supported by Generic OnOff server models. */
	public static final int RX_MODEL = 0x1000;
	/** Supported by Generic OnOff client models. */
	public static final int TX_MODEL = 0x1001;
	public static final int OPCODE = 0x8202;
	/**
	 * The acknowledged form expects a Generic OnOff Status reply; the unacknowledged form expects
	 * none.
	 */
	public static final int ACK = GenericOnOffStatus.OPCODE;
	public static final String NAME = "Generic OnOff Set";
	public static final boolean ACK_OPTIONAL = true;

	public static final MeshProfile.MessageSpec SPEC =
			new MeshProfile.MessageSpec(NAME, OPCODE, GenericOnOffStatus.OPCODE, TX_MODEL, RX_MODEL, GenericOnOffSet.class);

	public static final int OPCODE_NACK = 0x8203;
	public static final String NAME_NACK = "Generic OnOff Set Unacknowledged";

	/**
	 * Built without a reply opcode, so the unacknowledged form waits for no status.
	 */
	public static final MeshProfile.MessageSpec SPEC_NACK =
			new MeshProfile.MessageSpec(NAME_NACK, OPCODE_NACK, TX_MODEL, RX_MODEL, GenericOnOffSet.class);

	/** Target state. Valid values: 0 or 1. */
	private int state;
	/** Transaction ID. */
	private int tid;
	/** Transition time. */
	private TransitionTime transitionTime; // optional
	/** Delay time (in 5ms steps). Valid range: 0 to 255. */
	private int delay; // optional

	/**
	 * Create a new Generic OnOff Set Message (acknowledged).
	 * @param state - target state
	 * @param tid - transaction ID
	 */
	public GenericOnOffSet(boolean state, int tid) {
		this(state, tid, true);
	}

	/**
	 * Create a new Generic OnOff Set Message (acknowledged/unacknowledged).
	 * @param state - target state
	 * @param tid - transaction ID
	 * @param acknowledged - set to true to create an acknowledged message; otherwise set to false
	 */
	public GenericOnOffSet(boolean state, int tid, boolean acknowledged) {
		// true becomes 1 and false becomes 0, the only state values unpack() accepts.
		this(state ? 1 : 0, tid, acknowledged);
	}

	/**
	 * Create a new Generic OnOff Set Message (acknowledged/unacknowledged).
	 * @param state - target state. Valid values: 0 or 1.
	 * @param tid - transaction ID
	 * @param acknowledged - set to true to create an acknowledged message; otherwise set to false
	 */
	public GenericOnOffSet(int state, int tid, boolean acknowledged) {
		// The opcode alone records acknowledged vs unacknowledged; getSpec() reads it back.
		super(acknowledged ? OPCODE : OPCODE_NACK);
		this.state = state;
		this.tid = tid;
		// No transition time is set here, so the packed parameters are just the 2 bytes state and
		// TID.
		pack();
	}

	/**
	 * Create a new Generic OnOff Set Message (acknowledged).
	 * @param state - target state
	 * @param tid - transaction ID
	 * @param transitionTime - transition time for this state change (in milliseconds)
	 * @param delay - delay time for this state change (in milliseconds)
	 */
	public GenericOnOffSet(boolean state, int tid, int transitionTime, int delay) {
		this(state, tid, transitionTime, delay, true);
	}

	/**
	 * Create a new Generic OnOff Set Message (acknowledged/unacknowledged).
	 * @param state - target state
	 * @param tid - transaction ID
	 * @param transitionTime - transition time for this state change (in milliseconds)
	 * @param delay - delay time for this state change (in milliseconds). Valid range: 0 to 1275.
	 * @param acknowledged - set to true to create an acknowledged message; otherwise set to false
	 */
	public GenericOnOffSet(boolean state, int tid, int transitionTime, int delay, boolean acknowledged) {
		// Integer division truncates: 1275 ms gives 255 steps, 7 ms gives 1 step (5 ms). Larger
		// values are limited to 255 steps by the constructor called here.
		this(state ? 1 : 0, tid, new TransitionTime(transitionTime), delay / 5, acknowledged); // convert milliseconds to 5ms steps
	}

	/**
	 * Create a new Generic OnOff Set Message (acknowledged/unacknowledged).
	 * @param state - target state. Valid values: 0 or 1.
	 * @param tid - transaction ID
	 * @param transitionTime - transition time for this state change
	 * @param delay - delay time for this state change (in 5ms steps). Valid range: 0 to 255.
	 * @param acknowledged - set to true to create an acknowledged message; otherwise set to false
	 */
	public GenericOnOffSet(int state, int tid, TransitionTime transitionTime, int delay, boolean acknowledged) {
		super(acknowledged ? OPCODE : OPCODE_NACK);
		this.state = state;
		this.tid = tid;
		this.transitionTime = transitionTime;
		// Limits delay to 0..255 so it fits the single byte written by pack(), e.g. 300 steps is
		// sent as 255.
		this.delay = MeshUtils.applyRange(delay, 0, 255);
		pack();
	}

	/**
	 * Used for received PDUs; this constructor sets none of the fields itself.
	 */
	public GenericOnOffSet(MeshPDU pdu) {
		super(pdu);
	}

	@Override
	public MeshProfile.MessageSpec getSpec() {
		// Any opcode other than OPCODE_NACK maps to the acknowledged spec.
		return opcode != OPCODE_NACK ? SPEC : SPEC_NACK;
	}

	@Override
	public byte[] pack() {
		// Pack message parameters
		ByteBuffer paramBuf = ByteBuffer.allocate(transitionTime != null ? 4 : 2).order(ByteOrder.LITTLE_ENDIAN);
		// Layout is state, TID, then optional transition time and delay. Both are cast to a byte,
		// so a TID of 256 is sent as 0.
		paramBuf.put((byte) state).put((byte) tid);
		// Transition time and delay are sent together or not at all, giving 4 or 2 bytes.
		if (transitionTime != null)
			paramBuf.put(transitionTime.pack()).put((byte) delay);
		// Also stores the array in parameters, so the constructors only need to call pack().
		return parameters = paramBuf.array();
	}

	@Override
	public void unpack() {
		// Unpack message parameters
		if (parameters.length != 2 && parameters.length != 4) { // invalid message length
			// Any other length, including 0, marks the message invalid and leaves the fields
			// unchanged.
			Log.e(TAG, "Invalid parameters length: " + parameters.length);
			invalid = true;
			return;
		}
		// Masking reads the bytes as unsigned 0..255 instead of -128..127.
		state = parameters[0] & 0xFF;
		tid = parameters[1] & 0xFF;
		// Only the 4-byte form carries transition time and delay; otherwise transitionTime stays
		// null.
		if (parameters.length != 2) {
			transitionTime = new TransitionTime(parameters[2]);
			delay = parameters[3] & 0xFF;
		}
		// Checked after the optional fields are read, so they are filled even when the state is
		// rejected.
		if (state >= 2) {
			Log.e(TAG, "Invalid state: " + state);
			invalid = true;
			return;
		}
	}

	public int getState() {
		return state;
	}

	public boolean isOn() {
		return state == 1;
	}

	public int getTid() {
		return tid;
	}

	/**
	 * @return the transition time for this state change (in milliseconds)
	 */
	public int getTransitionTime() {
		// Requires a transition time. It is null when none was given or received, so check
		// getTransitionTimeRaw() first.
		return transitionTime.getTime();
	}

	public TransitionTime getTransitionTimeRaw() {
		return transitionTime;
	}

	/**
	 * @return the delay time for this state change (in milliseconds)
	 */
	public int getDelay() {
		// Converts 5 ms steps back to milliseconds, e.g. 255 steps is 1275 ms.
		return delay * 5;
	}

	/** @return the delay for this state change (in 5ms steps) */
	public int getDelayRaw() {
		return delay;
	}
}
