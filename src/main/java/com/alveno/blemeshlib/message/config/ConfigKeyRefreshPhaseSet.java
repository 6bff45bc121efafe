/*
 * Builds the request that moves one network key to a new key refresh transition. Every public
 * constructor ends in the index-and-transition constructor, which packs at once. The NetKey
 * constructors also keep the key object, and the one-argument form picks the transition from the
 * key's own state. Replies are matched through ACK in SPEC.
 */
package com.alveno.blemeshlib.message.config;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.security.MeshKey;
import com.alveno.blemeshlib.security.NetKey;

import java.nio.ByteBuffer;

public class ConfigKeyRefreshPhaseSet extends MeshMessage {

    public static final String TAG = "ConfigKeyRefreshPhaseSet";

    public static final String NAME = "Config Key Refresh Phase Set";
    public static final int OPCODE = 32790;
    public static final int LENGTH = 3;
    public static final int ACK = 32791;
    public static final boolean ACKNOWLEDGED = true;
    public static final int TX_MODEL = 1;
    public static final int RX_MODEL = 0;
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigKeyRefreshPhaseSet.class);

    private NetKey netKey;
    private int netKeyIndex;
    private int transition;

    public ConfigKeyRefreshPhaseSet(MeshPDU pdu) {
        super(pdu);
    }

    public ConfigKeyRefreshPhaseSet(NetKey netKey) {
        // Transition chosen by whether the key is already using its refresh key
        this(netKey.getIndex(), netKey.usingRefreshKey() ? 2 : 3);
        // This is assigned after the chained call because Java requires this(...) to come first.
        // pack never reads netKey, so the packed bytes do not depend on it.
        this.netKey = netKey;
    }

    public ConfigKeyRefreshPhaseSet(NetKey netKey, int transition) {
        this(netKey.getIndex(), transition);
        this.netKey = netKey;
    }

    public ConfigKeyRefreshPhaseSet(int netKeyIndex, int transition) {
        super(OPCODE);
        this.netKeyIndex = netKeyIndex;
        this.transition = transition;
        pack();
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public byte[] pack() {
        // Fills a 3-byte buffer with the packed index followed by the transition as one byte. The
        // cast keeps only the low 8 bits, so a transition of 258 would be sent as 2.
        return parameters = ByteBuffer.allocate(LENGTH).put(MeshKey.packIndex(netKeyIndex)).put((byte) transition).array();
    }

    @Override
    public void unpack() {}

    public NetKey getNetKey() {
        return netKey;
    }

    public int getNetKeyIndex() {
        return netKeyIndex;
    }

    public int getTransition() {
        return transition;
    }
}
