/*
 * Builds the message that sends a new key value for an existing application key. It uses the same
 * 19-byte layout as ConfigAppKeyAdd: the packed index pair, then the key bytes. The AppKey
 * constructor takes those bytes from the key's refresh key rather than its current key, and the
 * reply opcode is that of ConfigAppKeyStatus.
 */
package com.alveno.blemeshlib.message.config;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.security.AppKey;
import com.alveno.blemeshlib.security.MeshKey;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Message that updates an application key.
 */
@SuppressWarnings("WeakerAccess")
public class ConfigAppKeyUpdate extends MeshMessage {

    public static final String TAG = "ConfigAppKeyUpdate";

    public static final String NAME = "Config App Key Update";
    public static final int OPCODE = 1;
    public static final boolean ACKNOWLEDGED = true;
    public static final int ACK = 32771;
    public static final int TX_MODEL = 1;
    public static final int RX_MODEL = 0;
    public static final int LENGTH = 19;

    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigAppKeyUpdate.class);

    private int netKeyIndex, appKeyIndex;
    private byte[] keyBytes;
    private AppKey appKey;

    public ConfigAppKeyUpdate(AppKey appKey) {
        // If getRefreshKey returns null, the chained getKey call throws NullPointerException
        // before the message exists.
        this(appKey.getNetKey().getIndex(), appKey.getIndex(), appKey.getRefreshKey().getKey());
        this.appKey = appKey;
    }

    public ConfigAppKeyUpdate(int netKeyIndex, int appKeyIndex, byte[] keyBytes) {
        super(OPCODE);
        this.netKeyIndex = netKeyIndex;
        this.appKeyIndex = appKeyIndex;
        this.keyBytes = keyBytes;
        pack();
    }

    public ConfigAppKeyUpdate(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public byte[] pack() {
        // ByteBuffer throws BufferOverflowException if the index bytes plus the key exceed LENGTH;
        // a shorter key is padded with zero bytes.
        this.parameters = ByteBuffer.allocate(LENGTH).order(ByteOrder.LITTLE_ENDIAN)
                .put(MeshKey.packIndex(netKeyIndex, appKeyIndex))
                .put(keyBytes)
                .array();
        return parameters;
    }

    @Override
    public void unpack() {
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
