/*
 * Builds the request that asks a node for the key refresh phase of one network key. Both public
 * constructors end in the index constructor, which packs at once, so the parameters are the packed
 * index alone. The NetKey constructor also keeps the key object for getNetKey. The reply is
 * matched through ACK in SPEC.
 */
package com.alveno.blemeshlib.message.config;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.security.MeshKey;
import com.alveno.blemeshlib.security.NetKey;

public class ConfigKeyRefreshPhaseGet extends MeshMessage {

    public static final String TAG = "ConfigKeyRefreshPhaseGet";

    public static final String NAME = "Config Key Refresh Phase Get";
    public static final int OPCODE = 32789;
    public static final int LENGTH = 2;
    public static final int ACK = 32791;
    public static final boolean ACKNOWLEDGED = true;
    public static final int TX_MODEL = 1;
    public static final int RX_MODEL = 0;
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigKeyRefreshPhaseGet.class);

    private NetKey netKey;
    private int netKeyIndex;

    public ConfigKeyRefreshPhaseGet(MeshPDU pdu) {
        super(pdu);
    }

    public ConfigKeyRefreshPhaseGet(NetKey netKey) {
        this(netKey.getIndex());
        // The key is stored after the chained constructor has packed. That order works because
        // pack reads only netKeyIndex.
        this.netKey = netKey;
    }

    public ConfigKeyRefreshPhaseGet(int netKeyIndex) {
        super(OPCODE);
        this.netKeyIndex = netKeyIndex;
        pack();
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public byte[] pack() {
        return parameters = MeshKey.packIndex(netKeyIndex);
    }

    @Override
    public void unpack() {}

    public NetKey getNetKey() {
        return netKey;
    }

    public int getNetKeyIndex() {
        return netKeyIndex;
    }
}
