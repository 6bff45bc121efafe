package com.alveno.blemeshlib.security;

import java.nio.ByteBuffer;

/**
 * Base class for Mesh security keys.
 */
public abstract class MeshKey {

    /** The various types of Mesh security keys. */
    public enum KeyType {
        /** BLE Mesh network key. */
        NET_KEY,
        /** BLE Mesh device key. */
        DEV_KEY,
        /** BLE Mesh application key. */
        APP_KEY
    }

    /** Key index. */
    protected int index;
    /** Key bytes. */
    protected byte[] key;
    /** Key ID. */
    protected int id;
    /** The new key during key refresh procedure. */
    protected MeshKey refreshKey;
    /** Indicates that the new key of an ongoing key refresh procedure is used. */
    protected boolean useRefreshKey;

    /**
     * Creates a key.
     *
     * @param i the key index.
     * @param key the key bytes (if <code>null</code>, the key is randomly generated).
     */
    public MeshKey(int i, byte[] key) {
        this.index = i;
        // With null a random 16-byte key is generated; otherwise the given array itself is kept,
        // not a copy.
        this.key = key != null ? key : MeshSecurity.generateKey();
    }

    /** Checks whether this is a network key. */
    public boolean isNetKey() {
        return getType() == KeyType.NET_KEY;
    }

    /** Checks whether this is a device key. */
    public boolean isDevKey() {
        return getType() == KeyType.DEV_KEY;
    }

    /** Checks whether this is an application key. */
    public boolean isAppKey() {
        return getType() == KeyType.APP_KEY;
    }

    /** Returns the key index. */
    public int getIndex() {
        return index;
    }

    /** Returns the key. */
    public byte[] getKey() {
        return key;
    }

    /** Returns the key ID. */
    public int getId() {
        return id;
    }

    /** Converts the given key index to bytes to use in packets. */
    public static byte[] packIndex(int i) {
        // Little-endian, low 16 bits only: 0x123 gives {0x23, 0x01}.
        return new byte[] {(byte)i, (byte)(i >> 8)};
    }

    /** Converts the given key index to bytes to use in packets in Big-endian (BE) mode. */
    public static byte[] packIndexBE(int i) {
        return new byte[] {(byte)(i >> 8), (byte)i};
    }

    /** Converts the given network and application key indexes to bytes to use in packets. */
    public static byte[] packIndex(int a, int b) {
        // Packs two 12-bit indexes into 3 bytes, a in the low 12 bits and b in the high 12:
        // a=0x123, b=0x456 gives {0x23, 0x61, 0x45}. Bits of a above 12 would mix into b's low
        // nibble.
        return new byte[] {(byte)a, (byte)((a >> 8) | ((b & 0x0f) << 4)), (byte)(b >> 4)};
    }

    /** Converts the given network and application key indexes to bytes to use in packets in Big-endian (BE) mode. */
    public static byte[] packIndexBE(int a, int b) {
        // Same packing, bytes reversed: a=0x123, b=0x456 gives {0x45, 0x61, 0x23}.
        return new byte[] {(byte)(b >> 4), (byte)((b & 0x0f) << 4 | a >> 8), (byte)a};
    }

    /** Converts the given bytes to a key index. */
    public static int unpackIndex(byte[] bytes) {
        // Keeps 12 bits, dropping the high nibble of the second byte, so the result is 0..4095.
        // Needs at least 2 bytes.
        return (bytes[0] & 0xFF) | ((bytes[1] & 0x0F) << 8);
    }

    /** Converts the given bytes to a key index in Big-endian (BE) mode. */
    public static int unpackIndexBE(byte[] bytes) {
        // The first byte carries the high nibble here.
        return (bytes[1] & 0xFF) | ((bytes[0] & 0x0F) << 8);
    }

    /** Converts the given bytes to a key index. */
    public static int unpackIndex(byte[] bytes, int off) {
        // Reads bytes off and off + 1, which must both be in range.
        return (bytes[off] & 0xFF) | ((bytes[off + 1] & 0x0F) << 8);
    }

    /** Converts the given bytes to a key index in Big-endian (BE) mode. */
    public static int unpackIndexBE(byte[] bytes, int off) {
        return (bytes[off + 1] & 0xFF) | ((bytes[off] & 0x0F) << 8);
    }

    /** Converts the given bytes to a key index. Pushes the reading position forward. */
    public static int unpackIndex(ByteBuffer reader) {
        // Byte order follows the reader's setting (big-endian unless changed). The mask drops sign
        // extension and the top nibble. Advances by 2.
        return reader.getShort() & 0x0fff;
    }

    /** Converts the given bytes to network and application key indexes. */
    public static int[] unpackIndexes(byte[] bytes) {
        // Inverse of packIndex(a, b), returning {a, b}: {0x23, 0x61, 0x45} gives {0x123, 0x456}.
        // Needs at least 3 bytes.
        return new int[] {(bytes[0] & 0xFF) | ((bytes[1] & 0x0F) << 8), (((bytes[1] & 0xF0) >> 4) | ((bytes[2] & 0xFF) << 4))};
    }

    /** Converts the given bytes to network and application key indexes in Big-endian (BE) mode. */
    public static int[] unpackIndexesBE(byte[] bytes) {
        // {0x45, 0x61, 0x23} gives {0x123, 0x456}.
        return new int[] {(bytes[2] & 0xFF) | ((bytes[1] & 0x0F) << 8), (((bytes[1] & 0xF0) >> 4) | ((bytes[0] & 0xFF) << 4))};
    }

    /** Converts the given bytes to network and application key indexes. */
    public static int[] unpackIndexes(byte[] bytes, int off) {
        return new int[] {(bytes[off] & 0xFF) | ((bytes[off + 1] & 0x0F) << 8), (((bytes[off + 1] & 0xF0) >> 4) | ((bytes[off + 2] & 0xFF) << 4))};
    }

    /** Converts the given bytes to network and application key indexes in Big-endian (BE) mode. */
    public static int[] unpackIndexesBE(byte[] bytes, int off) {
        return new int[] {(bytes[off + 2] & 0xFF) | ((bytes[off + 1] & 0x0F) << 8), (((bytes[off + 1] & 0xF0) >> 4) | ((bytes[off] & 0xFF) << 4))};
    }

    /** Converts the given bytes to network and application key indexes. Pushes the reading position forward. */
    public static int[] unpackIndexes(ByteBuffer reader) {
        // Reads single bytes so the result does not depend on the reader's byte order. Advances by
        // 3.
        byte first = reader.get();
        byte middle = reader.get();
        byte last = reader.get();
        return new int[] {(first & 0xff) | ((middle & 0x0f) << 8), (((middle & 0xf0) >> 4) | ((last & 0xff) << 4))};
    }

    /** Converts the given bytes to network and application key indexes in Big-endian (BE) mode. Pushes the reading position forward. */
    public static int[] unpackIndexesBE(ByteBuffer reader) {
        byte first = reader.get();
        byte middle = reader.get();
        byte last = reader.get();
        return new int[] {(last & 0xff) | ((middle & 0x0f) << 8), (((middle & 0xf0) >> 4) | ((first & 0xff) << 4))};
    }

    /**
     * Uses the new key of an ongoing key refresh procedure.
     *
     * @see MeshKey#isRefreshing()
     */
    public void startUsingRefreshKey() {
        // Only sets the flag; it does not check that a refresh is running.
        useRefreshKey = true;
    }

    /**
     * Checks whether the new key of an ongoing key refresh procedure is used.
     *
     * @see MeshKey#isRefreshing()
     */
    public boolean usingRefreshKey() {
        return useRefreshKey;
    }

    /**
     * Starts a key refresh procedure.
     *
     * @see MeshKey#isRefreshing()
     */
    public void startKeyRefresh() { }

    /**
     * Ends a key refresh procedure.
     *
     * No effect if a refresh procedure is not running.
     *
     * @see MeshKey#isRefreshing()
     */
    public void endKeyRefresh() {
        if (!isRefreshing())
            return;
        // Takes over the new key's bytes and ID and clears the refresh state, so isRefreshing()
        // and usingRefreshKey() both return false. The index stays the same.
        key = refreshKey.key;
        id = refreshKey.id;
        useRefreshKey = false;
        refreshKey = null;
    }

    /** Returns the new key of an ongoing key refresh procedure. */
    public MeshKey getRefreshKey() {
        return refreshKey;
    }

    /**
     * Checks whether a key refresh procedure is running.
     *
     * @see MeshKey#usingRefreshKey()
     */
    public boolean isRefreshing() {
        return refreshKey != null;
    }

    /** Returns the type of this key. */
    public abstract KeyType getType();
}
