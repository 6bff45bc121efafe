/*
 * Builds and parses the message that carries a new application key with its network and
 * application key indexes. An outgoing message is packed in the constructor into 19 bytes: the
 * packed index pair followed by the key bytes. An incoming one is unpacked from the PDU, and
 * restore then looks up the AppKey and checks that it belongs to the stated network key. The
 * acknowledgment opcode equals ConfigAppKeyStatus.OPCODE.
 */
package com.alveno.blemeshlib.message.config;

import android.util.Log;

import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.security.AppKey;
import com.alveno.blemeshlib.security.MeshKey;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Message that adds an application key.
 */
@SuppressWarnings("WeakerAccess")
public class ConfigAppKeyAdd extends MeshMessage {

    public static final String TAG = "ConfigAppKeyAdd";

    public static final String NAME = "Config App Key Add";
    public static final int OPCODE = 0;
    public static final boolean ACKNOWLEDGED = true;
    public static final int ACK = 32771;
    public static final int TX_MODEL = 1;
    public static final int RX_MODEL = 0;
    /**
     * 19 bytes: the index pair in the first 3 bytes (unpack reads the key from offset 3) plus a
     * 16-byte key.
     */
    public static final int LENGTH = 19;

    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigAppKeyAdd.class);

    private int netKeyIndex, appKeyIndex;
    private byte[] keyBytes;
    private AppKey appKey;

    public ConfigAppKeyAdd(AppKey appKey) {
        this(appKey.getNetKey().getIndex(), appKey.getIndex(), appKey.getKey());
        // Set after this(...) has already packed, so appKey plays no part in the parameters.
        this.appKey = appKey;
    }

    public ConfigAppKeyAdd(int netKeyIndex, int appKeyIndex, byte[] keyBytes) {
        super(OPCODE);
        this.netKeyIndex = netKeyIndex;
        this.appKeyIndex = appKeyIndex;
        this.keyBytes = keyBytes;
        pack();
    }

    public ConfigAppKeyAdd(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public byte[] pack() {
        // ByteBuffer throws BufferOverflowException if the index bytes and key exceed 19 bytes; a
        // shorter key leaves trailing zero bytes.
        this.parameters = ByteBuffer.allocate(LENGTH).order(ByteOrder.LITTLE_ENDIAN)
                .put(MeshKey.packIndex(netKeyIndex, appKeyIndex))
                .put(keyBytes)
                .array();
        return parameters;
    }

    @Override
    public void unpack() {
        if (parameters.length != LENGTH) {
            Log.e(TAG, "Invalid parameters length: " + parameters.length);
            invalid = true;
            return;
        }
        int[] key = MeshKey.unpackIndexes(parameters);
        this.netKeyIndex = key[0];
        this.appKeyIndex = key[1];
        // Takes everything after the 3 index bytes, which is 16 bytes given the length check
        // above.
        this.keyBytes = Arrays.copyOfRange(parameters, 3, parameters.length);
    }

    @Override
    public void restore(MeshNetwork network) {
        appKey = network.getAppKey(appKeyIndex);
        // An index that is known but bound to another network key is rejected too.
        if (appKey == null || appKey.getNetKey().getIndex() != netKeyIndex) {
            Log.e(TAG, "Invalid app/net key index: " + appKeyIndex + "," + netKeyIndex);
            invalid = true;
        }
    }

    public AppKey getAppKey() {
        return appKey;
    }

    public int getNetKeyIndex() {
        return netKeyIndex;
    }

    public int getAppKeyIndex() {
        return appKeyIndex;
    }

    public byte[] getKeyBytes() {
        return keyBytes;
    }
}
