/*
 * Server for model 0x1004 that receives three opcodes and sends one, all packed into a static SPEC
 * that getSpec returns unchanged for every instance. The arrays also serve as the client model's
 * tables in reversed roles, so the lists here define both models.
 */
package com.alveno.blemeshlib.model.generic;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshServerModel;

/**
 * Generic Default Transition Time Server Model implementation.
 *
 * Model ID: 0x1004
 */
public class GenericDefaultTransitionTimeServerModel extends MeshServerModel {

    public static final boolean SERVER = true;
    public static final int ID = 0x1004;
    public static final String NAME = "Generic Default Transition Time Server";

    public static final String TAG = GenericDefaultTransitionTimeServerModel.class.getSimpleName();

    public static final int[] TX_OPCODES = {
        0x8210
    };
    public static final int[] RX_OPCODES = {
        0x820d,
        0x820e,
        0x820f
    };

    /**
     * Kept below the arrays because static fields initialize in source order; placed earlier, SPEC
     * would get null tables.
     */
    public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, GenericDefaultTransitionTimeServerModel.class);

    public GenericDefaultTransitionTimeServerModel(MeshElement element) {
        super(element, ID);
    }

    public GenericDefaultTransitionTimeServerModel(MeshGroup group) {
        super(group, ID);
    }

    public GenericDefaultTransitionTimeServerModel() {
        super(ID);
    }

    @Override
    public MeshProfile.ModelSpec getSpec() {
        return SPEC;
    }

}
