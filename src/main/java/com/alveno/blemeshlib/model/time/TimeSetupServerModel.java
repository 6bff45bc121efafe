/*
 * Declares a setup server model as constants and one ModelSpec that getSpec returns for every
 * instance; the constructors pass ID to MeshServerModel with an element, a group or nothing. Its
 * TX opcode is appended after the server's in TimeClientModel.RX_OPCODES, and each RX opcode here
 * is one the client sends.
 */
package com.alveno.blemeshlib.model.time;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshServerModel;

/**
 * Time setup server model.
 */
public class TimeSetupServerModel extends MeshServerModel {

    public static final String NAME = "Time Setup Server";
    public static final int ID = 0x1201;
    public static final boolean SERVER = true;
    public static final String TAG = "TimeSetupServerModel";

    public static final int[] RX_OPCODES = {
            0x005c,
            0x823c,
            0x823f,
            0x8238,
            0x8239
    };

    /**
     * Read by TimeClientModel during its static initialization.
     */
    public static final int[] TX_OPCODES = {
            0x823a
    };

    public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER,
            TX_OPCODES, RX_OPCODES,
            TimeSetupServerModel.class);

    public TimeSetupServerModel(MeshElement element) {
        super(element, ID);
    }

    public TimeSetupServerModel(MeshGroup group) {
        super(group, ID);
    }

    public TimeSetupServerModel() {
        super(ID);
    }

    @Override
    public MeshProfile.ModelSpec getSpec() {
        return SPEC;
    }
}
