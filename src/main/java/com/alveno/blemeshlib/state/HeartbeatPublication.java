package com.alveno.blemeshlib.state;

import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshUtils;
import com.alveno.blemeshlib.security.MeshKey;
import com.alveno.blemeshlib.security.NetKey;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The HeartbeatPublication class represents the configuration for publishing Heartbeat messages to other Nodes,
 * including message destination, encryption key, rate and triggers.
 */
public class HeartbeatPublication {
	/**
	 * Destination address for Heartbeat messages.
	 *
	 * @see HeartbeatDstAddress
	 */
	private HeartbeatDstAddress dst;
	/** Network key used to encrypt Heartbeat messages. */
	private NetKey netKey;
	/** Global index value of network key. */
	private int netKeyIndex;
	/**
	 * Logarithmic value of the count of Heartbeat messages that are being published.
	 * <p>
	 * Values:
	 * <ul>
	 * <li>0x00 - Not publishing.</li>
	 * <li>0x01 - 0x11 - Publish 2 ^ (CountLog - 1) Heartbeat messages.</li>
	 * <li>0x12 - 0xFE - Prohibited</li>
	 * <li>0xFF - Publish 0xFFFF Heartbeat messages.</li>
	 * </ul>
	 */
	private int countLog;
	/** Decremental total published Heartbeat messages count. */
	private int count;
	/**
	 * Logarithmic value of the time interval of Heartbeat messages that are being published.
	 * <p>
	 * Values:
	 * <ul>
	 * <li>0x00 - Periodic publishing disabled.</li>
	 * <li>0x01 - 0x11 - Publish Heartbeats with a period of 2 ^ (PeriodLog - 1) seconds.</li>
	 * <li>0x12 - 0xFF - Prohibited</li>
	 * </ul>
	 */
	private int periodLog;
	/** TTL value for Heartbeat messages that are being published.<br>Range: 0-127 */
	private int ttl;
	/** Whether Heartbeat publication is triggered by a change in the state of the Relay feature. */
	private boolean onRelay;
	/** Whether Heartbeat publication is triggered by a change in the state of the proxy. */
	private boolean onProxy;
	/** Whether Heartbeat publication is triggered by a change in the state of the Friend feature. */
	private boolean onFriend;
	/** Whether Heartbeat publication is triggered by a change in the state of Low Power feature. */
	private boolean onLowPower;
	/** Whether this publication is invalid (i.e. network key missing, associated group missing, parse error). */
	private boolean invalid;

	/**
	 * Construct a HeartbeatPublication.
	 *
	 * @param dst       Destination address (see {@link #setDst(HeartbeatDstAddress)})
	 * @param countLog  Logarithmic value of transmitted Heartbeat messages count (see {@link #setCountLog(int)})
	 * @param periodLog Logarithmic value of Heartbeat interval (see {@link #setPeriodLog(int)})
	 * @param ttl       TTL to be used with Heartbeat messages (see {@link #setTTL(int)})
	 * @param triggers  Whether triggered publication should be enabled (ie. on all triggers)
	 */
	public HeartbeatPublication(HeartbeatDstAddress dst, NetKey netKey, int countLog, int periodLog, int ttl, boolean triggers) {
		// One flag drives all four triggers.
		this(dst, netKey, countLog, periodLog, ttl, triggers, triggers, triggers, triggers);
	}

	/**
	 * Construct a HeartbeatPublication with periodic publishing disabled.
	 *
	 * @param dst      Destination address
	 * @param ttl      TTL to be used with Heartbeat messages (see {@link #setTTL(int)})
	 * @param triggers Whether triggered publication should be enabled (ie. on all triggers)
	 */
	public HeartbeatPublication(HeartbeatDstAddress dst, NetKey netKey, int ttl, boolean triggers) {
		this(dst, netKey, 0, 0, ttl, triggers, triggers, triggers, triggers);
	}

	/**
	 * Construct a HeartbeatPublication with periodic publishing disabled.
	 *
	 * @param dst        Destination address
	 * @param ttl        TTL to be used with Heartbeat messages
	 * @param onRelay    Whether Heartbeat publication is triggered by a change in the state of the Relay feature
	 * @param onProxy    Whether Heartbeat publication is triggered by a change in the state of the proxy
	 * @param onFriend   Whether Heartbeat publication is triggered by a change in the state of the friend feature
	 * @param onLowPower Whether Heartbeat publication is triggered by a change in the state of the Low Power feature
	 */
	public HeartbeatPublication(HeartbeatDstAddress dst, NetKey netKey, int ttl, boolean onRelay, boolean onProxy, boolean onFriend, boolean onLowPower) {
		this(dst, netKey, 0, 0, ttl, onRelay, onProxy, onFriend, onLowPower);
	}

	/**
	 * Construct an empty HeartbeatPublication with periodic publishing disabled.
	 *
	 * @param netKey Network key (see {@link #setNetKey(NetKey)})
	 */
	public HeartbeatPublication(NetKey netKey) {
		// Destination 0 makes isPublishing false.
		this(new HeartbeatDstAddress(0), netKey, 0, 0, 0, false, false, false, false);
	}

	/**
	 * Construct a HeartbeatPublication.
	 *
	 * @param dst        Destination address (see {@link #setDst(HeartbeatDstAddress)})
	 * @param countLog   Logarithmic value of transmitted Heartbeat messages count (see {@link #setCountLog(int)})
	 * @param periodLog  Logarithmic value of Heartbeat interval (see {@link #setPeriodLog(int)})
	 * @param ttl        TTL to be used with Heartbeat messages (see {@link #setTTL(int)})
	 * @param onRelay    Whether Heartbeat publication is triggered by a change in the state of the Relay feature
	 * @param onProxy    Whether Heartbeat publication is triggered by a change in the state of the proxy
	 * @param onFriend   Whether Heartbeat publication is triggered by a change in the state of the friend feature
	 * @param onLowPower Whether Heartbeat publication is triggered by a change in the state of the Low Power feature
	 */
	public HeartbeatPublication(HeartbeatDstAddress dst, NetKey netKey, int countLog, int periodLog, int ttl, boolean onRelay, boolean onProxy, boolean onFriend, boolean onLowPower) {
		this.dst = dst;
		// The index is taken from the key. With a null key it keeps its default of 0.
		setNetKey(netKey);
		// 0xFF bypasses the range check because it stands for 0xFFFF messages. Other values are
		// held to 0..0x11.
		this.countLog = (countLog != 0xFF) ? MeshUtils.applyRange(countLog, 0, 0x11) : countLog;
		this.periodLog = MeshUtils.applyRange(periodLog, 0, 0x11);
		this.ttl = MeshUtils.applyRange(ttl, 0, 0x7F);
		this.onRelay = onRelay;
		this.onProxy = onProxy;
		this.onFriend = onFriend;
		this.onLowPower = onLowPower;
	}

	/**
	 * Construct a HeartbeatPublication from packed data.
	 *
	 * @param data   Packed data
	 * @param offset Offset of the input data
	 */
	public HeartbeatPublication(byte[] data, int offset) {
		unpack(data, offset);
	}

	/** Pack this HeartbeatPublication to a byte array. */
	public byte[] pack() {
		// Feature bits are 1 Relay, 2 Proxy, 4 Friend, 8 Low Power, matching unpack and toString.
		short features = 0;
		if (onRelay)
			features |= 1;
		if (onProxy)
			features |= 2;
		if (onFriend)
			features |= 4;
		if (onLowPower)
			features |= 8;

		// Layout is 9 bytes: dst(2), countLog, periodLog, ttl, features(2), key index(2). unpack
		// reads the same order.
		return ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN).
				put(dst.pack()).
				put((byte) countLog).
				put((byte) periodLog).
				put((byte) ttl).
				putShort(features).
				put(MeshKey.packIndex(netKeyIndex)).
				array();
	}

	/** Unpack data to the HeartbeatPublication. */
	public void unpack(byte[] data, int offset) {
		// The length must be exactly 9 bytes from offset; trailing bytes also fail. On failure no
		// field is set, so dst stays null for an object built from bytes.
		if (data.length - offset != 9) {
			invalid = true;
			return;
		}

		ByteBuffer buffer = ByteBuffer.wrap(data, offset, 9).order(ByteOrder.LITTLE_ENDIAN);
		dst = new HeartbeatDstAddress(buffer.getShort() & 0xFFFF);
		countLog = buffer.get() & 0xFF;
		periodLog = buffer.get() & 0xFF;
		ttl = buffer.get() & 0xFF;
		short features = buffer.getShort();
		onRelay = (features & 1) != 0;
		onProxy = (features & 2) != 0;
		onFriend = (features & 4) != 0;
		onLowPower = (features & 8) != 0;
		// The top two bits of the 16-bit field are dropped.
		netKeyIndex = buffer.getShort() & 0x3FFF;

		// Out-of-range values are still stored as read; they only mark the object invalid.
		if (!dst.isValid() || ttl > 0x7F || (countLog > 0x11 && countLog != 0xFF) || periodLog > 0x11)
			invalid = true;
	}

	/**
	 * Restore the associated dst address of the HeartbeatDstAddress and NetKey.<br>
	 * Call this method to restore the HeartbeatPublication after parsing it from packed data.
	 *
	 * @param network {@link MeshNetwork}
	 */
	public void restore(MeshNetwork network) {
		// The key is resolved first; if it is missing, dst is not restored at all. invalid is
		// never reset here.
		netKey = network.getNetKey(netKeyIndex);
		if (netKey == null) {
			invalid = true;
			return;
		}
		dst.restore(network);
		if (!dst.isValid()) {
			invalid = true;
			return;
		}
	}

	/** Calculate the periodLog value to represent the given period. */
	public static int periodLog(int period) {
		// Rounds up to the next power of two, plus one, capped at 0x11. Example: period 10 gives
		// log 4 (16 >= 10), so 5, which getPeriod turns back into 16 s. Period 1 gives 1, and a
		// negative period also gives 1.
		if (period == 0)
			return 0;
		int log = 0;
		while (period > 1 << log)
			log++;
		return Math.min(log + 1, 0x11);
	}

	/**
	 * Get the destination address for Heartbeat messages (see also {@link HeartbeatDstAddress}).
	 *
	 * @return Destination address
	 */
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

	/** Get the network key. */
	public NetKey getNetKey() {
		return netKey;
	}

	/** Set the network key, can be null (the cached index is then kept). */
	public void setNetKey(NetKey netKey) {
		this.netKey = netKey;
		if (netKey != null)
			netKeyIndex = netKey.getIndex();
	}

	/** Get the global index value of network key. */
	public int getNetKeyIndex() {
		return netKeyIndex;
	}

	/** Set the global index value of network key. */
	public void setNetKeyIndex(int netKeyIndex) {
		this.netKeyIndex = netKeyIndex;
	}

	/** Get the logarithmic value of the count of transmitted Heartbeat messages. */
	public int getCountLog() {
		return countLog;
	}

	/**
	 * Set the logarithmic value of the count of Heartbeat messages that are being transmitted.
	 *
	 * @param countLog Logarithmic transmission count
	 */
	public void setCountLog(int countLog) {
		this.countLog = countLog;
	}

	/** Initialize the decremental total published Heartbeat messages count. */
	public void initCount() {
		// countLog 0xFF gives 0xFFFF and 0 gives 0; otherwise the count is 2^(countLog-1), e.g. 5
		// gives 16.
		count = countLog == 0xFF ? 0xFFFF : (countLog > 0 ? (int) Math.pow(2, countLog - 1) : 0);
	}

	/** Get the decremental total published Heartbeat messages count. */
	public int getCount() {
		// While count is 0 (not initialised or used up), the value derived from countLog is
		// reported instead.
		return count > 0 ? count : (countLog > 0 ? (int) Math.pow(2, countLog - 1) : 0);
	}

	/** Set the decremental total published Heartbeat messages count. */
	public void setCount(int count) {
		// countLog follows count, rounded up: 10 gives 5, which reads back as 16.
		this.count = count;
		this.countLog = countLog(count);
	}

	/** Decrement the decremental total published Heartbeat messages count. */
	public boolean decCount() {
		// 0xFFFF is never decremented. Each other step recomputes countLog. Returns true when
		// count is 0, including when it was already 0.
		if (count > 0 && count != 0xFFFF)
			countLog = countLog(--count);
		return count == 0;
	}

	/** Get the logarithmic value of Heartbeat publishing interval. */
	public int getPeriodLog() {
		return periodLog;
	}

	/** Get the Heartbeat publishing interval in seconds. */
	public int getPeriod() {
		return periodLog > 0 ? (int) Math.pow(2, periodLog - 1) : 0;
	}

	/** Check whether this heartbeat publication publishes messages. */
	public boolean isPublishing() {
		// Only the destination decides this; countLog and periodLog are not checked.
		return dst.getAddress() != 0;
	}

	/** Check whether this heartbeat publication publishes Heartbeat messages periodically. */
	public boolean isPublishingPeriodically() {
		return isPublishing() && countLog != 0 && periodLog != 0;
	}

	/**
	 * Set the logarithmic value of Heartbeat publishing interval.
	 *
	 * @param periodLog Logarithmic publication period
	 */
	public void setPeriodLog(int periodLog) {
		this.periodLog = periodLog;
	}

	/** Get the TTL used for Heartbeat messages that are being transmitted. */
	public int getTTL() {
		return ttl;
	}

	/**
	 * Set the TTL used for Heartbeat messages that are being transmitted.
	 *
	 * @param ttl TTL value for Heartbeat messages
	 */
	public void setTTL(int ttl) {
		this.ttl = ttl;
	}

	/** Check whether Heartbeat publication is triggered by a change in the state of the Relay feature. */
	public boolean isTriggeredOnRelay() {
		return onRelay;
	}

	/** Set whether Heartbeat publication is triggered by a change in the state of the Relay feature. */
	public void setOnRelay(boolean onRelay) {
		this.onRelay = onRelay;
	}

	/** Check whether Heartbeat publication is triggered by a change in the state of the proxy. */
	public boolean isTriggeredOnProxy() {
		return onProxy;
	}

	/** Set whether Heartbeat publication is triggered by a change in the state of the proxy. */
	public void setOnProxy(boolean onProxy) {
		this.onProxy = onProxy;
	}

	/** Check whether Heartbeat publication is triggered by a change in the state of the Friend feature. */
	public boolean isTriggeredOnFriend() {
		return onFriend;
	}

	/** Set whether Heartbeat publication is triggered by a change in the state of the Friend feature. */
	public void setOnFriend(boolean onFriend) {
		this.onFriend = onFriend;
	}

	/** Check whether Heartbeat publication is triggered by a change in the state of the Low Power feature. */
	public boolean isTriggeredOnLowPower() {
		return onLowPower;
	}

	/** Set whether Heartbeat publication is triggered by a change in the state of the Low Power feature. */
	public void setOnLowPower(boolean onLowPower) {
		this.onLowPower = onLowPower;
	}

	/** Whether the HeartbeatPublication is valid (i.e. parsing and restoring successful). */
	public boolean isValid() {
		return !invalid;
	}

	@Override
	public String toString() {
		// 0x0001 - Relay; 0x0002 - Proxy; 0x0004 - Friend; 0x0008 - Low Power.
		short features = (short) ((onRelay ? 1 : 0) |
									((onProxy ? 1 : 0) << 1) |
									((onFriend ? 1 : 0) << 2) |
									((onLowPower ? 1 : 0) << 3));

		// Reports the count from getCount, not the raw countLog.
		return "Heartbeat Publication: dst=" + dst + ", key= " + netKeyIndex +
				", count=" + getCount() + ", period=" + getPeriod() + ", ttl=" + ttl + ", features=" + features;
	}

	/** Calculate the countLog value to represent the given count. */
	public static int countLog(int count) {
		// Rounds up: 16 gives 5 and 17 gives 6. Any count of 0xFFFF or more gives 0xFF; a negative
		// count gives 1.
		if (count >= 0xFFFF)
			return 0xFF;
		if (count == 0)
			return 0;
		int log = 0;
		while (count > 1 << log)
			log++;
		return log + 1;
	}
}
