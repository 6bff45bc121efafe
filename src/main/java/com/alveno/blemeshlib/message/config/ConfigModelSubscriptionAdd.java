/*
 * Request that adds a subscription address to one model; ConfigModelSubscription does all the
 * encoding, and this class supplies only the opcode and the spec.
 */
package com.alveno.blemeshlib.message.config;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.state.Subscription;

public class ConfigModelSubscriptionAdd extends ConfigModelSubscription {
    public static final int TX_MODEL = 1;
    public static final int RX_MODEL = 0;

    public static final int OPCODE = 0x8000 | 0x1b;
    public static final boolean ACKNOWLEDGED = true;
    /**
     * This ack opcode is shared with ConfigModelSubscriptionDelete, so both expect the same status
     * reply.
     */
    public static final int ACK = 0x8000 | 0x1f;
    public static final String NAME = "Config Model Subscription Add";
    public static final String TAG = "ConfigModelSubscriptionAdd";
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigModelSubscriptionAdd.class);

    public ConfigModelSubscriptionAdd(MeshModel model, Subscription subscription) {
        this(model.getElement().getAddress(), subscription, model.getID(), model.isVendor());
        // The model is stored after super() has already packed the parameters, so it is kept only
        // for callers.
        this.model = model;
    }

    public ConfigModelSubscriptionAdd(int elementAddress, Subscription subscription, int modelID, boolean vendor) {
        super(OPCODE, elementAddress, subscription, modelID, vendor);
    }

    public ConfigModelSubscriptionAdd(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }
}
