/*
 * Network key that derives and caches its material once, at construction: the network ID via k3
 * and its numeric form, the id plus encryption and privacy keys via k2, and the identity and
 * beacon keys. Refresh creates a random-keyed NetKey on the same index, and ending refresh copies
 * that key's derived material here before the base swaps the key bytes and id. Two NetKeys with
 * the same index are equal.
 */
package com.alveno.blemeshlib.security;

import com.alveno.blemeshlib.MeshUtils;

public class NetKey extends MeshKey {

    private byte[] networkID;
    private long numNetworkID;

    private byte[] encryptionKey;
    private byte[] privacyKey;
    private byte[] identityKey;
    private byte[] beaconKey;

    public NetKey(int i, byte[] key) {
        super(i, key);
        networkID = MeshSecurity.k3(this.key);
        // The 8-byte network ID read big-endian as a number.
        numNetworkID = MeshUtils.numberFromBytesBE(networkID);
        MeshSecurity.SecurityMaterial material = MeshSecurity.generateMasterSecurityMaterial(this.key);
        // The first k2 byte is masked to 7 bits, so the id is 0–127.
        id = material.id;
        encryptionKey = material.encryptionKey;
        privacyKey = material.privacyKey;
        identityKey = MeshSecurity.generateIdentityKey(this.key);
        beaconKey = MeshSecurity.generateBeaconKey(this.key);
    }

    public NetKey(int i) {
        this(i, null);
    }

    @Override public KeyType getType() {
        return KeyType.NET_KEY;
    }

    public byte[] getNetworkID() {
        return networkID;
    }

    public long getNumNetworkID() {
        return numNetworkID;
    }

    public byte[] getEncryptionKey() {
        return encryptionKey;
    }

    public byte[] getPrivacyKey() {
        return privacyKey;
    }

    public byte[] getIdentityKey() {
        return identityKey;
    }

    public byte[] getBeaconKey() {
        return beaconKey;
    }

    @Override public void startKeyRefresh() {
        refreshKey = new NetKey(index);
    }

    @Override public void endKeyRefresh() {
        if (!isRefreshing())
            return;
        NetKey refreshKey = (NetKey) this.refreshKey;
        networkID = refreshKey.networkID;
        numNetworkID = refreshKey.numNetworkID;
        encryptionKey = refreshKey.encryptionKey;
        privacyKey = refreshKey.privacyKey;
        identityKey = refreshKey.identityKey;
        beaconKey = refreshKey.beaconKey;
        // The base swaps the key bytes and id and clears the refresh state, so isRefreshing turns
        // false.
        super.endKeyRefresh();
    }

    @Override public boolean equals(Object o) {
        if (o instanceof NetKey)
            return o == this || index == ((NetKey) o).index;
        else
            return super.equals(o);
    }

    @Override public String toString() {
        return Integer.toString(index);
    }
}
