package com.alveno.blemeshlib.message.config;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.state.Subscription;

/**
 * <i>Config Model Subscription Virtual Address Add</i> message class.
 */
public class ConfigModelSubscriptionVirtualAddressAdd extends ConfigModelSubscription {

    public static final String TAG = "ConfigModelSubscriptionVirtualAddressAdd";

    public static final String NAME = "Config Model Subscription Virtual Address Add";
    public static final int OPCODE = 0x8020;
    /**
     * The acknowledgement is the shared subscription status opcode, so the reply is a
     * ConfigModelSubscriptionStatus.
     */
    public static final int ACK = 0x801F;
    public static final boolean ACKNOWLEDGED = true;
    public static final int TX_MODEL = 1;
    public static final int RX_MODEL = 0;
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigModelSubscriptionVirtualAddressAdd.class);

    /**
     * Builds a mesh message with the specified model and subscription.
     * 
     * @param model mesh model
     * @param subscription subscription
     */
    public ConfigModelSubscriptionVirtualAddressAdd(MeshModel model, Subscription subscription) {
        // The model is set after delegating, because the this(...) call has to come first. It
        // stays null for messages built from an address and ID.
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
    public ConfigModelSubscriptionVirtualAddressAdd(int elementAddress, Subscription subscription, int modelID, boolean vendor) {
        // ConfigModelSubscription packs the parameters. This class only supplies its own opcode.
        super(OPCODE, elementAddress, subscription, modelID, vendor);
    }

    /** Builds a mesh message from a PDU. */
    public ConfigModelSubscriptionVirtualAddressAdd(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }
}
