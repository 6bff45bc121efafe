/*
 * Client for model 0x0003 that takes its opcode tables from HealthServerModel with the directions
 * swapped, so the two always agree on which side sends what. Unlike the server, it has no group
 * constructor.
 */
package com.alveno.blemeshlib.model.foundation;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshClientModel;

/**
 * Health Client Model implementation.
 *
 * Model ID: 0x0003
 */
public class HealthClientModel extends MeshClientModel {

    public static final boolean SERVER = false;
    public static final int ID = 0x0003;
    public static final String NAME = "Health Client";

    public static final String TAG = HealthClientModel.class.getSimpleName();

    /**
     * Reading these triggers HealthServerModel's static initialization first; the arrays are
     * shared references, not copies.
     */
    public static final int[] TX_OPCODES = HealthServerModel.RX_OPCODES;
    public static final int[] RX_OPCODES = HealthServerModel.TX_OPCODES;

    public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, HealthClientModel.class);

    public HealthClientModel(MeshElement element) {
        super(element, ID);
    }

    public HealthClientModel() {
        super(ID);
    }

    @Override
    public MeshProfile.ModelSpec getSpec() {
        return SPEC;
    }

}
