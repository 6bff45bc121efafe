package com.alveno.blemeshlib.message.config;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.security.MeshKey;
import com.alveno.blemeshlib.security.NetKey;

/**
 * <i>Config Net Key Delete</i> message class.
 */
public class ConfigNetKeyDelete extends MeshMessage {

    public static final String TAG = "ConfigNetKeyDelete";

    public static final String NAME = "Config Net Key Delete";
    public static final int OPCODE = 0x8041;
    public static final int ACK = 0x8044;
    public static final boolean ACKNOWLEDGED = true;
    public static final int TX_MODEL = 1;
    public static final int RX_MODEL = 0;
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigNetKeyDelete.class);

    /**
     * The payload is just the packed index, 2 bytes.
     */
    public static final int LENGTH = 2;  // Parameters length

    private int netKeyIndex;  // Network key index
    private NetKey netKey;  // Network key

    /**
     * Build a mesh message with the specified network key.
     * 
     * @param netKey network key
     */
    public ConfigNetKeyDelete(NetKey netKey) {
        // The key is stored after delegation, because this(...) must come first. The class has no
        // restore(), so getNetKey() is null unless this constructor was used.
        this(netKey.getIndex());
        this.netKey = netKey;
    }

    /**
     * Build a mesh message with the specified network key.
     * 
     * @param netKeyIndex network key index
     */
    public ConfigNetKeyDelete(int netKeyIndex) {
        super(OPCODE);
        this.netKeyIndex = netKeyIndex;
        // The payload is built immediately, so the message can be sent without an explicit pack().
        pack();
    }

    /** Builds a mesh message from a PDU. */
    public ConfigNetKeyDelete(MeshPDU pdu) {
        // unpack() reads nothing, so the index stays 0 for messages built from a PDU.
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public byte[] pack() {
        // The array from packIndex becomes the payload directly, without a copy.
        return parameters = MeshKey.packIndex(netKeyIndex);
    }

    @Override
    public void unpack() {
        // Nowhere to unpack to, this method is not needed
    }

    /** Returns the network key for this message (null if not restored). */
    public NetKey getNetKey() {
        return netKey;
    }

    /** Returns the network key index. */
    public int getNetKeyIndex() {
        return netKeyIndex;
    }
}
