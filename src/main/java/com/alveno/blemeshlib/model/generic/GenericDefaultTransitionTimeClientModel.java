/*
 * Client for model 0x1005 that sends the three opcodes GenericDefaultTransitionTimeServerModel
 * receives and receives the one that server sends. Instances are created on an element or
 * unattached, and all share one static SPEC.
 */
package com.alveno.blemeshlib.model.generic;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshClientModel;

/**
 * Generic Default Transition Time Client Model implementation.
 *
 * Model ID: 0x1005
 */
public class GenericDefaultTransitionTimeClientModel extends MeshClientModel {

    public static final boolean SERVER = false;
    public static final int ID = 0x1005;
    public static final String NAME = "Generic Default Transition Time Client";

    public static final String TAG = GenericDefaultTransitionTimeClientModel.class.getSimpleName();

    /**
     * Taken by reference from the server class, whose static initialization runs first; both
     * classes then hold the same arrays, so an in-place change to one shows up in the other.
     */
    public static final int[] TX_OPCODES = GenericDefaultTransitionTimeServerModel.RX_OPCODES;
    public static final int[] RX_OPCODES = GenericDefaultTransitionTimeServerModel.TX_OPCODES;

    public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, GenericDefaultTransitionTimeClientModel.class);

    public GenericDefaultTransitionTimeClientModel(MeshElement element) {
        super(element, ID);
    }

    public GenericDefaultTransitionTimeClientModel() {
        super(ID);
    }

    @Override
    public MeshProfile.ModelSpec getSpec() {
        return SPEC;
    }

}
