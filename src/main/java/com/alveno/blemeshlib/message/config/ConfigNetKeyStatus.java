package com.alveno.blemeshlib.message.config;

import android.util.Log;

import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.security.MeshKey;
import com.alveno.blemeshlib.security.NetKey;

/**
 * <i>Config Net Key Status</i> message class.
 */
public class ConfigNetKeyStatus extends MeshMessage {

    public static final String TAG = "ConfigNetKeyStatus";

    public static final String NAME = "Config Net Key Status";
    public static final int OPCODE = 0x8044;
    public static final boolean ACKNOWLEDGED = false;
    public static final int TX_MODEL = 0;
    public static final int RX_MODEL = 1;
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, ConfigNetKeyStatus.class);

    /**
     * 3 bytes = 1-byte status + 2-byte packed index.
     */
    public static final int LENGTH = 3;  // Parameters length

    private int status;  // Status code
    private int netKeyIndex;  // Network key index
    private NetKey netKey;  // Network key

    /** Builds a mesh message from a PDU. */
    public ConfigNetKeyStatus(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public void unpack() {
        // A wrong length leaves status and index at 0.
        if (parameters.length != LENGTH) {
            Log.e(TAG, "Invalid parameters length: " + parameters.length);
            invalid = true;
            return;
        }
        status = parameters[0] & 0xFF;
        // The index starts at offset 1, right after the status byte.
        netKeyIndex = MeshKey.unpackIndex(parameters, 1);
    }

    @Override
    public void restore(MeshNetwork network) {
        // The key is looked up whatever the status code. An index unknown to the network marks the
        // message invalid, even for a failed status.
        netKey = network.getNetKey(netKeyIndex);
        if (netKey == null) {
            Log.e(TAG, "Invalid net key index: " + netKeyIndex);
            invalid = true;
        }
    }

    @Override
    public byte[] pack() {
        // This message is sent by a node. There is no implementation need for manual parameter packaging.
        return null;
    }

    /** Returns the network key for this message (null if not restored). */
    public NetKey getNetKey() {
        return netKey;
    }

    /** Returns the status code. */
    public int getStatus() {
        return status;
    }

    /** Returns {@code true} if the status code is other than zero. */
    public boolean failed() {
        // Any nonzero status means failure. Zero is the only success value.
        return status != 0;
    }

    /** Returns the network key index. */
    public int getNetKeyIndex() {
        return netKeyIndex;
    }
}
