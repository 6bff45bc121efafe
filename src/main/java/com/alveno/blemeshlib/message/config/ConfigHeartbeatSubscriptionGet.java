/*
 * Represents the request that asks a node for its heartbeat subscription, and it carries no
 * parameters. The no-argument constructor builds the outgoing request, while the PDU constructor
 * wraps a received one. unpack only checks that the received parameters are empty and sets invalid
 * otherwise. The reply is matched through ACK in SPEC.
 */
package com.alveno.blemeshlib.message.config;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

public class ConfigHeartbeatSubscriptionGet extends MeshMessage {

    public static final String TAG = "ConfigHeartbeatSubscriptionGet";

    public static final String NAME = "Config Heartbeat Subscription Get";
    public static final int OPCODE = 32826;
    public static final int LENGTH = 0;
    public static final int ACK = 32828;
    public static final boolean ACKNOWLEDGED = true;
    public static final int TX_MODEL = 1;
    public static final int RX_MODEL = 0;
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigHeartbeatSubscriptionGet.class);

    public ConfigHeartbeatSubscriptionGet() {
        super(OPCODE);
    }

    public ConfigHeartbeatSubscriptionGet(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public void unpack() {
        // LENGTH is 0, so a single parameter byte is enough to flag the message invalid.
        if (parameters.length != LENGTH) {
            Log.e(TAG, "Invalid parameters length: " + parameters.length);
            invalid = true;
        }
    }
}
