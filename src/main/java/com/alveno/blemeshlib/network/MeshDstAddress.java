package com.alveno.blemeshlib.network;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.MeshUtils;

/**
 * Represents a destination address.
 */
public class MeshDstAddress {

	private int address = 0;
	/**
	 * Set only by the virtual address constructor; null for all other destinations.
	 */
	private MeshVirtualAddress virtualAddress;

	public MeshDstAddress(int address) {
		this.address = address;
	}

	public MeshDstAddress(MeshNode node) {
		this(node.getAddress());
	}

	public MeshDstAddress(MeshElement element) {
		this(element.getAddress());
	}

	public MeshDstAddress(MeshGroup group) {
		this(group.getAddress());
	}

	/**
	 * address holds the 16-bit value derived from the label. The label stays reachable through
	 * getVirtualAddress.
	 */
	public MeshDstAddress(MeshVirtualAddress virtualAddress) {
		this(virtualAddress.getAddress());
		this.virtualAddress = virtualAddress;
	}

	public int getAddress() {
		return address;
	}

	public MeshVirtualAddress getVirtualAddress() {
		return virtualAddress;
	}

	/**
	 * Check if the address is unicast.
	 * @return {@code true} if the address is unicast, {@code false} otherwise
	 */
	public boolean isUnicast() {
		return MeshProfile.isUnicastAddress(address);
	}

	/**
	 * Check if the address is a group address.
	 * @return {@code true} if the address is a group address, {@code false} otherwise
	 */
	public boolean isGroup() {
		return MeshProfile.isGroupAddress(address);
	}

	/**
	 * Check if the address is a fixed group address.
	 * @return {@code true} if the address is a fixed group address, {@code false} otherwise
	 */
	public boolean isFixedGroup() {
		return MeshProfile.isFixedGroupAddress(address);
	}

	/**
	 * Check if the address is the "All Nodes" address.
	 * @return {@code true} if the address is the "All Nodes" address, {@code false} otherwise
	 */
	public boolean isAllNodes() {
		return MeshProfile.isAllNodesAddress(address);
	}

	/**
	 * Check if the address is a virtual address.
	 * @return {@code true} if the address is a virtual address, {@code false} otherwise
	 */
	public boolean isVirtual() {
		return MeshProfile.isVirtualAddress(address);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof MeshDstAddress) {
			MeshDstAddress d = (MeshDstAddress) obj;
			// Only the 16-bit address is compared. Two virtual addresses whose labels give the
			// same value are equal, and the label is ignored.
			return d == this || address == d.getAddress();
		}
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return address;
	}

	@Override
	public String toString() {
		return MeshUtils.hexAddr(address);
	}

}
