/*
 * Server for model 0x100f that receives four opcodes and sends none; its receive list is appended
 * after GenericLocationServerModel's in the location client's send list. Like the other models,
 * every instance returns the same static SPEC.
 */
package com.alveno.blemeshlib.model.generic;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshServerModel;

/**
 * Generic Location Setup Server Model implementation.
 *
 * Model ID: 0x100f
 */
public class GenericLocationSetupServerModel extends MeshServerModel {

    public static final boolean SERVER = true;
    public static final int ID = 0x100f;
    public static final String NAME = "Generic Location Setup Server";

    public static final String TAG = GenericLocationSetupServerModel.class.getSimpleName();

    /**
     * Empty rather than null, so SPEC gets a zero-length send table and reading its length yields
     * 0.
     */
    public static final int[] TX_OPCODES = new int[] {};
    public static final int[] RX_OPCODES = {
        0x0041,
        0x0042,
        0x8228,
        0x8229
    };

    public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, GenericLocationSetupServerModel.class);

    public GenericLocationSetupServerModel(MeshElement element) {
        super(element, ID);
    }

    public GenericLocationSetupServerModel(MeshGroup group) {
        super(group, ID);
    }

    public GenericLocationSetupServerModel() {
        super(ID);
    }

    @Override
    public MeshProfile.ModelSpec getSpec() {
        return SPEC;
    }

}
