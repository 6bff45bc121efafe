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

/**
 * <i>Config Net Key Add</i> message class.
 */
public class ConfigNetKeyAdd extends MeshMessage {

    public static final String TAG = "ConfigNetKeyAdd";

    public static final String NAME = "Config Net Key Add";
    public static final int OPCODE = 0x8040;
    public static final int ACK = 0x8044;
    public static final boolean ACKNOWLEDGED = true;
    public static final int TX_MODEL = 1;
    public static final int RX_MODEL = 0;
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigNetKeyAdd.class);

    /**
     * 18 bytes = 2-byte packed index + 16-byte key. keyBytes must be exactly 16 bytes. A longer
     * array makes pack() throw BufferOverflowException, and a shorter one leaves trailing zero
     * bytes.
     */
    public static final int LENGTH = 18;  // Parameters length

    private byte[] keyBytes;  // Network key
    private int netKeyIndex;  // Network key index
    private NetKey netKey;  // Network key

    /**
     * Build a mesh message with the specified network key.
     * 
     * @param netKey network key
     */
    public ConfigNetKeyAdd(NetKey netKey) {
        // The NetKey is stored after delegation, because this(...) must be first. Otherwise
        // restore() can fill it in by index.
        this(netKey.getIndex(), netKey.getKey());
        this.netKey = netKey;
    }

    /**
     * Build a mesh message with the specified network key.
     * 
     * @param netKeyIndex network key index
     * @param keyBytes network key
     */
    public ConfigNetKeyAdd(int netKeyIndex, byte[] keyBytes) {
        super(OPCODE);
        this.netKeyIndex = netKeyIndex;
        // The array is kept by reference. pack() copies its bytes into parameters, so later
        // changes only show up if pack() runs again.
        this.keyBytes = keyBytes;
        pack();
    }

    /** Builds a mesh message from a PDU. */
    public ConfigNetKeyAdd(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public byte[] pack() {
        // The index bytes come before the key bytes. The buffer is exactly LENGTH, so nothing is
        // left unfilled when the key is 16 bytes.
        return parameters = ByteBuffer.allocate(LENGTH).order(ByteOrder.LITTLE_ENDIAN).put(MeshKey.packIndex(netKeyIndex)).put(keyBytes).array();
    }

    @Override
    public void unpack() {
        // Nowhere to unpack to, this method is not needed
    }

    @Override
    public void restore(MeshNetwork network) {
        // This replaces any NetKey passed to the constructor. An index unknown to the network
        // marks the message invalid.
        netKey = network.getNetKey(netKeyIndex);
        if (netKey == null) {
            Log.e(TAG, "Invalid net key index: " + netKeyIndex);
            invalid = true;
        }
    }

    /** Returns the network key for this message (null if not restored). */
    public NetKey getNetKey() {
        return netKey;
    }

    /** Returns the network key index. */
    public int getNetKeyIndex() {
        return netKeyIndex;
    }

    /** Returns the network key. */
    public byte[] getKeyBytes() {
        return keyBytes;
    }
}
