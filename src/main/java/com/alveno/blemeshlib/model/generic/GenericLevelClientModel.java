/*
 * Client for model 0x1003 defined by swapping GenericLevelServerModel's tables: the seven opcodes
 * that server receives are sent here, and the one it sends is received here. Each instance returns
 * the same static SPEC.
 */
package com.alveno.blemeshlib.model.generic;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshClientModel;

/**
 * Generic Level Client Model implementation.
 *
 * Model ID: 0x1003
 */
public class GenericLevelClientModel extends MeshClientModel {

    public static final boolean SERVER = false;
    public static final int ID = 0x1003;
    public static final String NAME = "Generic Level Client";

    public static final String TAG = GenericLevelClientModel.class.getSimpleName();

    /**
     * These are the same array objects as the server's, and reading them initializes the server
     * class first.
     */
    public static final int[] TX_OPCODES = GenericLevelServerModel.RX_OPCODES;
    public static final int[] RX_OPCODES = GenericLevelServerModel.TX_OPCODES;

    public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, GenericLevelClientModel.class);

    public GenericLevelClientModel(MeshElement element) {
        super(element, ID);
    }

    public GenericLevelClientModel() {
        super(ID);
    }

    @Override
    public MeshProfile.ModelSpec getSpec() {
        return SPEC;
    }

}
