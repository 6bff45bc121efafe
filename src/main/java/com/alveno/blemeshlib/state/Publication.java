/*
 * Pairs a publish address with its publish settings and converts them to and from bytes: 2 address
 * bytes or a 16-byte label UUID, then 5 settings bytes. The validity flag combines both parts. It
 * is recomputed by unpack and by restore, which links the parts to a network's groups, virtual
 * addresses and app keys.
 */
package com.alveno.blemeshlib.state;

import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshNetwork;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class Publication {

	private PublishAddress address;
	private PublishConfig config;

	private boolean invalid = false;

	public Publication(MeshGroup group) {
		this(new PublishAddress(group), new PublishConfig(group));
	}

	public Publication(PublishAddress address, PublishConfig config) {
		this.config = config;
		// config must be assigned first, because a group address copies its group's app key into
		// config.
		setAddress(address);
	}

	public Publication(ByteBuffer buf) {
		// Reads from the buffer's backing array at its current position. On success the position
		// advances 7 bytes, the length of the non-virtual form.
		this(buf.array(), buf.position());
		if (!invalid)
			((Buffer) buf).position(buf.position() + 7);
	}

	public Publication(byte[] data, int offset) {
		unpack(data, offset, false);
	}

	public Publication(byte[] data, int offset, boolean virtualAddress) {
		unpack(data, offset, virtualAddress);
	}

	public Publication(byte[] data) {
		// A 21-byte array is taken as the virtual form: 16 UUID bytes plus 5 settings bytes.
		unpack(data, 0, data.length == 21);
	}

	public byte[] pack() {
		return ByteBuffer.allocate(7 + (!address.isVirtual() ? 0 : 14))
				.put(address.pack())
				.put(config.pack())
				.array();
	}

	public void unpack(byte[] data, int offset, boolean virtualAddress) {
		if (data.length - offset < 7 + (!virtualAddress ? 0 : 14)) {
			invalid = true;
			return;
		}
		address = new PublishAddress(data, offset, virtualAddress);
		// Settings start right after the address, at offset+2, or at offset+16 after a label UUID.
		config = new PublishConfig(data, offset + 2 + (!virtualAddress ? 0 : 14));
		invalid = !address.isValid() || !config.isValid();
	}

	public void restore(MeshNetwork network, boolean active) {
		address.restore(network);
		// The app key is looked up only when the caller asks or the publication is active, so an
		// unassigned publication is not failed for a missing key.
		if (active || isActive())
			config.restore(network);
		invalid = !address.isValid() || !config.isValid();
	}

	public PublishAddress getAddress() {
		return address;
	}

	public void setAddress(PublishAddress address) {
		this.address = address;
		if (address.isGroup())
			config.setAppKey(address.getGroup().getKey());
	}

	public PublishConfig getConfig() {
		return config;
	}

	public void setConfig(PublishConfig config) {
		this.config = config;
	}

	public boolean isActive() {
		return !address.isUnassigned();
	}

	public boolean isValid() {
		return !invalid;
	}
}
