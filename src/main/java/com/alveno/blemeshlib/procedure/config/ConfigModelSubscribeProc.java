package com.alveno.blemeshlib.procedure.config;

import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.security.AppKey;
import com.alveno.blemeshlib.state.Subscription;

import java.util.ArrayList;

/**
 * Configuration Client Model Subscribe procedure.
 * <p>It accepts an {@link AppKey} (or the group key) and performs these operations:</p>
 * <ol>
 *     <li>Adds the key to the node using a {@link ConfigAppKeyAddProc} procedure</li>
 *     <li>Binds the key to the model using a {@link ConfigModelAppBindProc} procedure</li>
 *     <li>Adds the subscription to the model using a {@link ConfigModelSubscriptionAddProc} procedure</li>
 * </ol>
 * The key to use can be automatically determined from:
 * <ul>
 *     <li>The group of the subscription state.</li>
 *     <li>The first application key used by the model, if the model has at least one.</li>
 *     <li>The global model application key of the network.</li>
 * </ul>
 *
 * <h2>Expected messages</h2>
 * From {@link ConfigAppKeyAddProc}, {@link ConfigModelAppBindProc} and {@link ConfigModelSubscriptionAddProc}.
 *
 * <h2>Callbacks</h2>
 * From {@link ConfigAppKeyAddProc}, {@link ConfigModelAppBindProc} and {@link ConfigModelSubscriptionAddProc}.
 */
public class ConfigModelSubscribeProc extends ConfigMultiMessage {

    /** The number of messages of the procedure. */
    public static final int STEPS = 3;

    private MeshModel model;
    private Subscription subscription;
    private AppKey appKey;

    /**
     * Creates the Configuration Client Model Subscribe procedure.
     * The application key to use will be determined automatically.
     *
     * @param client       the parent Configuration Client
     * @param model        the {@link MeshModel} to subscribe
     * @param subscription the {@link Subscription} to add
     */
    public ConfigModelSubscribeProc(ConfigurationClient client, MeshModel model, Subscription subscription) {
        // For a group subscription the group's key is passed. Otherwise null is passed, which
        // starts the fallback below.
        this(client, model, subscription, subscription.isGroup() ? subscription.getGroup().getKey() : null);
    }

    /**
     * Creates the Configuration Client Model Subscribe procedure.
     *
     * @param client       the parent Configuration Client
     * @param model        the {@link MeshModel} to subscribe
     * @param subscription the {@link Subscription} to add
     * @param appKey       the {@link AppKey} to use in the procedure.
     *                     Use {@code null} to automatically determine possible key to use
     */
    public ConfigModelSubscribeProc(ConfigurationClient client, MeshModel model, Subscription subscription, AppKey appKey) {
        super(client);
        this.model = model;
        this.subscription = subscription;
        if(appKey == null) {
            // A group subscription always takes the group's key, even when that key is null. The
            // model's keys and the global key are tried only for subscriptions that are not to a
            // group.
            if(subscription.isGroup()) {
                appKey = subscription.getGroup().getKey(); // Set key from group
            } else if(!model.getKeys().isEmpty()) {
                appKey = model.getKeys().get(0); // Set key from first in model
            } else if(network.getModelGlobalAppKey() !=  null) {
                appKey = network.getModelGlobalAppKey(); // Set global key
            }
        }
        // Unlike the publish procedure, the resolved key is not written into the subscription.
        this.appKey = appKey;

        // When no key is found the procedure is marked invalid. The child procedures are still
        // created, with a null key.
        if(appKey == null) // Check key
            invalid = true;

        messages = new ArrayList<>(STEPS);
        // The key is added to the node before it is bound to the model, and both happen before the
        // subscription is added.
        messages.add(new ConfigAppKeyAddProc(client, model.getElement().getNode(), appKey));
        messages.add(new ConfigModelAppBindProc(client, model, appKey));
        // This step gets only the subscription. The key reaches the model through the bind step.
        messages.add(new ConfigModelSubscriptionAddProc(client, model, subscription));
        setCurrent();
    }

    @Override
    public Object getDst() {
        // The destination is the model's element, not the model.
        return model.getElement();
    }

    /**
     * Returns the model to subscribe.
     *
     * @see #setModel(MeshModel)
     */
    public MeshModel getModel() {
        return model;
    }

    /**
     * Sets the model to subscribe.
     *
     * @see #getModel()
     */
    public void setModel(MeshModel model) {
        this.model = model;
    }

    /**
     * Returns the application key to bind.
     *
     * @see #setAppKey(AppKey)
     */
    public AppKey getAppKey() {
        return appKey;
    }

    /**
     * Sets the application key to bind.
     *
     * @see #getAppKey()
     */
    public void setAppKey(AppKey appKey) {
        this.appKey = appKey;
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
    }

    @Override
    public int getID() {
        return ID.ConfigModelSubscribe;
    }

}
