package com.alveno.blemeshlib.state;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.MeshUtils;

/**
 * The HeartbeatSrcAddress class represents an address that is used as source for Heartbeat messages.
 */
public class HeartbeatSrcAddress {
	/** Address. */
	private int address;

	/**
	 * Construct a HeartbeatSrcAddress.
	 *
	 * @param address Address value
	 */
	public HeartbeatSrcAddress(int address) {
		this.address = address;
	}

	/**
	 * Construct a HeartbeatSrcAddress from packed data.
	 *
	 * @param data   Packed data
	 * @param offset Offset of the input data
	 */
	public HeartbeatSrcAddress(byte[] data, int offset) {
		unpack(data, offset);
	}

	/**
	 * Pack this HeartbeatSrcAddress to a byte array.
	 *
	 * @return Packed HeartbeatSrcAddress
	 */
	public byte[] pack() {
		// Two bytes, the inverse of unpack.
		return MeshUtils.numberBytesLE2(address);
	}

	/**
	 * Unpack a HeartbeatSrcAddress from packed data.
	 *
	 * @param data   Packed data
	 * @param offset Offset of the input data
	 */
	public void unpack(byte[] data, int offset) {
		// Reads a 2-byte little-endian address at offset; any value is accepted here, and isValid
		// judges it.
		address = (int) MeshUtils.numberFromBytesLE(data, offset, 2);
	}

	/** Get the address. */
	public int getAddress() {
		return address;
	}

	/**
	 * Check if the address is in the Unicast Address range.
	 *
	 * @return {@code True} if the address is in the Unicast Address range
	 */
	public boolean isUnicast() {
		return MeshProfile.isUnicastAddress(address);
	}

	/** Check whether the HeartbeatSrcAddress is valid. */
	public boolean isValid() {
		// Zero (no source) and unicast addresses are the only valid sources; group addresses are
		// rejected.
		return address == 0 || isUnicast();
	}

	@Override
	public String toString() {
		return MeshUtils.hexAddr(address);
	}
}
