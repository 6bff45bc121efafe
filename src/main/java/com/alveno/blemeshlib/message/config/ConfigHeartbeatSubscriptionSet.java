/*
 * Builds the outgoing request that sets a node's heartbeat subscription. The constructor stores
 * the HeartbeatSubscription and packs it right away, so the parameters are the subscription's own
 * serialised bytes. The reply is matched through ACK in SPEC. A message built from a PDU keeps no
 * decoded subscription, as unpack reads nothing.
 */
package com.alveno.blemeshlib.message.config;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.state.HeartbeatSubscription;

public class ConfigHeartbeatSubscriptionSet extends MeshMessage {

    public static final String TAG = "ConfigHeartbeatSubscriptionSet";

    public static final String NAME = "Config Heartbeat Subscription Set";
    public static final int OPCODE = 32827;
    public static final int LENGTH = 5;
    public static final int ACK = 32828;
    public static final boolean ACKNOWLEDGED = true;
    public static final int TX_MODEL = 1;
    public static final int RX_MODEL = 0;
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigHeartbeatSubscriptionSet.class);

    private HeartbeatSubscription heartbeatSubscription;

    public ConfigHeartbeatSubscriptionSet(MeshPDU pdu) {
        super(pdu);
    }

    public ConfigHeartbeatSubscriptionSet(HeartbeatSubscription heartbeatSubscription) {
        super(OPCODE);
        this.heartbeatSubscription = heartbeatSubscription;
        pack();
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public byte[] pack() {
        // Assigning to parameters as well as returning them keeps the stored payload in step with
        // the subscription each time pack runs.
        return parameters = heartbeatSubscription.pack();
    }

    @Override
    public void unpack() {}

    public HeartbeatSubscription getHeartbeatSubscription() {
        return heartbeatSubscription;
    }
}
