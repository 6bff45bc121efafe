/*
 * Parses the status reply that ConfigAppKeyAdd, ConfigAppKeyDelete and ConfigAppKeyUpdate name as
 * their acknowledgment; pack returns null because the message is only decoded from a PDU. unpack
 * takes a status byte and an index pair, and restore resolves the AppKey and checks its network
 * key.
 */
package com.alveno.blemeshlib.message.config;

import android.util.Log;

import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.security.AppKey;
import com.alveno.blemeshlib.security.MeshKey;

/**
 * Message used to report the completion status of the requested application key operation.
 */
@SuppressWarnings("WeakerAccess")
public class ConfigAppKeyStatus extends MeshMessage {

    public static final String TAG = "ConfigAppKeyStatus";

    public static final String NAME = "Config App Key Status";
    public static final int OPCODE = 32771;
    public static final boolean ACKNOWLEDGED = false;
    public static final int TX_MODEL = 0;
    public static final int RX_MODEL = 1;
    /**
     * One status byte followed by the 3-byte packed pair of network and application key indexes.
     */
    public static final int LENGTH = 4;

    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, ConfigAppKeyStatus.class);

    private AppKey appKey;
    private int status;
    private int netKeyIndex, appKeyIndex;

    public ConfigAppKeyStatus(MeshPDU pdu) {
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
        if (parameters.length != LENGTH) {
            Log.e(TAG, "Invalid parameters length: " + parameters.length);
            invalid = true;
            return;
        }
        this.status = parameters[0] & 0xFF;
        // The index pair starts at offset 1, right after the status byte.
        int[] key = MeshKey.unpackIndexes(parameters, 1);
        this.netKeyIndex = key[0];
        this.appKeyIndex = key[1];
    }


    @Override
    public void restore(MeshNetwork network) {
        appKey = network.getAppKey(appKeyIndex);
        // Fails both when the app key index is unknown and when the key is bound to a different
        // network key than the one reported.
        if (appKey == null || appKey.getNetKey().getIndex() != netKeyIndex) {
            Log.e(TAG, "Invalid app/net key index: " + appKeyIndex + "," + netKeyIndex);
            invalid = true;
        }
    }

    public AppKey getAppKey() {
        return appKey;
    }

    public int getStatus() {
        return status;
    }

    public boolean failed() {
        // Any nonzero status means the remote operation failed.
        return status != 0;
    }

    public int getNetKeyIndex() {
        return netKeyIndex;
    }

    public int getAppKeyIndex() {
        return appKeyIndex;
    }

}
