/*
 * Holds a publication target address and, for group or virtual addresses, the matching network
 * object. The 16-bit value in address drives every type test; for a virtual address that value is
 * derived from the label UUID. For a virtual address, pack writes the UUID instead of the 2
 * little-endian bytes. restore swaps in the network's own group or virtual-address object and sets
 * the invalid flag when a group is unknown.
 */
package com.alveno.blemeshlib.state;

import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.MeshUtils;
import com.alveno.blemeshlib.network.MeshVirtualAddress;

import java.util.ArrayList;

public class PublishAddress {

	private int address;
	/**
	 * Filled only by the group constructor or by restore.
	 */
	private MeshGroup group;
	private MeshVirtualAddress virtualAddress;

	private boolean invalid = false;

	public PublishAddress(int address) {
		this.address = address;
	}

	public PublishAddress(MeshGroup group) {
		this(group.getAddress());
		this.group = group;
	}

	public PublishAddress(MeshVirtualAddress virtualAddress) {
		this(virtualAddress.getAddress());
		this.virtualAddress = virtualAddress;
	}

	public PublishAddress(byte[] data, int offset) {
		unpack(data, offset, false);
	}

	public PublishAddress(byte[] data, int offset, boolean virtualAddress) {
		unpack(data, offset, virtualAddress);
	}

	public PublishAddress(byte[] data) {
		// A 16-byte array is read as a label UUID, anything else as a 2-byte address.
		unpack(data, 0, data.length == 16);
	}

	public byte[] pack() {
		return !isVirtual() ? MeshUtils.numberBytesLE2(address) : virtualAddress.getUuidBytes();
	}

	/**
	 * The caller supplies enough bytes: 2 at offset, or 16 for a label UUID. Publication checks
	 * the total length before calling.
	 */
	public void unpack(byte[] data, int offset, boolean virtualAddress) {
		if (!virtualAddress) {
			address = (int) MeshUtils.numberFromBytesLE(data, offset, 2);
		} else {
			this.virtualAddress = new MeshVirtualAddress(MeshUtils.uuidFromBytes(data, offset));
			address = this.virtualAddress.getAddress();
		}
	}

	public void restore(MeshNetwork network) {
		if (isGroup()) {
			group = network.getGroup(address);
			if (group == null)
				invalid = true;
		} else if (isVirtual()) {
			ArrayList<MeshVirtualAddress> list = (ArrayList<MeshVirtualAddress>) network.getVirtualAddressMap().get(address);
			// A virtual address found in the network's map is replaced by the equal instance
			// stored there, so both share one object. One not found keeps its own object and stays
			// valid.
			if (list != null && list.contains(virtualAddress))
				virtualAddress = list.get(list.indexOf(virtualAddress));
		}
	}

	public int getAddress() {
		return address;
	}

	public MeshGroup getGroup() {
		return group;
	}

	public MeshVirtualAddress getVirtualAddress() {
		return virtualAddress;
	}

	public boolean isUnassigned() {
		return address == 0;
	}

	public boolean isUnicast() {
		return MeshProfile.isUnicastAddress(address);
	}

	public boolean isGroup() {
		return MeshProfile.isGroupAddress(address);
	}

	public boolean isFixedGroup() {
		return MeshProfile.isFixedGroupAddress(address);
	}

	public boolean isAllNodes() {
		return MeshProfile.isAllNodesAddress(address);
	}

	public boolean isVirtual() {
		return MeshProfile.isVirtualAddress(address);
	}

	public boolean isValidVirtual() {
		return isVirtual() && virtualAddress != null;
	}

	public boolean isValid() {
		// Zero, the unassigned address, is accepted along with every address
		// MeshProfile.isAddressValid accepts.
		return !invalid && (address == 0 || MeshProfile.isAddressValid(address));
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof PublishAddress) {
			PublishAddress other = (PublishAddress) o;
			// Only the 16-bit values are compared, so two virtual addresses with the same derived
			// address are equal.
			return other == this || address == other.getAddress();
		}
		return super.equals(o);
	}

	@Override
	public String toString() {
		return MeshUtils.hexAddr(address);
	}
}
