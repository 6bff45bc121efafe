/*
 * Server for model 0x100e with two opcodes each way. Its receive list forms the first part of
 * GenericLocationClientModel's send list, and its send list is that client's whole receive list.
 * The static SPEC bundling these is shared by all instances, whether built on an element, a group
 * or nothing.
 */
package com.alveno.blemeshlib.model.generic;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshServerModel;

/**
 * Generic Location Server Model implementation.
 *
 * Model ID: 0x100e
 */
public class GenericLocationServerModel extends MeshServerModel {

    public static final boolean SERVER = true;
    public static final int ID = 0x100e;
    public static final String NAME = "Generic Location Server";

    public static final String TAG = GenericLocationServerModel.class.getSimpleName();

    public static final int[] TX_OPCODES = {
        0x0040,
        0x8227
    };
    public static final int[] RX_OPCODES = {
        0x8225,
        0x8226
    };

    /**
     * Static fields initialize in order, so SPEC must follow the arrays.
     */
    public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, GenericLocationServerModel.class);

    public GenericLocationServerModel(MeshElement element) {
        super(element, ID);
    }

    public GenericLocationServerModel(MeshGroup group) {
        super(group, ID);
    }

    public GenericLocationServerModel() {
        super(ID);
    }

    @Override
    public MeshProfile.ModelSpec getSpec() {
        return SPEC;
    }

}
