/*
 * Holds a node's relay state and relay retransmit settings and converts them to and from two
 * bytes. The first byte is the state; the second holds the retransmit count in bits 0-2 and the
 * interval steps in bits 3-7. The helpers translate those fields into a total transmit count and
 * into an interval of 10 per step. unpack sets the invalid flag for data shorter than 2 bytes or a
 * state above 2.
 */
package com.alveno.blemeshlib.state;

import com.alveno.blemeshlib.MeshUtils;

public class RelayConfig {

	private int state, retransmitCount, retransmitIntervalSteps;
	private boolean invalid = false;

	public RelayConfig(boolean relay) {
		// The 2 is the raw retransmit field, meaning 3 transmissions at step 0.
		this(relay ? 1 : 0, 2, 0);
	}

	public RelayConfig(boolean relay, int transmitCount, int transmitInterval) {
		// Begins at zero retransmits, then the setters convert: count 3 and interval 30 give
		// retransmit 2 and steps 30/10-1 = 2.
		this(relay ? 1 : 0, 0, 0);
		setTransmitCount(transmitCount);
		setTransmitInterval(transmitInterval);
	}

	public RelayConfig(int state, int retransmitCount, int retransmitIntervalSteps) {
		this.state = state;
		this.retransmitCount = MeshUtils.applyRange(retransmitCount, 0, 7);
		this.retransmitIntervalSteps = MeshUtils.applyRange(retransmitIntervalSteps, 0, 31);
	}

	public RelayConfig(byte[] data) {
		unpack(data);
	}

	public byte[] pack() {
		return new byte[] {
				(byte) state,
				(byte) (retransmitCount | (retransmitIntervalSteps << 3))
		};
	}

	public void unpack(byte[] data) {
		if (data.length < 2) {
			invalid = true;
			return;
		}
		state = data[0] & 0xff;
		int rtx = data[1] & 0xff;
		retransmitCount = rtx & 0x07;
		// rtx fits in 8 bits, so the steps land in 0..31.
		retransmitIntervalSteps = rtx >> 3;
		// 0: disabled, 1: enabled, 2: not supported
		if (state > 2)
			invalid = true;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public void setEnable(boolean enable) {
		// Only 0 and 1 can be set here; state 2 comes only from unpack, setState or the int
		// constructor.
		state = enable ? 1 : 0;
	}

	public boolean isEnabled() {
		return state == 1;
	}

	public boolean isSupported() {
		// Only state 2 reads as unsupported; every other value counts as supported.
		return state != 2;
	}

	public int getRetransmitCount() {
		return retransmitCount;
	}

	public void setRetransmitCount(int retransmitCount) {
		this.retransmitCount = retransmitCount;
	}

	public int getTransmitCount() {
		return retransmitCount + 1;
	}

	public void setTransmitCount(int transmitCount) {
		retransmitCount = MeshUtils.applyRange(transmitCount - 1, 0, 7);
	}

	public int getRetransmitIntervalSteps() {
		return retransmitIntervalSteps;
	}

	public void setRetransmitIntervalSteps(int retransmitIntervalSteps) {
		this.retransmitIntervalSteps = retransmitIntervalSteps;
	}

	public int getTransmitInterval() {
		// Step 0 gives 10 and step 31 gives 320.
		return (retransmitIntervalSteps + 1) * 10;
	}

	public void setTransmitInterval(int transmitInterval) {
		// Rounds down: 25 gives 25/10-1 = 1, which reads back as 20.
		retransmitIntervalSteps = MeshUtils.applyRange(transmitInterval / 10 - 1, 0, 31);
	}

	public boolean isValid() {
		return !invalid;
	}

	@Override
	public String toString() {
		return isEnabled() ? "ON (count=" + getTransmitCount() + ", interval=" + getTransmitInterval() + ")" : "OFF";
	}
}
