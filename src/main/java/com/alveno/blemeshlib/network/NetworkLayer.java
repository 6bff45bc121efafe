package com.alveno.blemeshlib.network;

import android.util.Log;

import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.MeshUtils;
import com.alveno.blemeshlib.security.AppKey;
import com.alveno.blemeshlib.security.NetKey;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Network layer.
 */
public class NetworkLayer extends TransportLayer {

	public static final String TAG = "NetworkLayer";

	/** Previously received PDUs to filter out (cache size = 100). */
	private HashSet<String> cache = new HashSet<String>(100);
	/**
	 * Holds the same strings as cache in arrival order, so the oldest entry can be evicted from
	 * both; a cache hit returns early and never moves an entry.
	 */
	private ArrayDeque<String> cacheLRU = new ArrayDeque<String>(100);

	public NetworkLayer(MeshNetwork network) {
		super(network);
	}

	/**
	 * Sends the specified PDU over the outgoing interfaces.
	 * The network PDU is encrypted and obfuscated with the network key and sent to each output interface.
	 */
	@Override
	public void sendPDU(MeshPDU pdu) {
		Log.d(TAG, "Send lower transport PDU: " + MeshUtils.hexArray(pdu.getLowerTransportPDU()));
		// Access PDUs using an application key take the network key bound to that key; other PDUs
		// keep any key already set or fall back to the primary key.
		if (!pdu.isControl() && pdu.getKey().isAppKey())
			pdu.setNetKey(((AppKey) pdu.getKey()).getNetKey());
		if (pdu.getNetKey() == null)
			pdu.setNetKey(network.getPrimaryNetKey());
		if (pdu.getNetKey() == null) {
			Log.e(TAG, "No key set for message");
			onSendError(pdu, NO_NETWORK_KEY);
			return;
		}
		if (!pdu.networkEncrypt()) {
			Log.e(TAG, "Encryption failed");
			onSendError(pdu, NETWORK_ENCRYPTION_FAILED);
			return;
		}
		pdu.obfuscate();
		pdu.packNetworkPDU();
		Log.d(TAG, "Encrypted with net key: " + pdu.getNetKey());
		Log.d(TAG, "Send network PDU: " + MeshUtils.hexArray(pdu.getNetworkPDU()));
		// Every interface receives the same PDU object.
		for (NetworkOutputInterface noi : network.getOutputInterfaces())
			noi.sendPDU(pdu);
	}

	/**
	 * Processes a received incoming network PDU.
	 * Performs sanity checks, decrypts the PDU and forwards it to the upper layer.
	 */
	@Override
	public void processPDU(MeshPDU pdu) {
		Log.d(TAG, "Received network PDU: " + MeshUtils.hexArray(pdu.getNetworkPDU()));
		if (!pdu.isValid()) {
			Log.d(TAG, "Ignored: Invalid network PDU: " + MeshUtils.hexArray(pdu.getNetworkPDU()));
			return;
		}
		// Several keys can share one NID, so all keys mapped to it are candidates.
		ArrayList<NetKey> nets = network.getNidMap().get(pdu.getNid());
		if (nets == null) {
			Log.d(TAG, "Ignored: Unknown NID: " + pdu.getNid());
			return;
		}
		for (NetKey key : nets) {
			pdu.setNetKey(key);
			pdu.deobfuscate();
			if (pdu.networkDecrypt())
				break;
		}
		if (pdu.getNetworkDecrypted() == null) {
			Log.d(TAG, "Ignored: Decryption failed");
			return;
		}
		Log.d(TAG, "Decrypted with net key: " + pdu.getNetKey());
		if (!MeshProfile.isAddressValidAsSrc(pdu.getSrc())) {
			Log.d(TAG, "Ignored: Invalid SRC: " + MeshUtils.hexAddr(pdu.getSrc()));
			return;
		}
		if (!MeshProfile.isAddressValidAsDst(pdu.getDst(), pdu.isControl())) {
			Log.d(TAG, "Ignored: Invalid DST: " + MeshUtils.hexAddr(pdu.getDst()));
			return;
		}
		// A PDU whose source is a provisioner address is dropped, and the next check drops sources
		// that are not known nodes.
		if (network.isProvisionerAddress(pdu.getSrc())) {
			Log.d(TAG, "Ignored: Provisioner SRC: " + MeshUtils.hexAddr(pdu.getSrc()));
			return;
		}
		if (network.getNode(pdu.getSrc()) == null) {
			Log.d(TAG, "Ignored: Unknown SRC: " + MeshUtils.hexAddr(pdu.getSrc()));
			return;
		}
		// Group and other non-unicast destinations pass; a unicast destination must be a
		// provisioner address.
		if (MeshProfile.isUnicastAddress(pdu.getDst()) && !network.isProvisionerAddress(pdu.getDst())) {
			Log.d(TAG, "Ignored: Unknown DST: " + MeshUtils.hexAddr(pdu.getDst()));
			return;
		}
		if (!network.verifySequenceNumber(pdu.getSrc(), pdu.getSeqAuth())) {
			Log.d(TAG, "Ignored: Invalid SEQ: " + MeshUtils.hexAddr(pdu.getSrc()) + " " + pdu.getSeqAuth());
			return;
		}
		String entry = pdu.cacheEntry();
		if (cache.contains(entry)) {
			Log.d(TAG, "Ignored: Found in cache");
			return;
		}
		// With 100 entries stored, the oldest is removed from both collections before adding, so
		// the 101st distinct entry evicts the first.
		if (cacheLRU.size() == 100) {
			cache.remove(cacheLRU.poll());
		}
		cache.add(entry);
		cacheLRU.add(entry);
		Log.d(TAG, "RX PDU: src=" + MeshUtils.hexAddr(pdu.getSrc()) + " dst=" + MeshUtils.hexAddr(pdu.getDst()) +
				" ttl=" + pdu.getTTL() + " seq=" + pdu.getSeqAuth());
		Log.d(TAG, "Lower transport PDU: " + MeshUtils.hexArray(pdu.getLowerTransportPDU()));
		upperLayer.processPDU(pdu);
	}

	/**
	 * Returns an encrypted network PDU that contains the specified proxy configuration PDU.
	 * The proxy configuration PDU is encrypted with the proxy's network key.
	 */
	public byte[] createProxyConfigPDU(MeshProxy proxy, byte[] data) {
		Log.d(TAG, "Send proxy config PDU: " + MeshUtils.hexArray(data));
		NetKey netKey = proxy.getNetKey() != null ? proxy.getNetKey() : network.getPrimaryNetKey();
		MeshPDU pdu = new MeshPDU(network, netKey, data);
		if (!pdu.networkEncrypt())
			return null;
		pdu.obfuscate();
		pdu.packNetworkPDU();
		Log.d(TAG, "Encrypted proxy config PDU: " + MeshUtils.hexArray(pdu.getNetworkPDU()));
		return pdu.getNetworkPDU();
	}

	/**
	 * Returns the proxy configuration PDU of an encrypted network PDU.
	 * The network PDU is decrypted with the proxy's network key.
	 */
	public byte[] processProxyConfigPDU(MeshProxy proxy, byte[] data) {
		Log.d(TAG, "Received proxy config PDU: " + MeshUtils.hexArray(data));
		MeshPDU pdu = new MeshPDU(network, data);
		NetKey netKey = proxy.getNetKey() != null ? proxy.getNetKey() : network.getPrimaryNetKey();
		if (netKey.getId() != pdu.getNid()) {
			Log.e(TAG, "Proxy config PDU key mismatch");
			return null;
		}
		pdu.setProxy(true);
		pdu.setNetKey(netKey);
		pdu.deobfuscate();
		if (!pdu.networkDecrypt())
			return null;
		if (!network.verifySequenceNumber(pdu.getSrc(), pdu.getSeqAuth())) {
			Log.e(TAG, "Proxy config PDU invalid SEQ: " + pdu.getSeqAuth());
			return null;
		}
		if (!pdu.isProxyConfigPDU()) {
			Log.e(TAG, "Invalid proxy config PDU");
			return null;
		}
		// The first valid configuration PDU binds the proxy to the node with its source address,
		// and the network is notified only then.
		if (proxy.getNode() == null) {
			proxy.setNode(network.getNode(pdu.getSrc()));
			network.onProxyNodeSet(proxy);
		}
		Log.d(TAG, "Decrypted proxy config PDU: " + MeshUtils.hexArray(pdu.getLowerTransportPDU()));
		return pdu.getLowerTransportPDU();
	}

}
