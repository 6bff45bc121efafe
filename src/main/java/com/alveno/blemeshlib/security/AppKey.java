/*
 * Application key tied to a network key; its id is the k4-derived 6-bit value (0–63) of its key
 * bytes. Key refresh creates a random-keyed AppKey on the same index and network key, and restore
 * rebinds both keys to the network's key with the same index.
 */
package com.alveno.blemeshlib.security;

import com.alveno.blemeshlib.MeshNetwork;

/**
 * Application key class.
 */
public class AppKey extends MeshKey {

    private NetKey netKey;

    public AppKey(NetKey netKey, int i, byte[] key) {
        super(i, key);
        this.netKey = netKey;
        id = MeshSecurity.k4(this.key);
    }

    public AppKey(NetKey netKey, int i) {
        this(netKey, i, null);
    }

    public void restore(MeshNetwork network) {
        // Only the held network key's index is used here; the object itself is replaced.
        netKey = network.getNetKey(netKey.getIndex());
        if (refreshKey != null)
            ((AppKey) refreshKey).netKey = netKey;
    }

    @Override public KeyType getType() {
        return KeyType.APP_KEY;
    }

    public NetKey getNetKey() {
        return netKey;
    }

    @Override public void startKeyRefresh() {
        refreshKey = new AppKey(netKey, index);
    }

    @Override public boolean equals(Object o) {
        if (o instanceof AppKey)
            return o == this || index == ((AppKey) o).index;
        else
            return super.equals(o);
    }

    @Override public String toString() {
        return Integer.toString(index);
    }
}
