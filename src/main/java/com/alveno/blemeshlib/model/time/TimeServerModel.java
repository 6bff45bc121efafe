/*
 * Declares a server model as constants and one ModelSpec that getSpec returns for all instances;
 * each constructor just hands ID to MeshServerModel, bound to an element, a group or neither.
 * TimeClientModel copies TX_OPCODES into its RX_OPCODES, so edits here change what the client
 * accepts.
 */
package com.alveno.blemeshlib.model.time;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshServerModel;

/**
 * Time server model.
 */
public class TimeServerModel extends MeshServerModel {

    public static final String NAME = "Time Server";
    public static final int ID = 0x1200;
    public static final boolean SERVER = true;
    public static final String TAG = "TimeServerModel";

    public static final int[] TX_OPCODES = {
            0x005d,
            0x823d,
            0x8240
    };

    /**
     * Only 0x005d also appears in TX_OPCODES; the other entries all appear in
     * TimeClientModel.TX_OPCODES.
     */
    public static final int[] RX_OPCODES = {
            0x8237,
            0x005d,
            0x823b,
            0x823e
    };

    public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER,
            TX_OPCODES, RX_OPCODES,
            TimeServerModel.class);

    public TimeServerModel(MeshElement element) {
        super(element, ID);
    }

    public TimeServerModel(MeshGroup group) {
        super(group, ID);
    }

    public TimeServerModel() {
        super(ID);
    }

    @Override
    public MeshProfile.ModelSpec getSpec() {
        return SPEC;
    }
}
