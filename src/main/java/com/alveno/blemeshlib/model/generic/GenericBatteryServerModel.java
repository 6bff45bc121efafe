/*
 * Server for model 0x100c with exactly one opcode each way, held in static arrays that
 * GenericBatteryClientModel also uses in reverse. One static SPEC carries the name, ID, tables and
 * class for every instance, whether built on an element, a group or neither.
 */
package com.alveno.blemeshlib.model.generic;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshServerModel;

/**
 * Generic Battery Server Model implementation.
 *
 * Model ID: 0x100c
 */
public class GenericBatteryServerModel extends MeshServerModel {

    public static final boolean SERVER = true;
    public static final int ID = 0x100c;
    public static final String NAME = "Generic Battery Server";

    public static final String TAG = GenericBatteryServerModel.class.getSimpleName();

    public static final int[] TX_OPCODES = {
        0x8224
    };
    public static final int[] RX_OPCODES = {
        0x8223
    };

    /**
     * Must follow the arrays, since static initialization runs in source order and an earlier
     * placement would pass null tables.
     */
    public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, GenericBatteryServerModel.class);

    public GenericBatteryServerModel(MeshElement element) {
        super(element, ID);
    }

    public GenericBatteryServerModel(MeshGroup group) {
        super(group, ID);
    }

    public GenericBatteryServerModel() {
        super(ID);
    }

    @Override
    public MeshProfile.ModelSpec getSpec() {
        return SPEC;
    }

}
