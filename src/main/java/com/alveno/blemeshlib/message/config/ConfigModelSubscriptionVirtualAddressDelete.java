package com.alveno.blemeshlib.message.config;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.state.Subscription;

/**
 * <i>Config Model Subscription Virtual Address Delete</i> message class.
 */
public class ConfigModelSubscriptionVirtualAddressDelete extends ConfigModelSubscription {

    public static final String TAG = "ConfigModelSubscriptionVirtualAddressDelete";

    public static final String NAME = "Config Model Subscription Virtual Address Delete";
    public static final int OPCODE = 0x8021;
    /**
     * Every subscription request shares this acknowledgement opcode. The reply is a
     * ConfigModelSubscriptionStatus, so the opcode alone does not identify which request it
     * answers.
     */
    public static final int ACK = 0x801F;
    public static final boolean ACKNOWLEDGED = true;
    public static final int TX_MODEL = 1;
    public static final int RX_MODEL = 0;
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigModelSubscriptionVirtualAddressDelete.class);

    /**
     * Builds a mesh message with the specified model and subscription.
     * 
     * @param model mesh model
     * @param subscription subscription
     */
    public ConfigModelSubscriptionVirtualAddressDelete(MeshModel model, Subscription subscription) {
        // The model is stored only after delegation, because this(...) must be first. It remains
        // null when the raw constructor is used directly.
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
    public ConfigModelSubscriptionVirtualAddressDelete(int elementAddress, Subscription subscription, int modelID, boolean vendor) {
        // ConfigModelSubscription handles the parameter layout. This class only selects its
        // opcode.
        super(OPCODE, elementAddress, subscription, modelID, vendor);
    }

    /** Builds a mesh message from a PDU. */
    public ConfigModelSubscriptionVirtualAddressDelete(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }
}
