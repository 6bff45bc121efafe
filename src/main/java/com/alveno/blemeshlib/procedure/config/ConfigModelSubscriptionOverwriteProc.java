/*
 * Overwrites a model's subscriptions on a node with one given subscription, sending the plain or
 * virtual-address Overwrite message according to whether that subscription is virtual. The virtual
 * flag is set together with the subscription in the constructor and in setSubscription, and it
 * selects both the opcode passed up and the message built in getMessage. process reads a
 * ConfigModelSubscriptionStatus and drops replies about a different model instance. It leaves
 * status checking and client notification to the inherited processModelSubscriptionStatus, with a
 * log tag naming the message form.
 */
package com.alveno.blemeshlib.procedure.config;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.config.ConfigModelSubscriptionOverwrite;
import com.alveno.blemeshlib.message.config.ConfigModelSubscriptionStatus;
import com.alveno.blemeshlib.message.config.ConfigModelSubscriptionVirtualAddressOverwrite;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.state.Subscription;

/**
 * Procedure of type {@link ConfigModelSubscriptionProcType} for a {@link ConfigModelSubscriptionOverwrite} or
 * {@link ConfigModelSubscriptionVirtualAddressOverwrite} message.
 */
public class ConfigModelSubscriptionOverwriteProc extends ConfigModelSubscriptionProcType {

    private Subscription subscription;
    private boolean virtual;

    public ConfigModelSubscriptionOverwriteProc(ConfigurationClient client, MeshModel model, Subscription subscription) {
        super(client, model, !subscription.isVirtual() ? MeshProfile.Opcode.ConfigModelSubscriptionOverwrite : MeshProfile.Opcode.ConfigModelSubscriptionVirtualAddressOverwrite);
        this.subscription = subscription;
        virtual = subscription.isVirtual();
    }

    @Override
    protected MeshMessage getMessage() {
        MeshMessage message = !virtual
                ? new ConfigModelSubscriptionOverwrite(model, subscription)
                : new ConfigModelSubscriptionVirtualAddressOverwrite(model, subscription);
        message.setDst(model.getElement().getNode());
        return message;
    }

    @Override
    protected boolean process(MeshMessage message) {
        ConfigModelSubscriptionStatus status = (ConfigModelSubscriptionStatus) message;
        if (status.getModel() != model)
            return false;
        // The helper logs a failed status and sets error 5. A status naming a different
        // subscription is invalidated and sets error 4. Otherwise this subscription is copied into
        // the status and the client is notified with the current opcode.
        processModelSubscriptionStatus(status, subscription, !virtual ? "ConfigModelSubscriptionOverwrite" : "ConfigModelSubscriptionVirtualAddressOverwrite");
        return true;
    }

    /**
     * Returns the subscription of this procedure.
     */
    public Subscription getSubscription() {
        return subscription;
    }

    /**
     * Sets the subscription of this procedure.
     */
    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
        // Keeps the flag in step with the new subscription; a null subscription throws here.
        virtual = subscription.isVirtual();
    }

    /**
     * Checks if the subscription address type is virtual.
     */
    public boolean isVirtual() {
        return virtual;
    }
}
