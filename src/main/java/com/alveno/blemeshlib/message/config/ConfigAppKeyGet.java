/*
 * Builds the request for the application keys bound to one network key; the constructor packs the
 * single network key index into 2 bytes. The reply opcode equals ConfigAppKeyList.OPCODE, whose
 * message carries the answer.
 */
package com.alveno.blemeshlib.message.config;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.security.MeshKey;
import com.alveno.blemeshlib.security.NetKey;

/**
 * Message that requests the list of application keys bound to a network key.
 */
@SuppressWarnings("WeakerAccess")
public class ConfigAppKeyGet extends MeshMessage {

    public static final String TAG = "ConfigAppKeyGet";

    public static final String NAME = "Config App Key Get";
    public static final int OPCODE = 32769;
    public static final boolean ACKNOWLEDGED = true;
    public static final int ACK = 32770;
    public static final int TX_MODEL = 1;
    public static final int RX_MODEL = 0;
    /**
     * Two bytes hold one packed network key index, as MeshKey.packIndex produces when given a
     * single argument.
     */
    public static final int LENGTH = 2;

    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigAppKeyGet.class);

    private int netKeyIndex;
    private NetKey netKey;

    public ConfigAppKeyGet(NetKey netKey) {
        this(netKey.getIndex());
        // Assigned after packing, only so that getNetKey can return the object the request was
        // made for.
        this.netKey = netKey;
    }

    public ConfigAppKeyGet(int netKeyIndex) {
        super(OPCODE);
        this.netKeyIndex = netKeyIndex;
        pack();
    }

    public ConfigAppKeyGet(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public byte[] pack() {
        this.parameters = MeshKey.packIndex(netKeyIndex);
        return parameters;
    }

    @Override
    public void unpack() {
    }

    public NetKey getNetKey() {
        return netKey;
    }

    public int getNetKeyIndex() {
        return netKeyIndex;
    }
}
