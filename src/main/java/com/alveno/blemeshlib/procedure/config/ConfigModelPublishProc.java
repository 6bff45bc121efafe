package com.alveno.blemeshlib.procedure.config;

import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.security.AppKey;
import com.alveno.blemeshlib.state.Publication;

import java.util.ArrayList;

/**
 * Configuration Client Model Publish procedure.
 * <p>It accepts an {@link AppKey} and performs these operations:</p>
 * <ol>
 *     <li>Adds the key to the node using a {@link ConfigAppKeyAddProc} procedure</li>
 *     <li>Binds the key to the model using a {@link ConfigModelAppBindProc} procedure</li>
 *     <li>Sets the publication on the model using a {@link ConfigModelPublicationSetProc} procedure</li>
 * </ol>
 * The key to use can be automatically determined from:
 * <ul>
 *     <li>The application key of the publication state.</li>
 *     <li>The first application key used by the model, if the model has at least one.</li>
 *     <li>The global model application key of the network.</li>
 * </ul>
 *
 * <h2>Expected messages</h2>
 * From {@link ConfigAppKeyAddProc}, {@link ConfigModelAppBindProc} and {@link ConfigModelPublicationSetProc}.
 *
 * <h2>Callbacks</h2>
 * From {@link ConfigAppKeyAddProc}, {@link ConfigModelAppBindProc} and {@link ConfigModelPublicationSetProc}.
 */
public class ConfigModelPublishProc extends ConfigMultiMessage {

    /** The number of messages of the procedure. */
    public static final int STEPS = 3;

    private MeshModel model;
    private Publication publication;
    private AppKey appKey;

    /**
     * Creates the Configuration Client Model Publish procedure. The application key to use will be determined automatically.
     *
     * @param client      the parent Configuration Client
     * @param model       the {@link MeshModel} to publish
     * @param publication the {@link Publication} to set
     */
    public ConfigModelPublishProc(ConfigurationClient client, MeshModel model, Publication publication) {
        // This may pass null, which sends the other constructor through its fallback chain.
        this(client, model, publication, publication.getConfig().getAppKey());
    }

    /**
     * Creates the Configuration Client Model Publish procedure.
     *
     * @param client      the parent Configuration Client
     * @param model       the {@link MeshModel} to publish
     * @param publication the {@link Publication} to set
     * @param appKey      the {@link AppKey} to use in the procedure.
     *                    Use {@code null} to automatically determine the key to use
     */
    public ConfigModelPublishProc(ConfigurationClient client, MeshModel model, Publication publication, AppKey appKey) {
        super(client);
        this.model = model;
        this.publication = publication;
        if(appKey == null) {
            // Fallback order: the publication's key, then the model's first key, then the
            // network's global model key. The first one that is not null wins.
            if (publication.getConfig().getAppKey() != null) {
                appKey = publication.getConfig().getAppKey(); // Set key from publication state
            } else if(!model.getKeys().isEmpty()) {
                appKey = model.getKeys().get(0); // Set key from first in model
            } else if(network.getModelGlobalAppKey() !=  null) {
                appKey = network.getModelGlobalAppKey(); // Set global key
            }
        }
        this.appKey = appKey;
        // The resolved key, or null, is written back into the caller's publication, so the
        // Publication Set step carries the same key that is added and bound.
        publication.getConfig().setAppKey(appKey);

        // When no key is found the procedure is marked invalid. The three child procedures are
        // still created, with a null key.
        if(appKey == null) // Check key
            invalid = true;

        messages = new ArrayList<>(STEPS);
        // The key is added to the node, then bound, then the publication is set. Each step depends
        // on the key state left by the one before.
        messages.add(new ConfigAppKeyAddProc(client, model.getElement().getNode(), appKey));
        messages.add(new ConfigModelAppBindProc(client, model, appKey));
        messages.add(new ConfigModelPublicationSetProc(client, model, publication));
        setCurrent();
    }

    @Override
    public Object getDst() {
        // The destination is the model's element, not the model.
        return model.getElement();
    }

    /**
     * Returns the model to publish.
     *
     * @see #setModel(MeshModel)
     */
    public MeshModel getModel() {
        return model;
    }

    /**
     * Sets the model to publish.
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
     * Returns the publication state to set.
     *
     * @see #setPublication(Publication)
     */
    public Publication getPublication() {
        return publication;
    }

    /**
     * Sets the publication state to set.
     *
     * @see #getPublication()
     */
    public void setPublication(Publication publication) {
        this.publication = publication;
    }

    @Override
    public int getID() {
        return ID.ConfigModelPublish;
    }

}
