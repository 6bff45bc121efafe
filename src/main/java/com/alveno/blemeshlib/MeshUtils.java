package com.alveno.blemeshlib;

import java.nio.ByteBuffer;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Number, byte array and hex string conversions used throughout the mesh library.
 * <p/>
 * Hex strings are contiguous upper-case digits without separators. Stored and exported data and
 * storage keys are built from them, so the format must not change.
 */
public class MeshUtils {

    /**
     * Read an unsigned big-endian number.
     *
     * @param b      The source array.
     * @param offset The index of the most significant byte.
     * @param length The number of bytes (at most 8).
     * @return The number.
     */
    public static long numberFromBytesBE(byte[] b, int offset, int length) {
        long value = 0;
        for (int i = offset; i < offset + length; i++) {
            value = (value << 8) | (b[i] & 0xFF);
        }
        return value;
    }

    /**
     * Read an unsigned big-endian number from a whole array.
     *
     * @param b The source array (at most 8 bytes).
     * @return The number.
     */
    public static long numberFromBytesBE(byte[] b) {
        return numberFromBytesBE(b, 0, b.length);
    }

    /**
     * Read an unsigned little-endian number.
     *
     * @param b      The source array.
     * @param offset The index of the least significant byte.
     * @param length The number of bytes (at most 8).
     * @return The number.
     */
    public static long numberFromBytesLE(byte[] b, int offset, int length) {
        long value = 0;
        for (int i = offset + length - 1; i >= offset; i--) {
            value = (value << 8) | (b[i] & 0xFF);
        }
        return value;
    }

    /**
     * Read an unsigned little-endian number from a whole array.
     *
     * @param b The source array (at most 8 bytes).
     * @return The number.
     */
    public static long numberFromBytesLE(byte[] b) {
        return numberFromBytesLE(b, 0, b.length);
    }

    /**
     * @return The 2 low bytes of the number, most significant first.
     */
    public static byte[] numberBytesBE2(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    /**
     * @return The 3 low bytes of the number, most significant first.
     */
    public static byte[] numberBytesBE3(int value) {
        return new byte[]{(byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /**
     * @return The 4 bytes of the number, most significant first.
     */
    public static byte[] numberBytesBE4(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /**
     * @return The 2 low bytes of the number, least significant first.
     */
    public static byte[] numberBytesLE2(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    /**
     * @return The 16 bytes of the UUID, big-endian, most significant half first.
     */
    public static byte[] uuidBytes(UUID uuid) {
        return ByteBuffer.allocate(16)
                .putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits())
                .array();
    }

    /**
     * Read a UUID written by {@link #uuidBytes}.
     *
     * @param data   The source array.
     * @param offset The index of the first of the 16 bytes.
     * @return The UUID.
     */
    public static UUID uuidFromBytes(byte[] data, int offset) {
        ByteBuffer buffer = ByteBuffer.wrap(data, offset, 16);
        return new UUID(buffer.getLong(), buffer.getLong());
    }

    /**
     * Clamp a value to a range.
     *
     * @return min if value is below min, max if it is above max, else value.
     */
    public static int applyRange(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * @return A uniformly distributed random number from min to max, both inclusive.
     */
    public static int randomNumberInRange(int min, int max) {
        return ThreadLocalRandom.current().nextInt(min, max + 1);
    }

    /**
     * @return The bytes as contiguous hex digits.
     */
    public static String hex(byte[] data) {
        return hex(data, false);
    }

    /**
     * @param prefix Whether to start with "0x".
     * @return The bytes as contiguous hex digits.
     */
    public static String hex(byte[] data, boolean prefix) {
        StringBuilder sb = new StringBuilder(2 * data.length + 2);
        if (prefix) sb.append("0x");
        for (byte b : data) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /**
     * @param value    The number; only its numBytes low bytes are rendered.
     * @param numBytes The number of bytes; the result has 2 * numBytes digits.
     * @param prefix   Whether to start with "0x".
     * @return The number as zero-padded hex digits.
     */
    public static String hex(long value, int numBytes, boolean prefix) {
        long mask = numBytes < 8 ? (1L << (8 * numBytes)) - 1 : -1L;
        return (prefix ? "0x" : "") + String.format("%0" + (2 * numBytes) + "X", value & mask);
    }

    /**
     * Parse contiguous hex digits of either case.
     *
     * @return The bytes, or null if the length is odd or a character is not a hex digit.
     */
    public static byte[] hex2bytes(String hex) {
        if (hex == null || hex.length() % 2 != 0) return null;
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            int hi = "0123456789abcdef".indexOf(Character.toLowerCase(hex.charAt(2 * i)));
            int lo = "0123456789abcdef".indexOf(Character.toLowerCase(hex.charAt(2 * i + 1)));
            if (hi < 0 || lo < 0) return null;
            data[i] = (byte) ((hi << 4) | lo);
        }
        return data;
    }

    /**
     * Render bytes for logs, e.g. "[01 AB]".
     *
     * @return The bytes as space-separated hex digits in brackets, or "null".
     */
    public static String hexArray(byte[] data) {
        if (data == null) return "null";
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < data.length; i++) {
            if (i > 0) sb.append(' ');
            sb.append(String.format("%02X", data[i]));
        }
        return sb.append(']').toString();
    }

    /**
     * @return The address as 4 hex digits.
     */
    public static String hexAddr(int address) {
        return hex(address, 2, false);
    }

    /**
     * @return The opcode as 2, 4 or 6 hex digits, by its size.
     */
    public static String hexOpcode(int opcode) {
        return hex(opcode, MeshProfile.opcodeSize(opcode), false);
    }

    /**
     * @return The SIG model ID as 4 hex digits.
     */
    public static String hexModel(int id) {
        return hex(id, 2, false);
    }

    /**
     * @param pack The vendor and model IDs, as packed by MeshProfile.packVendorModel.
     * @return "vendor:model", 4 hex digits each.
     */
    public static String hexVendorModel(int pack) {
        return hex(MeshProfile.vendorFromModelPack(pack), 2, false) + ":" + hex(pack, 2, false);
    }

    /**
     * @return {@link #hexVendorModel} if vendor is set, else {@link #hexModel(int)}.
     */
    public static String hexModel(int id, boolean vendor) {
        return vendor ? hexVendorModel(id) : hexModel(id);
    }
}
