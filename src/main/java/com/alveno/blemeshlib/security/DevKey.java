/*
 * Device key, always at index 0; null key bytes make the base generate random ones.
 */
package com.alveno.blemeshlib.security;

/**
 * Device key class.
 */
public class DevKey extends MeshKey {

    public DevKey(byte[] key) {
        super(0, key);
    }

    @Override public KeyType getType() {
        return KeyType.DEV_KEY;
    }
}
