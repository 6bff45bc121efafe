/*
 * Server for model 0x1012 that sends two opcodes and receives four, declared as static tables and
 * wrapped with its name, ID and class in one SPEC that getSpec returns for every instance.
 * Constructors attach it to an element or a group, or leave it unattached, each passing the same
 * ID.
 */
package com.alveno.blemeshlib.model.generic;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshServerModel;

/**
 * Generic Manufacturer Property Server Model implementation.
 *
 * Model ID: 0x1012
 */
public class GenericManufacturerPropertyServerModel extends MeshServerModel {

    public static final boolean SERVER = true;
    public static final int ID = 0x1012;
    public static final String NAME = "Generic Manufacturer Property Server";

    public static final String TAG = GenericManufacturerPropertyServerModel.class.getSimpleName();

    public static final int[] TX_OPCODES = {
        0x0043,
        0x0046
    };
    public static final int[] RX_OPCODES = {
        0x822a,
        0x822b,
        0x0044,
        0x0045
    };

    /**
     * Must stay below both arrays: static initialization runs top to bottom, and an earlier SPEC
     * would receive null tables.
     */
    public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, GenericManufacturerPropertyServerModel.class);

    public GenericManufacturerPropertyServerModel(MeshElement element) {
        super(element, ID);
    }

    public GenericManufacturerPropertyServerModel(MeshGroup group) {
        super(group, ID);
    }

    public GenericManufacturerPropertyServerModel() {
        super(ID);
    }

    @Override
    public MeshProfile.ModelSpec getSpec() {
        return SPEC;
    }

}
