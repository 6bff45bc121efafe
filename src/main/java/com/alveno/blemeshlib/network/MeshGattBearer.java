package com.alveno.blemeshlib.network;

import android.util.Log;

import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.MeshUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashSet;

/**
 * GATT Bearer ({@link ProxyProtocol} realization). Manages the connection with a Mesh Proxy node.
 */
public class MeshGattBearer extends ProxyProtocol implements NetworkOutputInterface {

	private MeshProxy proxy;
	/**
	 * Local record of what was last sent to the proxy, not read back from it. It is reset on each
	 * new connection.
	 */
	private int filterType = 0;
	private HashSet<Integer> filterList = new HashSet<>();
	public static final String TAG = "MeshGattBearer";

	public MeshGattBearer(MeshNetwork network, MeshProxy proxy) {
		super(network, proxy.getDevice(), MeshProfile.Uuid.MESH_PROXY_SERVICE_UUID, MeshProfile.Uuid.MESH_PROXY_DATA_IN_UUID,
				MeshProfile.Uuid.MESH_PROXY_DATA_OUT_UUID, 33);
		this.proxy = proxy;
	}

	/**
	 * Get the proxy that belongs to this bearer.
	 * @return proxy
	 */
	public MeshProxy getProxy() {
		return proxy;
	}

	@Override
	public void sendPDU(MeshPDU pdu) {
		// Network PDU
		sendMessage(0, pdu.getNetworkPDU());
	}

	public void sendSecureNetworkBeacon(SecureNetworkBeacon beacon) {
		// Mesh beacon
		sendMessage(1, beacon.generate());
	}

	/**
	 * Send a proxy configuration message to the proxy node.
	 * @param pdu is the message to send
	 */
	public void sendProxyConfiguration(final byte[] pdu) {
		// Re-posts itself so PDU creation and sending always run on the operation handler thread.
		if (!usingOperationHandler()) {
			operationHandler.post(new Runnable() {
				@Override
				public void run() {
					sendProxyConfiguration(pdu);
				}
			});
			return;
		}

		// Null means the PDU could not be built, and nothing is sent.
		byte[] data = network.getNetworkLayer().createProxyConfigPDU(proxy, pdu);
		if (data == null) {
			Log.e(TAG, logPrefix + "Proxy config PDU creation failure");
			return;
		}

		// Proxy configuration
		sendMessage(2, data);
	}

	/**
	 * Get the type of the filter list on the proxy node.
	 * @return filter list type
	 */
	public int getFilterType() {
		return filterType;
	}

	/**
	 * Get the list of addresses on the filter list on the proxy node.
	 * @return list of addresses
	 */
	public HashSet<Integer> getFilterList() {
		return filterList;
	}

	/**
	 * Set the filter list type on the proxy node.
	 * @param filterType is the filter type to set
	 */
	public void setFilterType(int filterType) {
		Log.d(TAG, logPrefix + "Set filter type: " + filterType);
		this.filterType = filterType;
		// The local set is cleared together with the type change. clearFilterList relies on this
		// to empty it.
		this.filterList.clear();
		// Opcode 0 followed by the filter type byte.
		sendProxyConfiguration(new byte[] {0, (byte) (filterType & 0xff)});
	}

	/**
	 * Set a custom filter option.
	 * @param option is the filter option (-1: Provisioner, -2: All Nodes, -3: Groups, -4: Everything)
	 */
	public void setCustomFilter(int option) {
		switch (option) {
			case -1:
				Log.d(TAG, logPrefix + "Set custom filter: Provisioner");
				setFilterType(0);
				break;

			case -2:
				Log.d(TAG, logPrefix + "Set custom filter: All Nodes");
				setFilterType(0);
				filterListAdd(0xFFFF);
				break;

			case -4:
				Log.d(TAG, logPrefix + "Set custom filter: Everything");
				setFilterType(1);
				break;

			case -3:
				Log.d(TAG, logPrefix + "Set custom filter: Groups");
				setFilterType(0);

				// One slot for 0xFFFF plus one per group. With two groups the list is {0xFFFF, g1,
				// g2}.
				int[] filterGroups = new int[network.numGroups() + 1];
				int i = 0; filterGroups[i++] = 0xFFFF;
				for (MeshGroup group : network.getGroups())
					filterGroups[i++] = group.getAddress();
				filterListAdd(filterGroups);
				break;

			default:
				Log.d(TAG, logPrefix + "Invalid custom filter: " + option);
				return;
		}
	}

	/**
	 * Clear the filter list on the proxy node.
	 * @see #setFilterType(int)
	 */
	public void clearFilterList() {
		Log.d(TAG, logPrefix + "Clear filter list");
		setFilterType(filterType);
	}

	/**
	 * Add an address in the proxy filter list.
	 * @param addr address to add
	 */
	public void filterListAdd(int addr) {
		filterListAdd(new int[] {addr});
	}

	/**
	 * Add a list of addresses in the filter list.
	 * @param addr addresses to add
	 */
	public void filterListAdd(int[] addr) {
		Log.d(TAG, logPrefix + "Add addresses to filter: " + Arrays.toString(addr));
		// The whole batch is checked before anything changes. One invalid address aborts it, and
		// nothing is sent.
		for (int i : addr) {
			if (!MeshProfile.isAddressValid(i)) {
				Log.e(TAG, logPrefix + "Invalid address: " + i);
				return;
			}
		}

		// One opcode byte plus two bytes per address, high byte first; two addresses give 5 bytes.
		ByteBuffer buf = ByteBuffer.allocate(2 * addr.length + 1);
		buf.put((byte) 1);
		for (int i : addr) {
			filterList.add(i);
			buf.put(MeshUtils.numberBytesBE2(i));
		}
		sendProxyConfiguration(buf.array());
	}

	/**
	 * Remove an address from the proxy filter list.
	 * @param addr address to remove
	 */
	public void filterListRemove(int addr) {
		filterListRemove(new int[] {addr});
	}

	public void filterListRemove(int[] addr) {
		Log.d(TAG, logPrefix + "Remove addresses from filter: " + Arrays.toString(addr));
		for (int i : addr) {
			if (!MeshProfile.isAddressValid(i)) {
				Log.e(TAG, logPrefix + "Invalid address: " + i);
				return;
			}
		}
		ByteBuffer buf = ByteBuffer.allocate(2 * addr.length + 1);
		// Opcode 2 removes; same layout as the add message with opcode 1.
		buf.put((byte) 2);
		for (int i : addr) {
			filterList.remove(i);
			buf.put(MeshUtils.numberBytesBE2(i));
		}
		sendProxyConfiguration(buf.array());
	}

	@Override
	protected void onConnection() {
		// A new connection starts with type 0 and an empty list.
		filterType = 0;
		filterList.clear();
	}

	@Override
	protected void onReady() {
		network.onProxyConnected(proxy);
	}

	@Override
	protected void onDisconnection() {
		network.onProxyDisconnected(proxy);
	}

	@Override
	protected void onNetworkPDU(byte[] data) {
		network.getNetworkLayer().processPDU(new MeshPDU(network, data));
	}

	@Override
	protected void onMeshBeacon(byte[] pdu) {
		// First byte is the beacon type; the size checks below exclude it.
		int beaconType = pdu[0] & 0xff;
		byte[] beacon = Arrays.copyOfRange(pdu, 1, pdu.length);

		switch (beaconType) {
			case 0:
				Log.d(TAG, "Unprovisioned device beacon: " + MeshUtils.hexArray(beacon));
				if (beacon.length != 22) {
					Log.e(TAG, "Invalid unprovisioned device beacon size: " + beacon.length);
					return;
				}
				// Unprovisioned device beacons are only logged.
				break;

			case 1:
				Log.d(TAG, "Secure network beacon: " + MeshUtils.hexArray(beacon));
				if (beacon.length != 21) {
					Log.e(TAG, "Invalid secure network beacon size: " + beacon.length);
					return;
				}

				SecureNetworkBeacon secureNetwBeacon = new SecureNetworkBeacon(network, beacon);

				// No key means the network ID matches none of the known network keys.
				if (secureNetwBeacon.getKey() == null) {
					Log.e(TAG, "Unknown beacon network ID: " + MeshUtils.hex(secureNetwBeacon.getNetworkID()));
					return;
				}

				// Authentication is checked before the beacon reaches the network.
				if (!secureNetwBeacon.verify()) {
					Log.e(TAG, "Beacon authentication failure");
					return;
				}

				network.onSecureNetworkBeacon(secureNetwBeacon);
				break;

			default:
				Log.e(TAG, "Unknown beacon type: " + beaconType);
				break;
		}
	}

	@Override
	protected void onProxyConfiguration(byte[] data) {
		byte[] result = network.getNetworkLayer().processProxyConfigPDU(proxy, data);
		if (result == null) {
			Log.e(TAG, logPrefix + "Proxy config PDU decryption failure");
			return;
		}

		ByteBuffer buf = ByteBuffer.wrap(result).order(ByteOrder.BIG_ENDIAN);

		// The decrypted payload starts with the opcode; only Filter Status, opcode 3, is expected.
		int op = buf.get() & 0xff;
		// Filter status
		if (op != 3) {
			Log.e(TAG, logPrefix + "Unexpected proxy configuration opcode: " + op);
			return;
		}

		int type = buf.get() & 0xff;
		// Type byte, then a two-byte big-endian list size. Both are only logged, not stored.
		int size = buf.getShort() & 0xffff;

		Log.d(TAG, logPrefix + "Proxy filter list status: type=" + type + " size=" + size);
	}

}
