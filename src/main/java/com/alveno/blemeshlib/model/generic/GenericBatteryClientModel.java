/*
 * Client for model 0x100d whose single sent opcode and single received opcode are
 * GenericBatteryServerModel's tables swapped, so the pair stays consistent when the server's lists
 * change. Every instance returns the same static SPEC.
 */
package com.alveno.blemeshlib.model.generic;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshClientModel;

/**
 * Generic Battery Client Model implementation.
 *
 * Model ID: 0x100d
 */
public class GenericBatteryClientModel extends MeshClientModel {

    public static final boolean SERVER = false;
    public static final int ID = 0x100d;
    public static final String NAME = "Generic Battery Client";

    public static final String TAG = GenericBatteryClientModel.class.getSimpleName();

    /**
     * Shared array references: reading them first initializes the server class, and changing an
     * element through either side alters both.
     */
    public static final int[] TX_OPCODES = GenericBatteryServerModel.RX_OPCODES;
    public static final int[] RX_OPCODES = GenericBatteryServerModel.TX_OPCODES;

    public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, GenericBatteryClientModel.class);

    public GenericBatteryClientModel(MeshElement element) {
        super(element, ID);
    }

    public GenericBatteryClientModel() {
        super(ID);
    }

    @Override
    public MeshProfile.ModelSpec getSpec() {
        return SPEC;
    }

}
