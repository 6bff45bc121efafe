/*
 * Builds the message that removes an application key, which is identified only by its network and
 * application key indexes. The constructor packs those indexes into 3 bytes. The message shares
 * its acknowledgment opcode with ConfigAppKeyStatus.
 */
package com.alveno.blemeshlib.message.config;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.security.AppKey;
import com.alveno.blemeshlib.security.MeshKey;

/**
 * Message that removes an application key.
 */
@SuppressWarnings("WeakerAccess")
public class ConfigAppKeyDelete extends MeshMessage {

    public static final String TAG = "ConfigAppKeyDelete";

    public static final String NAME = "Config App Key Delete";
    public static final int OPCODE = 32768;
    public static final boolean ACKNOWLEDGED = true;
    public static final int ACK = 32771;
    public static final int TX_MODEL = 1;
    public static final int RX_MODEL = 0;
    /**
     * Three bytes hold the packed pair of indexes; no key material is sent.
     */
    public static final int LENGTH = 3;

    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigAppKeyDelete.class);

    private int netKeyIndex, appKeyIndex;
    private AppKey appKey;

    public ConfigAppKeyDelete(AppKey appKey) {
        this(appKey.getNetKey().getIndex(), appKey.getIndex());
        // Kept only for getAppKey; this(...) has already packed the parameters from the indexes.
        this.appKey = appKey;
    }

    public ConfigAppKeyDelete(int netKeyIndex, int appKeyIndex) {
        super(OPCODE);
        this.netKeyIndex = netKeyIndex;
        this.appKeyIndex = appKeyIndex;
        pack();
    }

    public ConfigAppKeyDelete(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public byte[] pack() {
        // Built fresh from the current index fields on each call.
        this.parameters = MeshKey.packIndex(netKeyIndex, appKeyIndex);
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
}
