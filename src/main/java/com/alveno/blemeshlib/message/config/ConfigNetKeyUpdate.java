package com.alveno.blemeshlib.message.config;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.security.MeshKey;
import com.alveno.blemeshlib.security.NetKey;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The Config Net Key Update message is an acknowledged message used to update a NetKey on the device.
 */
public class ConfigNetKeyUpdate extends MeshMessage {

    /**
     * Message name.
     */
    public static final String NAME = "Config Net Key Update";

    /**
     * Message opcode.
     */
    public static final int OPCODE = 0x8045;

    /**
     * Length of message parameters.
     */
    public static final int LENGTH = 18;

    /**
     * Opcode of the response message.
     */
    public static final int ACK = 0x8044;

    /**
     * Whether this message is acknowledged or not.
     */
    public static final boolean ACKNOWLEDGED = true;

    /**
     * The model that sends this message.
     */
    public static final int TX_MODEL = 1;

    /**
     * The model that receives this message.
     */
    public static final int RX_MODEL = 0;

    /**
     * Log tag.
     */
    public static final String TAG = "ConfigNetKeyUpdate";

    /**
     * Registers this class under its opcode, and ACK (0x8044) as the opcode of the expected reply.
     */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigNetKeyUpdate.class);

    /**
     * Index of the NetKey to be updated (2 bytes).
     */
    private int netKeyIndex;

    /**
     * NetKey value (16 bytes).
     */
    private byte[] keyBytes;

    /**
     * NetKey object to be updated.
     */
    private NetKey netKey;

    /**
     * Initialize a new message from a NetKey, using its refresh key.
     */
    public ConfigNetKeyUpdate(NetKey netKey) {
        // Sends the refresh key, not the current key, so the node receives the new key value.
        // getRefreshKey() must be non-null here, or the chained getKey() call throws.
        this(netKey.getIndex(), netKey.getRefreshKey().getKey());
        // Assigned after this(...) returns, so pack() runs while netKey is still null. pack() only
        // reads the index and the key bytes.
        this.netKey = netKey;
    }

    /**
     * Initialize a new message with specific key contents.
     */
    public ConfigNetKeyUpdate(int netKeyIndex, byte[] keyBytes) {
        super(OPCODE);
        this.netKeyIndex = netKeyIndex;
        this.keyBytes = keyBytes;
        pack();
    }

    /**
     * Initialize a new message from a received message.
     */
    public ConfigNetKeyUpdate(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public byte[] pack() {
        // Layout is 18 bytes: the 2-byte packed index, then the 16-byte key. A key longer than 16
        // bytes overflows the buffer and put() throws.
        return parameters = ByteBuffer.allocate(LENGTH)
                .order(ByteOrder.LITTLE_ENDIAN)
                .put(MeshKey.packIndex(netKeyIndex))
                .put(keyBytes)
                .array();
    }

    @Override
    public void unpack() {
        // Unused
    }

    /**
     * Returns the NetKey referenced by this message.
     */
    public NetKey getNetKey() {
        return netKey;
    }

    /**
     * Returns the index of the NetKey.
     */
    public int getNetKeyIndex() {
        return netKeyIndex;
    }

    /**
     * Returns the NetKey value.
     */
    public byte[] getKeyBytes() {
        return keyBytes;
    }
}
