package com.alveno.blemeshlib.message.generic;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.state.TransitionTime;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Bluetooth Mesh Generic OnOff Status Message (unacknowledged). */
public class GenericOnOffStatus extends MeshMessage {
	public static final String TAG = "GenericOnOffStatus";

	/**
	 * Status messages are sent without expecting a reply.
	 */
	public static final boolean ACKNOWLEDGED = false;

	/** Supported by Generic OnOff client models. */
	public static final int RX_MODEL = 0x1001;
	/** Supported by Generic OnOff server models. */
	public static final int TX_MODEL = 0x1000;
	public static final int OPCODE = 0x8204;
	public static final String NAME = "Generic OnOff Status";

	public static final MeshProfile.MessageSpec SPEC =
			new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, GenericOnOffStatus.class);

	/** Current state. Valid values: 0 or 1. */
	private int presentState;
	/** Target state. Valid values: 0 or 1. */
	private int targetState; // optional
	/** Remaining time for a transition to the target state. */
	private TransitionTime remainingTime; // optional

	/**
	 * @param state - present state
	 */
	public GenericOnOffStatus(boolean state) {
		this(state ? 1 : 0);
	}

	/**
	 * @param presentState - present state. Valid values: 0 or 1.
	 */
	public GenericOnOffStatus(int presentState) {
		super(OPCODE);
		this.presentState = presentState;
		// Only the present state is packed, giving 1 byte.
		pack();
	}

	/**
	 * @param presentState - present state
	 * @param targetState - target state
	 * @param remainingTime - remaining time for a transition to the target state (in milliseconds)
	 */
	public GenericOnOffStatus(boolean presentState, boolean targetState, int remainingTime) {
		// The TransitionTime built here is what makes pack() emit the 3-byte form.
		this(presentState ? 1 : 0, targetState ? 1 : 0, new TransitionTime(remainingTime));
	}

	/**
	 * @param presentState - present state. Valid values: 0 or 1.
	 * @param targetState - target state. Valid values: 0 or 1.
	 * @param remainingTime - remaining time for a transition to the target state
	 */
	public GenericOnOffStatus(int presentState, int targetState, TransitionTime remainingTime) {
		super(OPCODE);
		this.presentState = presentState;
		this.targetState = targetState;
		this.remainingTime = remainingTime;
		pack();
	}

	public GenericOnOffStatus(MeshPDU pdu) {
		super(pdu);
	}

	@Override
	public MeshProfile.MessageSpec getSpec() {
		return SPEC;
	}

	@Override
	public byte[] pack() {
		// Pack message parameters
		ByteBuffer paramBuf = ByteBuffer.allocate(remainingTime != null ? 3 : 1).order(ByteOrder.LITTLE_ENDIAN);
		paramBuf.put((byte) presentState);
		// Target state and remaining time travel together: 3 bytes with a remaining time, 1 byte
		// without.
		if (remainingTime != null)
			paramBuf.put((byte) targetState).put(remainingTime.pack());
		return parameters = paramBuf.array();
	}

	@Override
	public void unpack() {
		// Unpack message parameters
		if (parameters.length != 1 && parameters.length != 3) { // invalid message length
			// Only 1 or 3 bytes are valid; any other length marks the message invalid.
			Log.e(TAG, "Invalid parameters length: " + parameters.length);
			invalid = true;
			return;
		}
		presentState = parameters[0] & 0xFF;
		// In the 1-byte form targetState keeps its default 0 and remainingTime stays null.
		if (parameters.length != 1) {
			targetState = parameters[1] & 0xFF;
			remainingTime = new TransitionTime(parameters[2]);
		}
		if (presentState >= 2) {
			Log.e(TAG, "Invalid present state: " + presentState);
			invalid = true;
			return;
		}
		// Also runs for the 1-byte form, where targetState is 0 and passes.
		if (targetState >= 2) {
			Log.e(TAG, "Invalid target state: " + targetState);
			invalid = true;
		}
	}

	public int getPresentState() {
		return presentState;
	}

	public int getTargetState() {
		return targetState;
	}

	public TransitionTime getRemainingTime() {
		return remainingTime;
	}

	public boolean isOn() {
		return presentState == 1;
	}

	public boolean changingState() {
		// True whenever the 3-byte form was used, whatever the remaining time value is.
		return remainingTime != null;
	}

	public boolean willBeOn() {
		// Only meaningful when changingState() is true; otherwise targetState is 0 and this
		// returns false.
		return targetState == 1;
	}
}
