package com.alveno.blemeshlib.state;

import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.MeshUtils;

/**
 * The HeartbeatDstAddress class represents an address to which a Heartbeat message is published.
 */
public class HeartbeatDstAddress {
	/** Address. */
	private int address;
	/** Associated group of this address (null for unassigned or fixed group). */
	private MeshGroup group;
	/** Whether this address is invalid (i.e. linked group missing). */
	private boolean invalid;

	/**
	 * Construct a new HeartbeatDstAddress.
	 *
	 * @param address Address value
	 */
	public HeartbeatDstAddress(int address) {
		this.address = address;
	}

	/**
	 * Construct a new HeartbeatDstAddress.
	 *
	 * @param group Associated group
	 */
	public HeartbeatDstAddress(MeshGroup group) {
		// The group must be non-null. Its address is taken once, here.
		this(group.getAddress());
		this.group = group;
	}

	/**
	 * Construct a HeartbeatDstAddress from packed data.
	 *
	 * @param data   Packed data
	 * @param offset Offset of the input data
	 */
	public HeartbeatDstAddress(byte[] data, int offset) {
		unpack(data, offset);
	}

	/**
	 * Pack this HeartbeatDstAddress to a byte array.
	 *
	 * @return Packed HeartbeatDstAddress
	 */
	public byte[] pack() {
		return MeshUtils.numberBytesLE2(address);
	}

	/**
	 * Unpack a HeartbeatDstAddress from packed data.
	 *
	 * @param data   Packed data
	 * @param offset Offset of the input data
	 */
	public void unpack(byte[] data, int offset) {
		// Only the 2-byte address is read, little-endian at offset. The group link is left for
		// restore.
		address = (int) MeshUtils.numberFromBytesLE(data, offset, 2);
	}

	/**
	 * Restore the associated group of the HeartbeatDstAddress.<br>
	 * Call this method to restore the HeartbeatDstAddress after parsing it from packed data.
	 * The address is marked invalid if the associated group could not be found.
	 *
	 * @param network {@link MeshNetwork} instance
	 */
	public void restore(MeshNetwork network) {
		// Only group-range addresses are looked up; for any other address the group field is left
		// as it is.
		if (isGroup()) {
			group = network.getGroup(address);
			// Once set, invalid is never cleared, even by a later successful restore.
			if (group == null)
				invalid = true;
		}
	}

	/** Get the address. */
	public int getAddress() {
		return address;
	}

	/** Get the associated group (null for unassigned or fixed group). */
	public MeshGroup getGroup() {
		return group;
	}

	/**
	 * Check if the address is in the Unicast Address range.
	 *
	 * @return {@code True} if the address is in the Unicast Address range
	 */
	public boolean isUnicast() {
		return MeshProfile.isUnicastAddress(address);
	}

	/**
	 * Check if the address is in the Group Address range.
	 *
	 * @return {@code True} if the address is in the Group Address range
	 */
	public boolean isGroup() {
		return MeshProfile.isGroupAddress(address);
	}

	/**
	 * Check if the address is a Fixed Group address.
	 *
	 * @return {@code True} if the address is a Fixed Group address
	 */
	public boolean isFixedGroup() {
		return MeshProfile.isFixedGroupAddress(address);
	}

	/**
	 * Check if the address is the All Nodes address (0xFFFF).
	 *
	 * @return {@code True} if the address is the All Nodes address
	 */
	public boolean isAllNodes() {
		return MeshProfile.isAllNodesAddress(address);
	}

	/** Check whether the HeartbeatDstAddress is valid (i.e. restored group is found, address in a valid range). */
	public boolean isValid() {
		// Address 0 (unassigned) counts as valid. A non-zero address outside the unicast, group
		// and fixed-group checks does not.
		return !invalid && (address == 0 || isUnicast() || isGroup() || isFixedGroup());
	}

	@Override
	public String toString() {
		return MeshUtils.hexAddr(address);
	}
}
