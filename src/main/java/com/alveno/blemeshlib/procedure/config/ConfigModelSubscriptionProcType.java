package com.alveno.blemeshlib.procedure.config;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.message.config.ConfigModelSubscriptionStatus;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.procedure.MeshProcedure;
import com.alveno.blemeshlib.state.Subscription;

/**
 * Partial procedure to manage the subscriptions of a model.<br>
 * Used by subscription procedures.
 */
public abstract class ConfigModelSubscriptionProcType extends ConfigSingleMessage {

    protected MeshModel model;

    public ConfigModelSubscriptionProcType(ConfigurationClient client, MeshModel model, int opcode) {
        super(client, opcode);
        this.model = model;
    }

    @Override
    protected Class<? extends MeshProcedure> getType() {
        // Every subscription procedure reports this shared base class as its type rather than its
        // own class.
        return ConfigModelSubscriptionProcType.class;
    }

    @Override
    public Object getDst() {
        return model;
    }

    /**
     * Status processing for the message received. It verifies the status code and subscription address, and
     * notifies the client.
     */
    protected void processModelSubscriptionStatus(ConfigModelSubscriptionStatus status, Subscription subscription, String tag) {
        // A failure status takes precedence, and errorCode keeps the node's status code. The
        // address is checked only when the status succeeded.
        if (status.failed()) {
            error = 5;
            errorCode = status.getStatus();
            Log.e(tag, "Failed: " + MeshProfile.Config.getStatusCodeName(errorCode));
        } else if (!status.getSubscription().equals(subscription)) {
            Log.e(tag, "Address mismatch");
            status.setInvalid();
            error = 4;
        } else {
            // Replace the decoded subscription with the procedure's own object, so the client
            // receives the instance it asked about.
            status.setSubscription(subscription);
            client.onModelSubscriptionStatus(status, currentOpcode);
        }
    }

    /**
     * Returns the {@link MeshModel} of this procedure.
     */
    public MeshModel getModel() {
        return model;
    }

    /**
     * Sets the {@link MeshModel} of this procedure.
     */
    public void setModel(MeshModel model) {
        this.model = model;
    }
}
