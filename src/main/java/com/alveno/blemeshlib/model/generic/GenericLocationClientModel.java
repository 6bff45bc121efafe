/*
 * Client for model 0x1010 that addresses both location servers: it sends whatever
 * GenericLocationServerModel or GenericLocationSetupServerModel receives, and it receives what the
 * plain server sends. All instances share the one static SPEC.
 */
package com.alveno.blemeshlib.model.generic;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshClientModel;

import java.nio.IntBuffer;

/**
 * Generic Location Client Model implementation.
 *
 * Model ID: 0x1010
 */
public class GenericLocationClientModel extends MeshClientModel {

    public static final boolean SERVER = false;
    public static final int ID = 0x1010;
    public static final String NAME = "Generic Location Client";

    public static final String TAG = GenericLocationClientModel.class.getSimpleName();

    /**
     * Concatenates the two receive lists into a fresh array: the buffer is sized to their combined
     * length (2 + 4 = 6), filled with the server's list first and the setup server's second, and
     * array() returns its backing array.
     */
    public static final int[] TX_OPCODES = IntBuffer
            .allocate(GenericLocationServerModel.RX_OPCODES.length + GenericLocationSetupServerModel.RX_OPCODES.length)
            .put(GenericLocationServerModel.RX_OPCODES)
            .put(GenericLocationSetupServerModel.RX_OPCODES)
            .array();
    public static final int[] RX_OPCODES = GenericLocationServerModel.TX_OPCODES;

    public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, GenericLocationClientModel.class);

    public GenericLocationClientModel(MeshElement element) {
        super(element, ID);
    }

    public GenericLocationClientModel() {
        super(ID);
    }

    @Override
    public MeshProfile.ModelSpec getSpec() {
        return SPEC;
    }

}
