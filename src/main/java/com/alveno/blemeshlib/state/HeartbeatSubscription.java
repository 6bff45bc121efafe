package com.alveno.blemeshlib.state;

import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The HeartbeatSubscription class is used to configure Heartbeat messages processing.
 */
public class HeartbeatSubscription {
	/** Source address for Heartbeat messages. */
	private HeartbeatSrcAddress src;
	/**
	 * Destination address for Heartbeat messages.
	 *
	 * @see HeartbeatDstAddress
	 */
	private HeartbeatDstAddress dst;
	/**
	 * Logarithmic value of Heartbeat messages processing period.
	 * <p>
	 * Values:
	 * <ul>
	 * <li>0x00 - Heartbeat subscription disabled.</li>
	 * <li>0x01 - 0x11 - Heartbeat subscription for 2 ^ (PeriodLog - 1) seconds.</li>
	 * <li>0x12 - 0xFF - Prohibited.</li>
	 * </ul>
	 */
	private int periodLog;

	// Status only values.

	/**
	 * Logarithmic value of the count of received Heartbeat messages (-1 if absent).
	 * <p>
	 * Values:
	 * <ul>
	 * <li>0x00 - No Heartbeat messages received. <i>Count</i> value is 0.</li>
	 * <li>0x01 - 0x11 - <i>Count</i> value is 2 ^ (CountLog - 1).</li>
	 * <li>0x12 - 0xFE - Prohibited</li>
	 * <li>0xFF - <i>Count</i> value is 0xFFFF or more.</li>
	 * </ul>
	 */
	private int countLog = -1;
	/** See {@link #countLog}. */
	private int minHops;
	/** See {@link #countLog}. */
	private int maxHops;
	/** Whether the HeartbeatSubscription is invalid (i.e. parse error, associated group missing). */
	private boolean invalid;

	/**
	 * Construct a HeartbeatSubscription.
	 *
	 * @param src       Source address
	 * @param dst       Destination address
	 * @param periodLog Logarithmic value of Heartbeat interval
	 */
	public HeartbeatSubscription(HeartbeatSrcAddress src, HeartbeatDstAddress dst, int periodLog) {
		// countLog stays -1, so pack writes the 5-byte form without status fields.
		this.src = src;
		this.dst = dst;
		this.periodLog = MeshUtils.applyRange(periodLog, 0, 0x11);
	}

	/**
	 * Construct a HeartbeatSubscription.
	 *
	 * @param src       Source address
	 * @param dst       Destination address
	 * @param periodLog Logarithmic value of Heartbeat interval
	 * @param countLog  Logarithmic value of received Heartbeat messages count
	 * @param minHops   Minimum hops for received Heartbeat messages count
	 * @param maxHops   Maximum hops for received Heartbeat messages count
	 */
	public HeartbeatSubscription(HeartbeatSrcAddress src, HeartbeatDstAddress dst, int periodLog, int countLog, int minHops, int maxHops) {
		this.src = src;
		this.dst = dst;
		this.periodLog = MeshUtils.applyRange(periodLog, 0, 0x11);
		// Clamped to 0..0x11, so 0xFF cannot be set through this constructor, though unpack
		// accepts it.
		this.countLog = MeshUtils.applyRange(countLog, 0, 0x11);
		this.minHops = MeshUtils.applyRange(minHops, 0, 0x7F);
		this.maxHops = MeshUtils.applyRange(maxHops, 0, 0x7F);
	}

	/**
	 * Construct a HeartbeatSubscription from packed data.
	 *
	 * @param data   Packed data
	 * @param offset Offset of the input data
	 */
	public HeartbeatSubscription(byte[] data, int offset, boolean statusOnly) {
		unpack(data, offset, statusOnly);
	}

	/** Construct an empty HeartbeatSubscription. */
	public HeartbeatSubscription() {
		// All-zero values make isSubscribed false.
		this(new HeartbeatSrcAddress(0), new HeartbeatDstAddress(0), 0);
	}

	/** Pack this HeartbeatSubscription to a byte array. */
	public byte[] pack() {
		// The 8-byte status form is used only when countLog is not -1; otherwise the 5-byte form
		// is used.
		ByteBuffer buffer = ByteBuffer.allocate(countLog != -1 ? 8 : 5).order(ByteOrder.LITTLE_ENDIAN).
				put(src.pack()).
				put(dst.pack()).
				put((byte) periodLog);
		if (countLog != -1)
			buffer.put((byte) countLog).
					put((byte) minHops).
					put((byte) maxHops);

		return buffer.array();
	}

	/** Unpack data to the HeartbeatSubscription. */
	public void unpack(byte[] data, int offset, boolean statusOnly) {
		// Only a minimum length is checked; bytes beyond the 5 or 8 read are ignored.
		if (data.length - offset < (statusOnly ? 8 : 5)) {
			invalid = true;
			return;
		}

		ByteBuffer buffer = ByteBuffer.wrap(data, offset, statusOnly ? 8 : 5).order(ByteOrder.LITTLE_ENDIAN);
		src = new HeartbeatSrcAddress(buffer.getShort() & 0xFFFF);
		dst = new HeartbeatDstAddress(buffer.getShort() & 0xFFFF);
		periodLog = buffer.get() & 0xFF;
		if (statusOnly) {
			countLog = buffer.get() & 0xFF;
			minHops = buffer.get() & 0xFF;
			maxHops = buffer.get() & 0xFF;
		}
		// Without status fields, countLog stays -1 and the hop counts stay 0, so those checks
		// pass.
		if (!src.isValid() || !dst.isValid() || periodLog > 0x11 ||
				((countLog > 0x11 && countLog != 0xFF) || minHops > 0x7F || maxHops > 0x7F))
			invalid = true;
	}

	/**
	 * Restore the associated dst address of the HeartbeatDstAddress.<br>
	 * Call this method to restore the HeartbeatSubscription after parsing it from packed data.
	 *
	 * @param network {@link MeshNetwork}
	 */
	public void restore(MeshNetwork network) {
		// Only dst is resolved. invalid is never cleared.
		dst.restore(network);
		if (!dst.isValid()) {
			invalid = true;
			return;
		}
	}

	/** Calculate the periodLog value to represent the given period. */
	public static int periodLog(int period) {
		// Counts the bits of period, which rounds down to a power of two. Example: 10 gives 4, so
		// getPeriod returns 8; 16 gives 5 (16 s). Zero or negative gives 0, and the result is
		// capped at 0x11.
		int log = 0;
		while (period >= 1 << log)
			log++;
		return Math.min(log, 0x11);
	}

	/** Get the source address for Heartbeat messages (see also {@link HeartbeatSrcAddress}). */
	public HeartbeatSrcAddress getSrc() {
		return src;
	}

	/**
	 * Set the source address for Heartbeat messages (see also {@link HeartbeatSrcAddress}).
	 *
	 * @param src Source address
	 */
	public void setSrc(HeartbeatSrcAddress src) {
		this.src = src;
	}

	/** Get the destination address for Heartbeat messages (see also {@link HeartbeatDstAddress}). */
	public HeartbeatDstAddress getDst() {
		return dst;
	}

	/**
	 * Set the destination address for Heartbeat messages (see also {@link HeartbeatDstAddress}).
	 *
	 * @param dst Destination address
	 */
	public void setDst(HeartbeatDstAddress dst) {
		this.dst = dst;
	}

	/** Get the logarithmic value of the count of received Heartbeat messages. */
	public int getCountLog() {
		return countLog;
	}

	/**
	 * Set the logarithmic value of the count of received Heartbeat messages.
	 *
	 * @param countLog Logarithmic reception count
	 */
	public void setCountLog(int countLog) {
		this.countLog = countLog;
	}

	/** Get the number of received Heartbeat messages. */
	public int getCount() {
		// -1 and 0 give 0. For 0xFF, Math.pow(2, 254) cast to int saturates to Integer.MAX_VALUE.
		return countLog > 0 ? (int) Math.pow(2, countLog - 1) : 0;
	}

	/** Get the logarithmic value of Heartbeat processing period in seconds. */
	public int getPeriodLog() {
		return periodLog;
	}

	/**
	 * Set the logarithmic value of Heartbeat processing period in seconds.
	 *
	 * @param periodLog Logarithmic processing period
	 */
	public void setPeriodLog(int periodLog) {
		this.periodLog = periodLog;
	}

	/** Get the Heartbeat processing period in seconds. */
	public int getPeriod() {
		return periodLog > 0 ? (int) Math.pow(2, periodLog - 1) : 0;
	}

	/** Get the minimum number of hops of received Heartbeat messages. */
	public int getMinHops() {
		return minHops;
	}

	/**
	 * Set the minimum number of hops of received Heartbeat messages.
	 *
	 * @param minHops Minimum number of hops
	 */
	public void setMinHops(int minHops) {
		this.minHops = minHops;
	}

	/** Get the maximum number of hops of received Heartbeat messages. */
	public int getMaxHops() {
		return maxHops;
	}

	/**
	 * Set the maximum number of hops of received Heartbeat messages.
	 *
	 * @param maxHops Maximum number of hops
	 */
	public void setMaxHops(int maxHops) {
		this.maxHops = maxHops;
	}

	/** Check whether this heartbeat subscription is active. */
	public boolean isSubscribed() {
		// Source, destination and period must all be non-zero.
		return src.getAddress() != 0 && dst.getAddress() != 0 && periodLog != 0;
	}

	/** Whether the HeartbeatSubscription is valid (i.e. parsing successful). */
	public boolean isValid() {
		return !invalid;
	}

	@Override
	public String toString() {
		return "Heartbeat Subscription: src=" + src + ", dst=" + dst + ", period=" + getPeriod() +
				(countLog == -1 ? "" : ", count=" + getCount() + ", min=" + minHops + ", max=" + maxHops);
	}

	/** Calculate the countLog value to represent the given count. */
	public static int countLog(int count) {
		// Rounds down, unlike the publication version: 10 gives 4 (count 8), 0 gives 0, and 0xFFFF
		// or more gives 0xFF.
		if (count >= 0xFFFF)
			return 0xFF;
		int log = 0;
		while (count >= 1 << log)
			log++;
		return log;
	}
}
