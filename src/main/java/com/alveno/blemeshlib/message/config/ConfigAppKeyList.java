/*
 * Parses the reply that lists the application keys bound to a network key; it is only built from a
 * PDU, and pack returns null. unpack reads a status byte, the network key index and a run of
 * application key indexes. restore then maps each index to NetKey and AppKey objects from the
 * network and marks the message invalid at the first unknown one.
 */
package com.alveno.blemeshlib.message.config;

import android.util.Log;

import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.security.AppKey;
import com.alveno.blemeshlib.security.MeshKey;
import com.alveno.blemeshlib.security.NetKey;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Message that returns the list of application keys bound to a network key.
 */
@SuppressWarnings("WeakerAccess")
public class ConfigAppKeyList extends MeshMessage {

    public static final String TAG = "ConfigAppKeyList";

    public static final String NAME = "Config App Key List";
    public static final int OPCODE = 32770;
    public static final boolean ACKNOWLEDGED = false;
    public static final int TX_MODEL = 0;
    public static final int RX_MODEL = 1;

    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, ConfigAppKeyList.class);

    private NetKey netKey;
    private int status, netKeyIndex;
    private ArrayList<AppKey> appKeys;
    private ArrayList<Integer> appKeyIndexes;

    public ConfigAppKeyList(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public byte[] pack() {
        return null;
    }

    @Override
    public void unpack() {
        // The minimum is the status byte plus the 2-byte network key index; an empty key list is
        // allowed.
        if (parameters.length < 3) {
            Log.e(TAG, "Invalid parameters length: " + parameters.length);
            invalid = true;
            return;
        }
        ByteBuffer b = ByteBuffer.wrap(parameters).order(ByteOrder.LITTLE_ENDIAN);
        this.status = b.get() & 0xFF;
        this.netKeyIndex = MeshKey.unpackIndex(b);
        this.appKeyIndexes = new ArrayList<>();
        // Indexes come two per 3 bytes, with a final lone index in 2 bytes. For example, 8 bytes
        // hold the status, the net index, one pair (3 bytes) and one single (2 bytes), which gives
        // three app key indexes.
        while (b.remaining() >= 3) {
            int[] key = MeshKey.unpackIndexes(b);
            appKeyIndexes.add(key[0]);
            appKeyIndexes.add(key[1]);
        }
        if (b.remaining() == 2)
            appKeyIndexes.add(MeshKey.unpackIndex(b));
        // Only a single leftover byte reaches this point, for example with 4 bytes in total, and
        // one byte cannot hold an index.
        if (b.hasRemaining()) {
            Log.e(TAG, "Invalid app key list");
            invalid = true;
        }
    }

    @Override
    public void restore(MeshNetwork network) {
        netKey = network.getNetKey(netKeyIndex);
        if (netKey == null) {
            Log.e(TAG, "Invalid net key index: " + netKeyIndex);
            invalid = true;
            return;
        }
        // appKeys keeps the order of appKeyIndexes; if an index is unknown, the list stays partly
        // filled.
        appKeys = new ArrayList<>(appKeyIndexes.size());
        for (int i : appKeyIndexes) {
            AppKey appKey = network.getAppKey(i);
            if (appKey == null) {
                Log.e(TAG, "Invalid app key index: " + i);
                invalid = true;
                return;
            } else
                appKeys.add(appKey);
        }
    }

    public NetKey getNetKey() {
        return netKey;
    }

    public ArrayList<AppKey> getAppKeys() {
        return appKeys;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Any nonzero status counts as a failure.
     */
    public boolean failed() {
        return status != 0;
    }

    public int getNetKeyIndex() {
        return netKeyIndex;
    }

    public ArrayList<Integer> getAppKeyIndexes() {
        return appKeyIndexes;
    }
}
