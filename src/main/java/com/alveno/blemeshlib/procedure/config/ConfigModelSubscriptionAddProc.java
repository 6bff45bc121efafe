package com.alveno.blemeshlib.procedure.config;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.config.ConfigModelSubscriptionAdd;
import com.alveno.blemeshlib.message.config.ConfigModelSubscriptionStatus;
import com.alveno.blemeshlib.message.config.ConfigModelSubscriptionVirtualAddressAdd;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.state.Subscription;

/**
 * Configuration Client Model Subscription Add procedure.
 * <p>The chosen opcode depends on the type of {@link Subscription} address.</p>
 *
 * <h2>Expected messages</h2>
 * Status: {@link ConfigModelSubscriptionStatus} with the specified {@link MeshModel}
 */
public class ConfigModelSubscriptionAddProc extends ConfigModelSubscriptionProcType {

    private Subscription subscription;
    private boolean virtual;

    /**
     * Creates the Configuration Client Model Subscription Add procedure.
     *
     * @param client       the parent Configuration Client
     * @param model        the {@link MeshModel} to configure
     * @param subscription the {@link Subscription} to add
     */
    public ConfigModelSubscriptionAddProc(ConfigurationClient client, MeshModel model, Subscription subscription) {
        // The opcode is fixed here from the address type: 32800 for a virtual address, 32795
        // otherwise.
        super(client, model, !subscription.isVirtual() ? MeshProfile.Opcode.ConfigModelSubscriptionAdd : MeshProfile.Opcode.ConfigModelSubscriptionVirtualAddressAdd);
        this.subscription = subscription;
        // Cached so getMessage and process choose the message type and log tag that match the
        // opcode.
        this.virtual = subscription.isVirtual();
    }

    @Override
    protected MeshMessage getMessage() {
        MeshMessage m;
        if(!virtual) {
            m = new ConfigModelSubscriptionAdd(model, subscription);
        } else {
            m = new ConfigModelSubscriptionVirtualAddressAdd(model, subscription);
        }
        m.setDst(model.getElement().getNode());
        return m;
    }

    @Override
    protected boolean process(MeshMessage m) {
        ConfigModelSubscriptionStatus s = (ConfigModelSubscriptionStatus) m;
        // Reference match on the model. A mismatch returns false without recording an error.
        if (s.getModel() != model)
            return false;
        String tag;
        if (!virtual) {
            tag = "ConfigModelSubscriptionAdd";
        } else {
            tag = "ConfigModelSubscriptionVirtualAddressAdd";
        }
        // Status handling is shared with delete. The requested subscription is passed along with
        // the status.
        processModelSubscriptionStatus(s, subscription, tag);
        return true;
    }

    /**
     * Returns the subscription to add.
     *
     * @see #setSubscription(Subscription)
     */
    public Subscription getSubscription() {
        return subscription;
    }

    /**
     * Sets the subscription to add.
     *
     * @see #getSubscription()
     */
    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
        // Recomputed so the message type and log tag follow the new address.
        virtual = subscription.isVirtual();
    }

    /**
     * Returns whether the subscription address of this procedure is virtual or not.
     */
    public boolean isVirtual() {
        return virtual;
    }

}
