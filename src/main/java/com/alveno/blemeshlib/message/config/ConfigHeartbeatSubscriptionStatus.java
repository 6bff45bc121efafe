/*
 * Decodes the reply that reports a node's heartbeat subscription. unpack checks the length, reads
 * the status byte and builds a HeartbeatSubscription from offset 1. restore then resolves that
 * subscription against a MeshNetwork and validates it again. Failures only log and set invalid,
 * and restore relies on unpack having run first.
 */
package com.alveno.blemeshlib.message.config;

import android.util.Log;

import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.state.HeartbeatSubscription;

public class ConfigHeartbeatSubscriptionStatus extends MeshMessage {

    public static final String TAG = "ConfigHeartbeatSubscriptionStatus";

    public static final String NAME = "Config Heartbeat Subscription Status";
    public static final int OPCODE = 32828;
    public static final int LENGTH = 9;
    public static final boolean ACKNOWLEDGED = false;
    public static final int TX_MODEL = 0;
    public static final int RX_MODEL = 1;
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, ConfigHeartbeatSubscriptionStatus.class);

    private HeartbeatSubscription heartbeatSubscription;
    int status;

    public ConfigHeartbeatSubscriptionStatus(MeshPDU pdu) {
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
        // Exactly 9 bytes are accepted: one status byte and 8 for the subscription starting at
        // offset 1.
        if (parameters.length != LENGTH) {
            Log.e(TAG, "Invalid parameters length: " + parameters.length);
            invalid = true;
            return;
        }
        status = parameters[0] & 0xFF;
        // The subscription is decoded in place from the parameter array, starting at index 1 after
        // the status byte.
        heartbeatSubscription = new HeartbeatSubscription(parameters, 1, true);
        if (!heartbeatSubscription.isValid()) {
            Log.e(TAG, "Invalid parameters: " + heartbeatSubscription);
            invalid = true;
            return;
        }
    }

    @Override
    public void restore(MeshNetwork network) {
        heartbeatSubscription.restore(network);
        // isValid is asked again after restore, so a subscription that decoded cleanly can still
        // mark the message invalid here. The log shows only the destination address.
        if (!heartbeatSubscription.isValid()) {
            Log.e(TAG, "Invalid address: " + heartbeatSubscription.getDst().getAddress());
            invalid = true;
            return;
        }
    }

    public HeartbeatSubscription getHeartbeatSubscription() {
        return heartbeatSubscription;
    }

    public int getStatus() {
        return status;
    }

    public boolean failed() {
        return status != 0;
    }
}
