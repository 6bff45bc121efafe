package com.alveno.blemeshlib.message.config;

import android.util.Log;

import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.security.MeshKey;
import com.alveno.blemeshlib.security.NetKey;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * <i>Config Net Key List</i> message class.
 */
public class ConfigNetKeyList extends MeshMessage {

    public static final String TAG = "ConfigNetKeyList";

    public static final String NAME = "Config Net Key List";
    public static final int OPCODE = 0x8043;
    public static final boolean ACKNOWLEDGED = false;
    public static final int TX_MODEL = 0;
    public static final int RX_MODEL = 1;
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, ConfigNetKeyList.class);

    private ArrayList<Integer> netKeyIndexes;  // Network key indexes
    private ArrayList<NetKey> netKeys;  // Network keys

    /** Builds a mesh message from a PDU. */
    public ConfigNetKeyList(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public void unpack() {
        // An empty payload yields an empty list and stays valid.
        ByteBuffer src = ByteBuffer.wrap(parameters).order(ByteOrder.LITTLE_ENDIAN);
        netKeyIndexes = new ArrayList<>();
        // Indexes are packed two per 3 bytes. For example, 8 bytes yields two pairs (6 bytes) plus
        // one 2-byte index, giving 5 indexes in wire order.
        while (src.remaining() >= 3) {
            int[] indexes = MeshKey.unpackIndexes(src);
            netKeyIndexes.add(indexes[0]);
            netKeyIndexes.add(indexes[1]);
        }
        // An odd count ends with a single index in 2 bytes.
        if (src.remaining() == 2) {
            netKeyIndexes.add(MeshKey.unpackIndex(src));
        }
        // One leftover byte, as with a 7-byte payload, cannot hold an index, so the list is
        // rejected.
        if (src.hasRemaining()) {
            Log.e(TAG, "Invalid net key list");
            invalid = true;
            return;
        }
    }

    @Override
    public void restore(MeshNetwork network) {
        // This relies on unpack() having created netKeyIndexes. The first unknown index stops the
        // loop and leaves netKeys partly filled.
        netKeys = new ArrayList<>(netKeyIndexes.size());
        for (int netKeyIndex : netKeyIndexes) {
            NetKey netKey = network.getNetKey(netKeyIndex);
            if (netKey == null) {
                Log.e(TAG, "Invalid net key index: " + netKeyIndex);
                invalid = true;
                return;
            }
            netKeys.add(netKey);
        }
    }

    @Override
    public byte[] pack() {
        // This message is sent by a node. There is no implementation need for manual parameter packaging.
        return null;
    }

    /** Returns the network keys for this message (null if not restored). */
    public ArrayList<NetKey> getNetKeys() {
        return netKeys;
    }

    /** Returns the list of net key indexes. */
    public ArrayList<Integer> getNetKeyIndexes() {
        return netKeyIndexes;
    }
}
