package com.alveno.blemeshlib.message.config;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.state.Subscription;

/**
 * <i>Config Model Subscription Overwrite</i> message class.
 */
public class ConfigModelSubscriptionOverwrite extends ConfigModelSubscription {

    public static final String TAG = "ConfigModelSubscriptionOverwrite";

    public static final String NAME = "Config Model Subscription Overwrite";
    public static final int OPCODE = 0x801E;
    public static final int ACK = 0x801F;
    /**
     * The acknowledgement opcode matches ConfigModelSubscriptionStatus.OPCODE, so the status
     * message is taken as the reply.
     */
    public static final boolean ACKNOWLEDGED = true;
    public static final int TX_MODEL = 1;
    public static final int RX_MODEL = 0;
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigModelSubscriptionOverwrite.class);

    /**
     * Builds a mesh message with the specified model and subscription.
     * 
     * @param model mesh model
     * @param subscription subscription
     */
    public ConfigModelSubscriptionOverwrite(MeshModel model, Subscription subscription) {
        // The model is assigned after delegation, because this(...) must be the first statement.
        // The field is inherited from ConfigModelSubscription. It is left null when the raw-value
        // constructor is used directly.
        this(model.getElement().getAddress(), subscription, model.getID(), model.isVendor());
        this.model = model;
    }

    /**
     * Builds a mesh message with the specified model and subscription.
     * 
     * @param elementAddress device element address
     * @param modelID model ID
     * @param vendor model type (true for vendor model)
     */
    public ConfigModelSubscriptionOverwrite(int elementAddress, Subscription subscription, int modelID, boolean vendor) {
        // Only the opcode differs here. The parameters are laid out by ConfigModelSubscription.
        super(OPCODE, elementAddress, subscription, modelID, vendor);
    }

    /** Builds a mesh message from a PDU. */
    public ConfigModelSubscriptionOverwrite(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }
}
