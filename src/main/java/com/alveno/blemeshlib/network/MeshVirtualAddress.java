/*
 * Models a virtual address as a label UUID, the label's bytes, and an address computed once from
 * those bytes by MeshSecurity.virtualAddressHash; the optional name is the only field that can
 * change afterwards.
 */
package com.alveno.blemeshlib.network;

import com.alveno.blemeshlib.MeshUtils;
import com.alveno.blemeshlib.security.MeshSecurity;

import java.util.UUID;

/**
 * Represents a virtual address.
 */
public class MeshVirtualAddress {

	private String name;
	private UUID label;
	private byte[] uuidBytes;
	private int address;

	public MeshVirtualAddress(UUID label) {
		this.label = label;
		this.uuidBytes = MeshUtils.uuidBytes(label);
		this.address = MeshSecurity.virtualAddressHash(uuidBytes);
	}

	public MeshVirtualAddress(String name, UUID label) {
		this(label);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public UUID getLabel() {
		return label;
	}

	public byte[] getUuidBytes() {
		return uuidBytes;
	}

	public int getAddress() {
		return address;
	}

	/**
	 * Get the Hash parameter of this virtual address.
	 * @see MeshSecurity#virtualAddressHash(byte[])
	 * @return Hash parameter
	 */
	public int getHash() {
		// Clears bit 0x8000 and keeps all other bits, e.g. address 0x8123 gives hash 0x0123.
		return address & ~0x8000;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof MeshVirtualAddress) {
			MeshVirtualAddress a = (MeshVirtualAddress) obj;
			// Two instances are equal when their labels match, whatever their names.
			return a == this || label.equals(a.label);
		}
		return super.equals(obj);
	}

}
