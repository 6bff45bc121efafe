/*
 * Describes the client side of model 0x0001 by mirroring the server's opcode tables: whatever the
 * server receives, this model sends, and the reverse. Instances bind to an element or stand alone,
 * and all of them report the one static SPEC.
 */
package com.alveno.blemeshlib.model.foundation;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshClientModel;

/**
 * Configuration Client Model implementation.
 *
 * Model ID: 0x0001
 */
public class ConfigurationClientModel extends MeshClientModel {

    public static final boolean SERVER = false;
    public static final int ID = 0x0001;
    public static final String NAME = "Configuration Client";

    public static final String TAG = ConfigurationClientModel.class.getSimpleName();

    /**
     * Same array objects as the server's, not copies, so a change made to either is seen by both
     * models.
     */
    public static final int[] TX_OPCODES = ConfigurationServerModel.RX_OPCODES;
    public static final int[] RX_OPCODES = ConfigurationServerModel.TX_OPCODES;

    public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, ConfigurationClientModel.class);

    public ConfigurationClientModel(MeshElement element) {
        super(element, ID);
    }

    public ConfigurationClientModel() {
        super(ID);
    }

    @Override
    public MeshProfile.ModelSpec getSpec() {
        return SPEC;
    }

}
