/*
 * Decodes the reply that gives a network key's refresh phase. unpack checks the length and reads
 * the status, the key index and the phase, rejecting phases above 2. restore then looks up the
 * NetKey for that index in a MeshNetwork. Each failed check logs and sets invalid, and getNetKey
 * returns null until restore has found the key.
 */
package com.alveno.blemeshlib.message.config;

import android.util.Log;

import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.security.MeshKey;
import com.alveno.blemeshlib.security.NetKey;

public class ConfigKeyRefreshPhaseStatus extends MeshMessage {

    public static final String TAG = "ConfigKeyRefreshPhaseStatus";

    public static final String NAME = "Config Key Refresh Phase Status";
    public static final int OPCODE = 32791;
    /**
     * The status is byte 0, the key index fills bytes 1-2 and the phase is byte 3.
     */
    public static final int LENGTH = 4;
    public static final boolean ACKNOWLEDGED = false;
    public static final int TX_MODEL = 0;
    public static final int RX_MODEL = 1;
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, ConfigKeyRefreshPhaseStatus.class);

    private NetKey netKey;
    private int status, netKeyIndex, phase;

    public ConfigKeyRefreshPhaseStatus(MeshPDU pdu) {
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
        status = parameters[0] & 0xFF;
        // The index is read from the bytes after the status.
        netKeyIndex = MeshKey.unpackIndex(parameters, 1);
        // The phase byte is read unsigned, so 0xFF becomes 255 and fails the range check rather
        // than turning negative.
        phase = parameters[3] & 0xFF;
        // Only phases 0, 1 and 2 pass, and status is already set when this check fails.
        if (phase > 2) {
            Log.e(TAG, "Invalid refresh phase: " + phase);
            invalid = true;
            return;
        }
    }

    @Override
    public void restore(MeshNetwork network) {
        // The lookup uses the index decoded in unpack, so restore must follow unpack.
        netKey = network.getNetKey(netKeyIndex);
        if (netKey == null) {
            Log.e(TAG, "Invalid net key index: " + netKeyIndex);
            invalid = true;
            return;
        }
    }

    public NetKey getNetKey() {
        return netKey;
    }

    public int getNetKeyIndex() {
        return netKeyIndex;
    }

    public int getPhase() {
        return phase;
    }

    public int getStatus() {
        return status;
    }
}
