package com.alveno.blemeshlib.security;

import com.alveno.blemeshlib.MeshUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Arrays;
import java.util.UUID;

import org.spongycastle.crypto.InvalidCipherTextException;
import org.spongycastle.crypto.engines.AESEngine;
import org.spongycastle.crypto.macs.CMac;
import org.spongycastle.crypto.modes.CCMBlockCipher;
import org.spongycastle.crypto.params.AEADParameters;
import org.spongycastle.crypto.params.KeyParameter;
import org.spongycastle.jce.provider.BouncyCastleProvider;

/**
 * Mesh security functions implementation class.
 */
public class MeshSecurity {

    /**
     * Must stay above the salt constants: static fields initialize in textual order, and s1()
     * reads this key while they are built.
     */
    public static final byte[] S1_KEY = new byte[16];

    public static final byte[] SMK2 = "smk2".getBytes(Charset.forName("US-ASCII"));
    /**
     * Each salt is computed once, at class load.
     */
    public static final byte[] SMK2_SALT = s1(SMK2);
    public static final byte[] SMK3 = "smk3".getBytes(Charset.forName("US-ASCII"));
    public static final byte[] SMK3_SALT = s1(SMK3);
    public static final byte[] SMK4 = "smk4".getBytes(Charset.forName("US-ASCII"));
    public static final byte[] SMK4_SALT = s1(SMK4);

    public static final byte[] NKIK = "nkik".getBytes(Charset.forName("US-ASCII"));
    public static final byte[] NKIK_SALT = s1(NKIK);
    public static final byte[] NKBK = "nkbk".getBytes(Charset.forName("US-ASCII"));
    public static final byte[] NKBK_SALT = s1(NKBK);

    public static final byte[] VTAD = "vtad".getBytes(Charset.forName("US-ASCII"));
    public static final byte[] VTAD_SALT = s1(VTAD);

    public static final byte[] ID6 = "id6".getBytes(Charset.forName("US-ASCII"));
    public static final byte[] ID64 = "id64".getBytes(Charset.forName("US-ASCII"));
    public static final byte[] ID128 = "id128".getBytes(Charset.forName("US-ASCII"));

    public static final byte[] PRDK = "prdk".getBytes(Charset.forName("US-ASCII"));
    public static final byte[] PRCK = "prck".getBytes(Charset.forName("US-ASCII"));
    public static final byte[] PRSK = "prsk".getBytes(Charset.forName("US-ASCII"));
    public static final byte[] PRSN = "prsn".getBytes(Charset.forName("US-ASCII"));

    static {
        // Adds the provider at the highest priority, only if none named "SC" is already
        // registered.
        if (Security.getProvider("SC") == null)
            Security.insertProviderAt(new BouncyCastleProvider(), 1);
    }

    /** Generates the given number of random bytes. */
    public static byte[] generateRandomNumber(int size) {
        byte[] random = new byte[size];
        new SecureRandom().nextBytes(random);
        return random;
    }

    /** Generates a security key (a random 16-byte number). */
    public static byte[] generateKey() {
        return generateRandomNumber(16);
    }

    /** Encrypts the given data with AES using the given key. */
    public static byte[] aesEncrypt(byte[] key, byte[] data) {
        // Encrypts a single 16-byte block. Shorter data throws; output bytes past 16 stay zero.
        AESEngine aes = new AESEngine();
        aes.init(true, new KeyParameter(key));
        byte[] encoded = new byte[data.length];
        aes.processBlock(data, 0, encoded, 0);
        return encoded;
    }

    /** Get AES-CMAC value for the given data with AES using the given key. */
    public static byte[] aesCMAC(byte[] key, byte[] data) {
        // The output is always 16 bytes; empty data is allowed.
        KeyParameter params = new KeyParameter(key);
        AESEngine aes = new AESEngine();
        CMac cmac = new CMac(aes);
        cmac.init(params);
        cmac.update(data, 0, data.length);
        byte[] output = new byte[16];
        cmac.doFinal(output, 0);
        return output;
    }

    /** Encrypts with AES in CCM mode given data with additional associated data and get the output with attached MIC. */
    public static byte[] aesEncryptCCM(byte[] key, byte[] nonce, byte[] data, boolean mic64, byte[] associatedData) {
        AESEngine aes = new AESEngine();
        CCMBlockCipher ccm = new CCMBlockCipher(aes);
        KeyParameter params = new KeyParameter(key);
        // The MIC size is given in bits: 64 or 32, which is 8 or 4 bytes appended to the
        // ciphertext.
        ccm.init(true, new AEADParameters(params, mic64 ? 64 : 32, nonce, associatedData));
        byte[] output = new byte[data.length + (mic64 ? 8 : 4)];
        try {
            ccm.processPacket(data, 0, data.length, output, 0);
        } catch (InvalidCipherTextException e) {
            // Returns null on failure, so callers must check for it.
            return null;
        }
        return output;
    }

    /** Decrypts with AES in CCM mode given encrypted data with additional associated data and get the output without the MIC part. */
    public static byte[] aesDecryptCCM(byte[] key, byte[] nonce, byte[] data, boolean mic64, byte[] associatedData) {
        AESEngine aes = new AESEngine();
        CCMBlockCipher ccm = new CCMBlockCipher(aes);
        KeyParameter params = new KeyParameter(key);
        ccm.init(false, new AEADParameters(params, mic64 ? 64 : 32, nonce, associatedData));
        // Data shorter than the MIC gives a negative size and throws.
        byte[] output = new byte[data.length - (mic64 ? 8 : 4)];
        try {
            ccm.processPacket(data, 0, data.length, output, 0);
        } catch (InvalidCipherTextException e) {
            // Returns null when the MIC does not match.
            return null;
        }
        return output;
    }

    /** Generates salt from the given data via salt generation function s1. */
    public static byte[] s1(byte[] data) {
        return aesCMAC(S1_KEY, data);
    }

    /** Generates key from the given data via key generation function k1. */
    public static byte[] k1(byte[] key, byte[] salt, byte[] p) {
        return aesCMAC(aesCMAC(salt, key), p);
    }

    /** Generates a Material from the given data via Encryption and Obfuscation Functions function k2. */
    public static byte[] k2(byte[] key, byte[] p) {
        // T = CMAC(salt, key). Each next block is CMAC(T, previous block || p || counter), with
        // counters 1, 2, 3 and an empty previous block for the first.
        byte[] t = aesCMAC(SMK2_SALT, key);
        ByteBuffer bytes = ByteBuffer.allocate(p.length + 1);
        bytes.put(p).put((byte)1);
        byte[] t0 = aesCMAC(t, bytes.array());
        bytes = ByteBuffer.allocate(t0.length + p.length + 1);
        bytes.put(t0).put(p).put((byte)2);
        byte[] t1 = aesCMAC(t, bytes.array());
        bytes = ByteBuffer.allocate(t1.length + p.length + 1);
        bytes.put(t1).put(p).put((byte)3);
        byte[] t2 = aesCMAC(t, bytes.array());
        bytes = ByteBuffer.allocate(33);
        // 33 bytes: byte 0 is the low 7 bits of the first block's last byte (0..127), then the
        // second and third 16-byte blocks.
        bytes.put((byte)(t0[15] & 0x7f)).put(t1).put(t2);
        return bytes.array();
    }

    /** Generates a Network ID from the given data via Derived Security Material function k3. */
    public static byte[] k3(byte[] key) {
        ByteBuffer bytes = ByteBuffer.allocate(ID64.length + 1);
        bytes.put(ID64).put((byte)1);
        byte[] salt = aesCMAC(SMK3_SALT, key);
        byte[] t = aesCMAC(salt, bytes.array());
        // The network ID is the last 8 of the 16 CMAC bytes.
        return Arrays.copyOfRange(t, 8, 16);
    }

    /** Generates an application key ID from the given data via Derived Security Material function k4. */
    public static int k4(byte[] key) {
        ByteBuffer bytes = ByteBuffer.allocate(ID6.length + 1);
        bytes.put(ID6).put((byte)1);
        byte[] salt = aesCMAC(SMK4_SALT, key);
        byte[] t = aesCMAC(salt, bytes.array());
        // Low 6 bits of the last byte, so the ID is 0..63.
        return t[15] & 0x3f;
    }

    public static class SecurityMaterial {
        public int id;
        public byte[] encryptionKey = new byte[16];
        public byte[] privacyKey = new byte[16];

    }

    /** Generates encryption and privacy keys from a network key. */
    public static SecurityMaterial generateMasterSecurityMaterial(byte[] networkKey) {
        SecurityMaterial material = new SecurityMaterial();
        // P = {0} selects the master material.
        byte[] s = k2(networkKey, new byte[] {0});
        // The masked byte is 0..127, so the widening to int never turns negative.
        material.id = s[0];
        // Offsets 1 and 17 follow the k2 layout: 1 + 16 + 16 = 33 bytes.
        System.arraycopy(s, 1, material.encryptionKey, 0, 16);
        System.arraycopy(s, 17, material.privacyKey, 0, 16);
        return material;
    }

    /** Generates the network identity key from a network key. */
    public static byte[] generateIdentityKey(byte[] networkKey) {
        ByteBuffer bytes = ByteBuffer.allocate(ID128.length + 1);
        bytes.put(ID128).put((byte)1);
        return k1(networkKey, NKIK_SALT, bytes.array());
    }

    /** Generates the network beacon key from a network key. */
    public static byte[] generateBeaconKey(byte[] networkKey) {
        ByteBuffer bytes = ByteBuffer.allocate(ID128.length + 1);
        bytes.put(ID128).put((byte)1);
        return k1(networkKey, NKBK_SALT, bytes.array());
    }

    /** Checks a node identity by its identity key, hash, random value and address. */
    public static boolean checkNodeIdentity(byte[] identityKey, byte[] hash, byte[] random, byte[] address) {
        // Builds one 16-byte block of 6 zero bytes, then random, then address; random and address
        // must fill the other 10 bytes together, and more throws BufferOverflowException. Casting
        // to Buffer binds position() to Buffer's signature, which older Java runtimes also have.
        ByteBuffer data = ByteBuffer.allocate(16);
        ((Buffer) data).position(6);
        data.put(random).put(address);
        byte[] encrypted = aesEncrypt(identityKey, data.array());
        // The hash is compared with the last 8 bytes of the encrypted block.
        return Arrays.equals(hash, Arrays.copyOfRange(encrypted, 8, 16));
    }

    /** Verifies a network beacon's authentication value with a network ID and beacon key. */
    public static boolean verifyNetworkBeacon(byte[] beaconKey, byte[] networkId, byte[] authValue) {
        // The auth value is the first 8 bytes of the CMAC of the network ID. A length mismatch
        // gives false.
        return Arrays.equals(authValue, Arrays.copyOfRange(aesCMAC(beaconKey, networkId), 0, 8));
    }

    /** Calculates a virtual address from a 16-byte virtual label. */
    public static int virtualAddressHash(byte[] label) {
        byte[] hash = aesCMAC(VTAD_SALT, label);
        // Sets bit 15 and keeps 14 hash bits, so the result is always 0x8000..0xBFFF.
        return 0x8000 | ((hash[14] & 0x3f) << 8) | (hash[15] & 0xff);
    }

    /** Calculates a virtual address from a 16-byte UUID. */
    public static int virtualAddressHash(UUID uuid) {
        return virtualAddressHash(MeshUtils.uuidBytes(uuid));
    }
}
