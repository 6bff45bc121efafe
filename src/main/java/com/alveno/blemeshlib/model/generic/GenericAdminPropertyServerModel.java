/*
 * Declares server model 0x1011 with two opcodes it sends and four it receives, combined with its
 * name, ID and class into a single static SPEC that getSpec returns for every instance.
 * Constructors bind it to an element, to a group or to nothing, all with the same ID.
 */
package com.alveno.blemeshlib.model.generic;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshServerModel;

/**
 * Generic Admin Property Server Model implementation.
 *
 * Model ID: 0x1011
 */
public class GenericAdminPropertyServerModel extends MeshServerModel {

    public static final boolean SERVER = true;
    public static final int ID = 0x1011;
    public static final String NAME = "Generic Admin Property Server";

    public static final String TAG = GenericAdminPropertyServerModel.class.getSimpleName();

    public static final int[] TX_OPCODES = {
        0x0047,
        0x004a
    };
    public static final int[] RX_OPCODES = {
        0x822c,
        0x822d,
        0x0048,
        0x0049
    };

    /**
     * Built after the arrays because static fields initialize top to bottom; moved higher, it
     * would capture null tables.
     */
    public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, GenericAdminPropertyServerModel.class);

    public GenericAdminPropertyServerModel(MeshElement element) {
        super(element, ID);
    }

    public GenericAdminPropertyServerModel(MeshGroup group) {
        super(group, ID);
    }

    public GenericAdminPropertyServerModel() {
        super(ID);
    }

    @Override
    public MeshProfile.ModelSpec getSpec() {
        return SPEC;
    }

}
