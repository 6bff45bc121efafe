package com.alveno.blemeshlib.procedure.config;

import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.config.ConfigHeartbeatSubscriptionSet;
import com.alveno.blemeshlib.message.config.ConfigHeartbeatSubscriptionStatus;
import com.alveno.blemeshlib.state.HeartbeatSubscription;

/**
 * Configuration Client Heartbeat Subscription Set procedure.
 *
 * <h2>Expected messages</h2>
 * Status: {@link ConfigHeartbeatSubscriptionStatus}
 *
 * <h2>Callbacks</h2>
 * {@link ConfigurationClient#onHeartbeatSubscriptionStatus(ConfigHeartbeatSubscriptionStatus)}
 */
public class ConfigHeartbeatSubscriptionSetProc extends ConfigHeartbeatSubscriptionProcType {

    /**
     * The state is read again on every getMessage call, so changes to it after construction go
     * into the next message sent.
     */
    private HeartbeatSubscription heartbeatSubscription;

    /**
     * Creates the Configuration Client Heartbeat Subscription Set procedure.
     *
     * @param client                 the parent Configuration Client
     * @param node                   the destination node
     * @param heartbeatSubscription the Heartbeat Subscription state to set
     */
    public ConfigHeartbeatSubscriptionSetProc(ConfigurationClient client, MeshNode node, HeartbeatSubscription heartbeatSubscription) {
        // 32827 is this procedure's opcode, fixed for every instance.
        super(client, node, MeshProfile.Opcode.ConfigHeartbeatSubscriptionSet);
        this.heartbeatSubscription = heartbeatSubscription;
    }

    @Override
    protected MeshMessage getMessage() {
        // A new message is built on each call from the current field values.
        MeshMessage m = new ConfigHeartbeatSubscriptionSet(heartbeatSubscription);
        m.setDst(node);
        return m;
    }

    @Override
    protected boolean process(MeshMessage m) {
        // Only a status whose source equals the destination node's address is accepted. Any other
        // returns false and changes nothing.
        if (m.getSrc() != node.getAddress())
            return false;
        // The cast relies on only the expected status type reaching this method.
        client.onHeartbeatSubscriptionStatus((ConfigHeartbeatSubscriptionStatus) m);
        return true;
    }

}
