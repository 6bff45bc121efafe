package com.alveno.blemeshlib.state;

import com.alveno.blemeshlib.MeshUtils;

/**
 * The NetTransmitConfig class represents configuration data of Network Transmit state,
 * including retransmit count and interval.
 */
public class NetTransmitConfig {
	/** Number of retransmissions for each message. */
	private int retransmitCount;
	/** Timer interval for retransmissions (actual interval will be (retransmitIntervalSteps + 1) * 10). */
	private int retransmitIntervalSteps;
	/** Whether the NetTransmitConfig is invalid (i.e. parse error). */
	private boolean invalid;

	/** Construct a NetTransmitConfig. The retransmit count starts at 2, and the interval at 0 (10 milliseconds). */
	public NetTransmitConfig() {
		// 2 retransmissions means 3 transmissions in total; steps 0 means 10 ms.
		this.retransmitCount = 2;
		this.retransmitIntervalSteps = 0;
	}

	/**
	 * Construct a NetTransmitConfig.
	 *
	 * @param transmitCount    Number Network Transmissions
	 * @param transmitInterval Network Transmission Interval in milliseconds
	 */
	public NetTransmitConfig(int transmitCount, int transmitInterval) {
		// Both setters range-check independently, so their order does not matter.
		setTransmitCount(transmitCount);
		setTransmitInterval(transmitInterval);
	}

	/**
	 * Construct a NetTransmitConfig from packed data.
	 *
	 * @param data Packed data
	 */
	public NetTransmitConfig(byte[] data) {
		unpack(data);
	}

	/** Pack this NetTransmitConfig to a byte array. */
	public byte[] pack() {
		// Bits 0-2 hold the count and bits 3-7 the steps; e.g. count 2 with steps 1 packs to 0x0A.
		// The values are not masked here.
		return new byte[] { (byte) (retransmitCount | (retransmitIntervalSteps << 3)) };
	}

	/** Unpack data to the NetTransmitConfig. */
	public void unpack(byte[] data) {
		if (data.length < 1) {
			invalid = true;
			return;
		}
		// Only the first byte is used; extra bytes are ignored.
		int octet = data[0] & 0xFF;
		retransmitCount = octet & 7;
		// The shift of an unsigned octet keeps steps within 0..31.
		retransmitIntervalSteps = octet >> 3;
	}

	/** Get the number of retransmissions for each message. */
	public int getRetransmitCount() {
		return retransmitCount;
	}

	/**
	 * Set the number of retransmissions for each message.
	 *
	 * @param retransmitCount Number Network Retransmissions
	 */
	public void setRetransmitCount(int retransmitCount) {
		this.retransmitCount = retransmitCount;
	}

	/** Get the number of transmissions for each message (retransmit count + 1). */
	public int getTransmitCount() {
		return retransmitCount + 1;
	}

	/**
	 * Set the number of transmissions for each message (retransmit count + 1).
	 *
	 * @param transmitCount Number Network Transmissions
	 */
	public void setTransmitCount(int transmitCount) {
		// Transmissions 1..8 map to retransmissions 0..7; 0 or less also gives 0.
		this.retransmitCount = MeshUtils.applyRange(transmitCount - 1, 0, 7);
	}

	/**
	 * Get the Network Retransmit Interval Steps - Timer interval for retransmissions.<br>
	 * The actual interval will be (retransmitIntervalSteps + 1) * 10 milliseconds.
	 */
	public int getRetransmitIntervalSteps() {
		return retransmitIntervalSteps;
	}

	/**
	 * Set the Network Retransmit Interval Steps - Timer interval for retransmissions.<br>
	 * The actual interval will be (retransmitIntervalSteps + 1) * 10 milliseconds.
	 *
	 * @param retransmitIntervalSteps Network Retransmission Interval Steps
	 */
	public void setRetransmitIntervalSteps(int retransmitIntervalSteps) {
		this.retransmitIntervalSteps = retransmitIntervalSteps;
	}

	/**
	 * Get the Network Retransmit Interval - Timer interval for retransmissions in milliseconds.<br>
	 * The actual interval will be (retransmitIntervalSteps + 1) * 10 milliseconds.
	 */
	public int getTransmitInterval() {
		return (retransmitIntervalSteps + 1) * 10;
	}

	/**
	 * Set the Network Retransmit Interval - Timer interval for retransmissions in milliseconds.<br>
	 * The actual interval will be (retransmitIntervalSteps + 1) * 10 milliseconds.
	 *
	 * @param transmitInterval Network Transmission Interval in milliseconds
	 */
	public void setTransmitInterval(int transmitInterval) {
		// Truncated to 10 ms units: 25 ms gives steps 1 (20 ms), anything under 20 ms gives 10 ms,
		// and the maximum is 31 (320 ms).
		this.retransmitIntervalSteps = MeshUtils.applyRange(transmitInterval / 10 - 1, 0, 31);
	}

	/** Whether the NetTransmitConfig is valid (i.e. parsing successful). */
	public boolean isValid() {
		return !invalid;
	}

	@Override
	public String toString() {
		return "Transmit count=" + getTransmitCount() + ", interval=" + getTransmitInterval();
	}
}
