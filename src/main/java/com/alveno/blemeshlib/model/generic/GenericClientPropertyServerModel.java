/*
 * Server for model 0x1014 that receives one opcode and sends one opcode. Its static SPEC bundles
 * these tables with the name, ID and class, and getSpec hands that same object to every instance,
 * whether it sits on an element, a group or nothing.
 */
package com.alveno.blemeshlib.model.generic;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshServerModel;

/**
 * Generic Client Property Server Model implementation.
 *
 * Model ID: 0x1014
 */
public class GenericClientPropertyServerModel extends MeshServerModel {

    public static final boolean SERVER = true;
    public static final int ID = 0x1014;
    public static final String NAME = "Generic Client Property Server";

    public static final String TAG = GenericClientPropertyServerModel.class.getSimpleName();

    public static final int[] TX_OPCODES = {
        0x0050
    };
    public static final int[] RX_OPCODES = {
        0x004f
    };

    public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, GenericClientPropertyServerModel.class);

    /**
     * The constructors differ only in what the model is attached to; the ID passed up is always
     * this class's.
     */
    public GenericClientPropertyServerModel(MeshElement element) {
        super(element, ID);
    }

    public GenericClientPropertyServerModel(MeshGroup group) {
        super(group, ID);
    }

    public GenericClientPropertyServerModel() {
        super(ID);
    }

    @Override
    public MeshProfile.ModelSpec getSpec() {
        return SPEC;
    }

}
