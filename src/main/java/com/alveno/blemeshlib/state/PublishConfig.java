/*
 * Holds a model's publish settings and converts them to and from a 5-byte little-endian form. The
 * bytes are: key index with the friendship-credential flag, TTL, period byte, and one byte packing
 * retransmit count and interval steps. Constructors that take a transmit count and an interval
 * convert them to the stored retransmit fields; the others take those fields directly. unpack sets
 * the invalid flag for an out-of-range TTL. restore resolves the key index to an AppKey from a
 * network and sets the flag when none is found.
 */
package com.alveno.blemeshlib.state;

import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshUtils;
import com.alveno.blemeshlib.security.AppKey;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PublishConfig {

	/**
	 * Only the low 12 bits are read back by unpack; bit 0x1000 of the same 16-bit field carries
	 * the friendship-credential flag.
	 */
	private int appKeyIndex;
	private AppKey appKey;
	private int ttl;
	private PublishPeriod period;
	private int retransmitCount, retransmitIntervalSteps;
	private boolean friendshipCredential;

	private boolean invalid = false;

	public PublishConfig(MeshGroup group) {
		// The 2 here is the raw retransmit field, meaning 3 transmissions, and step 0 gives
		// getTransmitInterval 50.
		this(group.getKey(), new PublishPeriod(0), 255, 2, 0, false);
	}

	public PublishConfig(MeshGroup group, PublishPeriod period, int ttl, int transmissionCount, int transmissionInterval) {
		this(group.getKey(), period, ttl, transmissionCount, transmissionInterval);
	}

	public PublishConfig() {
		this(null, new PublishPeriod(0), 255, 2, 0, false);
	}

	public PublishConfig(PublishPeriod period, int ttl, int transmissionCount, int transmissionInterval) {
		this((AppKey) null, period, ttl, transmissionCount, transmissionInterval);
	}

	public PublishConfig(AppKey key, PublishPeriod period, int ttl, int transmissionCount, int transmissionInterval) {
		// Starts from zero retransmits, then the setters convert. For example, transmissionCount 4
		// gives retransmit count 3, and interval 200 gives steps 200/50-1 = 3.
		this(key, period, ttl, 0, 0, false);
		setTransmitCount(transmissionCount);
		setTransmitInterval(transmissionInterval);
	}

	public PublishConfig(AppKey key, PublishPeriod period, int ttl, int retransmitCount, int retransmitIntervalSteps, boolean friendshipCredential) {
		setAppKey(key);
		this.period = period;
		// 255 means the default TTL and is kept as is
		this.ttl = ttl != 255 ? ttl & 0x7f : ttl;
		this.retransmitCount = MeshUtils.applyRange(retransmitCount, 0, 7);
		// The bounds match the bit widths in the packed byte: 3 bits for the count and 5 for the
		// steps.
		this.retransmitIntervalSteps = MeshUtils.applyRange(retransmitIntervalSteps, 0, 31);
		this.friendshipCredential = friendshipCredential;
	}

	public PublishConfig(byte[] data, int offset) {
		unpack(data, offset);
	}

	public byte[] pack() {
		int key = appKeyIndex;
		if (friendshipCredential) key |= 0x1000;
		// Count goes in bits 0-2 and steps in bits 3-7, so count 2 with steps 3 packs as 2 | 3<<3
		// = 0x1A.
		return ByteBuffer.allocate(5)
				.order(ByteOrder.LITTLE_ENDIAN)
				.putShort((short) key)
				.put((byte) ttl)
				.put(period.pack())
				.put((byte) (retransmitCount | (retransmitIntervalSteps << 3)))
				.array();
	}

	public void unpack(byte[] data, int offset) {
		ByteBuffer buf = ByteBuffer.wrap(data, offset, 5).order(ByteOrder.LITTLE_ENDIAN);
		short key = buf.getShort();
		friendshipCredential = (key & 0x1000) != 0;
		appKeyIndex = key & 0xfff;
		ttl = buf.get() & 0xff;
		period = new PublishPeriod(buf.get());
		int rtx = buf.get() & 0xff;
		retransmitCount = rtx & 0x07;
		// rtx is at most 255, so the shift leaves a value in 0..31.
		retransmitIntervalSteps = rtx >> 3;
		// Values 128 to 254 are rejected; 255 stays allowed, matching the constructor's special
		// case.
		if (ttl > 127 && ttl != 255)
			invalid = true;
	}

	public void restore(MeshNetwork network) {
		// Run after unpack to fill appKey; until then only the index is known.
		appKey = network.getAppKey(appKeyIndex);
		if (appKey == null)
			invalid = true;
	}

	public AppKey getAppKey() {
		return appKey;
	}

	public void setAppKey(AppKey appKey) {
		this.appKey = appKey;
		// A null key leaves the previous index in place.
		if (appKey != null)
			appKeyIndex = appKey.getIndex();
	}

	public int getAppKeyIndex() {
		return appKeyIndex;
	}

	public void setAppKeyIndex(int appKeyIndex) {
		this.appKeyIndex = appKeyIndex;
	}

	public int getTTL() {
		return ttl;
	}

	public void setTTL(int ttl) {
		this.ttl = ttl;
	}

	public PublishPeriod getPeriod() {
		return period;
	}

	public void setPeriod(PublishPeriod period) {
		this.period = period;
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
		// Takes the total number of sends, so 1 means no retransmission.
		retransmitCount = MeshUtils.applyRange(transmitCount - 1, 0, 7);
	}

	public int getRetransmitIntervalSteps() {
		return retransmitIntervalSteps;
	}

	public void setRetransmitIntervalSteps(int retransmitIntervalSteps) {
		this.retransmitIntervalSteps = retransmitIntervalSteps;
	}

	public int getTransmitInterval() {
		// 50 per step: step 0 gives 50 and step 31 gives 1600.
		return (retransmitIntervalSteps + 1) * 50;
	}

	public void setTransmitInterval(int transmitInterval) {
		// Integer division rounds down: 120 gives 120/50-1 = 1, which reads back as 100.
		retransmitIntervalSteps = MeshUtils.applyRange(transmitInterval / 50 - 1, 0, 31);
	}

	public boolean isFriendshipCredential() {
		return friendshipCredential;
	}

	public void setFriendshipCredential(boolean friendshipCredential) {
		this.friendshipCredential = friendshipCredential;
	}

	public boolean isValid() {
		return !invalid;
	}
}
