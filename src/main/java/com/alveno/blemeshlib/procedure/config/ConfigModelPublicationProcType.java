package com.alveno.blemeshlib.procedure.config;

import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.procedure.MeshProcedure;

/**
 * Procedure type for Configuration Client Model Publication procedures.
 * <p>It holds various handy methods for setting and getting messages and parameters.</p>
 * @see ConfigModelPublicationGetProc
 * @see ConfigModelPublicationSetProc
 */
public abstract class ConfigModelPublicationProcType extends ConfigSingleMessage {

    /** The {@link MeshModel}. */
    protected MeshModel model;

    /**
     * Creates a Configuration Client Model Publication procedure.
     *
     * @param client the parent Configuration Client
     * @param model  the {@link MeshModel}
     * @param opcode the opcode of the procedure
     */
    public ConfigModelPublicationProcType(ConfigurationClient client, MeshModel model, int opcode) {
        super(client, opcode);
        this.model = model;
    }

    @Override
    protected Class<? extends MeshProcedure> getType() {
        // Get and Set both report this base class as their type, so they count as the same kind of
        // procedure.
        return ConfigModelPublicationProcType.class;
    }

    @Override
    public Object getDst() {
        // The destination is the model, while the messages themselves go to the model's node.
        return model;
    }

    /**
     * Returns the model.
     *
     * @see #setModel(MeshModel)
     */
    public MeshModel getModel() {
        return model;
    }

    /**
     * Sets the model.
     *
     * @see #getModel()
     */
    public void setModel(MeshModel model) {
        // Subclasses match incoming status messages against this field.
        this.model = model;
    }

}
