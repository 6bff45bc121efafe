/*
 * Decodes the reply that reports a node's heartbeat publication. unpack checks the parameter
 * length, takes the status byte and hands the rest to HeartbeatPublication. restore then resolves
 * the publication against a MeshNetwork and checks its net key and destination. Every failed check
 * only logs and sets invalid, so callers should test that flag. restore relies on unpack having
 * built the publication first.
 */
package com.alveno.blemeshlib.message.config;

import android.util.Log;

import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.state.HeartbeatPublication;

public class ConfigHeartbeatPublicationStatus extends MeshMessage {

    public static final String TAG = "ConfigHeartbeatPublicationStatus";

    public static final String NAME = "Config Heartbeat Publication Status";
    public static final int OPCODE = 6;
    public static final int LENGTH = 10;
    public static final boolean ACKNOWLEDGED = false;
    public static final int TX_MODEL = 0;
    public static final int RX_MODEL = 1;
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, ConfigHeartbeatPublicationStatus.class);

    private HeartbeatPublication heartbeatPublication;
    int status;

    public ConfigHeartbeatPublicationStatus(MeshPDU pdu) {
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
        // Exactly 10 bytes are accepted: one status byte plus the 9 bytes HeartbeatPublication
        // reads from offset 1. A length of 9 or 11 marks the message invalid and leaves status at
        // 0.
        if (parameters.length != LENGTH) {
            Log.e(TAG, "Invalid parameters length: " + parameters.length);
            invalid = true;
            return;
        }
        status = parameters[0] & 0xFF;
        heartbeatPublication = new HeartbeatPublication(parameters, 1);
        if (!heartbeatPublication.isValid()) {
            Log.e(TAG, "Invalid parameters: " + heartbeatPublication);
            invalid = true;
            return;
        }
    }

    @Override
    public void restore(MeshNetwork network) {
        heartbeatPublication.restore(network);
        // A null key after restore means the network holds no key for the reported index.
        if (heartbeatPublication.getNetKey() == null) {
            Log.e(TAG, "Invalid net key: " + heartbeatPublication.getNetKeyIndex());
            invalid = true;
            return;
        }
        if (!heartbeatPublication.getDst().isValid()) {
            Log.e(TAG, "Invalid address: " + heartbeatPublication.getDst().getAddress());
            invalid = true;
            return;
        }
    }

    public HeartbeatPublication getHeartbeatPublication() {
        return heartbeatPublication;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Any nonzero status byte counts as failure, so only 0 means success.
     */
    public boolean failed() {
        return status != 0;
    }
}
