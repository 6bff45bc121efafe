package com.alveno.blemeshlib.procedure.config;

import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.security.AppKey;

import java.util.ArrayList;

/**
 * Configuration Client Model Bind procedure.
 * <p>It accepts an {@link AppKey} and performs these operations:</p>
 * <ol>
 *     <li>Adds the key to the node using a {@link ConfigAppKeyAddProc} procedure</li>
 *     <li>Binds the key to the model using a {@link ConfigModelAppBindProc} procedure</li>
 * </ol>
 *
 * <h2>Expected messages</h2>
 * From {@link ConfigAppKeyAddProc} and {@link ConfigModelAppBindProc}.
 *
 * <h2>Callbacks</h2>
 * From {@link ConfigAppKeyAddProc} and {@link ConfigModelAppBindProc}.
 */
public class ConfigModelBindProc extends ConfigMultiMessage {

    /** The number of messages of the procedure. */
    public static final int STEPS = 2;

    /**
     * Kept for getDst and the accessors. The child procedures get their references in the
     * constructor.
     */
    private MeshModel model;
    private AppKey appKey;

    /**
     * Creates the Configuration Client Model Bind procedure.
     *
     * @param client the parent Configuration Client
     * @param model  the {@link MeshModel} to bind
     * @param appKey the {@link AppKey} to use in the procedure
     */
    public ConfigModelBindProc(ConfigurationClient client, MeshModel model, AppKey appKey) {
        super(client);
        this.model = model;
        this.appKey = appKey;

        // STEPS sizes the list and matches the number of child procedures added below.
        messages = new ArrayList<>(STEPS);
        // Order matters: the key is added to the node before it is bound to the model, because a
        // node can bind only a key it already holds.
        messages.add(new ConfigAppKeyAddProc(client, model.getElement().getNode(), appKey));
        messages.add(new ConfigModelAppBindProc(client, model, appKey));
        // setCurrent runs only once the list is complete.
        setCurrent();
    }

    @Override
    public Object getDst() {
        // The destination is the model's element, not the model as in the single-message
        // procedures.
        return model.getElement();
    }

    /**
     * Returns the model to bind.
     *
     * @see #setModel(MeshModel)
     */
    public MeshModel getModel() {
        return model;
    }

    /**
     * Sets the model to bind.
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

    @Override
    public int getID() {
        return ID.ConfigModelBind;
    }

}
