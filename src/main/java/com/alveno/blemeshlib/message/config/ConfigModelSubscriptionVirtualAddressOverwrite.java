package com.alveno.blemeshlib.message.config;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.state.Subscription;

/**
 * <i>Config Model Subscription Virtual Address Overwrite</i> message class.
 */
public class ConfigModelSubscriptionVirtualAddressOverwrite extends ConfigModelSubscription {

    public static final String TAG = "ConfigModelSubscriptionVirtualAddressOverwrite";

    public static final String NAME = "Config Model Subscription Virtual Address Overwrite";
    public static final int OPCODE = 0x8022;
    /**
     * This is the same acknowledgement opcode as the other subscription requests. The reply is
     * parsed as ConfigModelSubscriptionStatus.
     */
    public static final int ACK = 0x801F;
    public static final boolean ACKNOWLEDGED = true;
    public static final int TX_MODEL = 1;
    public static final int RX_MODEL = 0;
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigModelSubscriptionVirtualAddressOverwrite.class);

    /**
     * Builds a mesh message with the specified model and subscription.
     * 
     * @param model mesh model
     * @param subscription subscription
     */
    public ConfigModelSubscriptionVirtualAddressOverwrite(MeshModel model, Subscription subscription) {
        // The model is assigned after the delegated call, because this(...) must come first. It is
        // null when the message is built from raw values.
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
    public ConfigModelSubscriptionVirtualAddressOverwrite(int elementAddress, Subscription subscription, int modelID, boolean vendor) {
        // ConfigModelSubscription packs the parameters. Only the opcode is specific to this class.
        super(OPCODE, elementAddress, subscription, modelID, vendor);
    }

    /** Builds a mesh message from a PDU. */
    public ConfigModelSubscriptionVirtualAddressOverwrite(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }
}
