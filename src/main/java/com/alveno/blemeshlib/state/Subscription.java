/*
 * Holds one subscription address of a model, optionally tied to the network's group or
 * virtual-address object. A plain address packs as 2 little-endian bytes and a virtual one as its
 * 16-byte label UUID, with the 16-bit address derived from that UUID. restore links the address to
 * the network and decides validity: only group or virtual addresses pass, and a group must exist
 * in the network.
 */
package com.alveno.blemeshlib.state;

import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.MeshUtils;
import com.alveno.blemeshlib.network.MeshVirtualAddress;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class Subscription {

	private int address;
	private MeshGroup group;
	private MeshVirtualAddress virtualAddress;

	private boolean invalid = false;

	public Subscription(MeshGroup group) {
		this.group = group;
		this.address = group.getAddress();
	}

	public Subscription(MeshVirtualAddress virtualAddress) {
		this.virtualAddress = virtualAddress;
		this.address = virtualAddress.getAddress();
	}

	public Subscription(ByteBuffer buf) {
		// Reads 2 bytes and advances the buffer, so repeated calls read a list of addresses.
		address = buf.getShort() & 0xffff;
	}

	public Subscription(byte[] data, int offset) {
		unpack(data, offset, false);
	}

	public Subscription(byte[] data, int offset, boolean virtualAddress) {
		unpack(data, offset, virtualAddress);
	}

	public Subscription(byte[] data) {
		// A 16-byte array is read as a label UUID, anything else as a 2-byte address.
		unpack(data, 0, data.length == 16);
	}

	public byte[] pack() {
		return !isVirtual() ? MeshUtils.numberBytesLE2(address) : virtualAddress.getUuidBytes();
	}

	public void unpack(byte[] data, int offset, boolean virtualAddress) {
		if (data.length - offset < (!virtualAddress ? 2 : 16)) {
			invalid = true;
			return;
		}
		if (!virtualAddress) {
			address = (int) MeshUtils.numberFromBytesLE(data, offset, 2);
		} else {
			this.virtualAddress = new MeshVirtualAddress(MeshUtils.uuidFromBytes(data, offset));
			address = this.virtualAddress.getAddress();
		}
	}

	public void restore(MeshNetwork network) {
		// Recomputed from scratch: an address that is neither group nor virtual, such as a unicast
		// one, is invalid.
		invalid = !isGroup() && !isVirtual();
		if (isGroup()) {
			group = network.getGroup(address);
			if (group == null)
				invalid = true;
		} else if (isVirtual()) {
			ArrayList<MeshVirtualAddress> list = (ArrayList<MeshVirtualAddress>) network.getVirtualAddressMap().get(address);
			// A virtual address found in the network's map is replaced by the stored equal
			// instance. One not found keeps its own object and still counts as valid.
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

	public boolean isGroup() {
		return MeshProfile.isGroupAddress(address);
	}

	public boolean isVirtual() {
		return MeshProfile.isVirtualAddress(address);
	}

	public boolean isValidVirtual() {
		return isVirtual() && virtualAddress != null;
	}

	public boolean isValid() {
		return !invalid;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof Subscription) {
			Subscription other = (Subscription) o;
			// Only the 16-bit addresses are compared, as in PublishAddress.
			return other == this || address == other.getAddress();
		}
		return super.equals(o);
	}

	@Override
	public String toString() {
		// Prints decimal, whereas PublishAddress prints hex.
		return Integer.toString(getAddress());
	}
}
