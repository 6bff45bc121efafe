package com.alveno.blemeshlib.network;

import android.bluetooth.BluetoothDevice;

import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshUtils;
import com.alveno.blemeshlib.security.NetKey;

/**
 * Represents a proxy.
 */
public class MeshProxy {

	/**
	 * Set only for a Network ID proxy. Hash and random are set only for a Node Identity proxy.
	 */
	private NetKey netKey;
	private MeshNode node;
	/**
	 * Copied from the device at construction. The name can be null when the device has none
	 * cached.
	 */
	private String address, name;
	private BluetoothDevice device;
	private byte[] hash, random;
	private long numHash, numRandom;
	private int rssi;

	/**
	 * Create a new proxy.
	 * @param netKey is the NetKey that is used to create this proxy
	 * @param device is a Bluetooth device object
	 * @param rssi is the Received Signal Strength Indication (RSSI)
	 */
	public MeshProxy(NetKey netKey, BluetoothDevice device, int rssi) {
		this.netKey = netKey;
		this.device = device;
		this.address = device.getAddress();
		this.name = device.getName();
		this.rssi = rssi;
	}

	/**
	 * Create a new Node Identity proxy.
	 * @param hash is the Hash parameter using for filtering
	 * @param random is the Random parameter using for filtering
	 * @param device is a Bluetooth device object
	 * @param rssi is the Received Signal Strength Indication (RSSI)
	 */
	public MeshProxy(byte[] hash, byte[] random, BluetoothDevice device, int rssi) {
		// netKey stays null for this kind of proxy. The arrays are kept by reference, not copied.
		this.hash = hash;
		this.random = random;
		// Numeric forms are computed once here, not on each getter call.
		this.numHash = MeshUtils.numberFromBytesBE(hash);
		this.numRandom = MeshUtils.numberFromBytesBE(random);
		this.device = device;
		this.address = device.getAddress();
		this.name = device.getName();
		this.rssi = rssi;
	}

	/**
	 * Check if the Network ID proxy type is used.
	 * @return {@code true} if the Network ID proxy type is used, {@code false} otherwise
	 */
	public boolean isNetworkID() {
		// The type is decided by random alone; hash is not checked.
		return random == null;
	}

	/**
	 * Check if the Node Identity proxy type is used.
	 * @return {@code true} if the Node Identity proxy type is used, {@code false} otherwise
	 */
	public boolean isNodeIdentity() {
		return random != null;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	public String getAddress() {
		return address;
	}

	public String getName() {
		return name;
	}

	public NetKey getNetKey() {
		return netKey;
	}

	public MeshNode getNode() {
		return node;
	}

	/**
	 * node starts null and is set only through setNode.
	 */
	public void setNode(MeshNode node) {
		this.node = node;
	}

	/**
	 * Get the Hash parameter of this Node Identity proxy.
	 * @return Hash parameter
	 */
	public byte[] getHash() {
		return hash;
	}

	/**
	 * Get the Random parameter of this Node Identity proxy.
	 * @return Random parameter
	 */
	public byte[] getRandom() {
		return random;
	}

	/**
	 * Get the Hash parameter of this Node Identity proxy as a number.
	 * @return Hash parameter
	 */
	public long getNumHash() {
		return numHash;
	}

	/**
	 * Get the Random parameter of this Node Identity proxy as a number.
	 * @return Random parameter
	 */
	public long getNumRandom() {
		return numRandom;
	}

	/**
	 * Get the Received Signal Strength Indication (RSSI).
	 * @return RSSI
	 */
	public int getRssi() {
		return rssi;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof MeshProxy) {
			MeshProxy p = (MeshProxy) obj;
			// Equality depends only on the Bluetooth device; RSSI, key and node are ignored, so a
			// rescanned device matches its earlier entry.
			return device.equals(p.device);
		}
		return super.equals(obj);
	}

}
