/*
 * Declares a client model as constants and one ModelSpec that getSpec returns for every instance,
 * while the constructors only pass ID to MeshClientModel. RX_OPCODES is built from both server
 * classes' TX_OPCODES, so it follows any change made to them.
 */
package com.alveno.blemeshlib.model.time;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshClientModel;

import java.nio.IntBuffer;

/**
 * Time client model.
 * @see TimeSetupServerModel
 * @see TimeServerModel
 */
public class TimeClientModel extends MeshClientModel {

    public static final String NAME = "Time Client";
    public static final int ID = 0x1202;
    public static final boolean SERVER = false;
    public static final String TAG = "TimeClientModel";

    /**
     * The same set as TimeSetupServerModel.RX_OPCODES plus TimeServerModel.RX_OPCODES without
     * 0x005d.
     */
    public static final int[] TX_OPCODES = {
            0x8237,
            0x005c,
            0x823b,
            0x823c,
            0x823e,
            0x823f,
            0x8238,
            0x8239
    };

    // Everything sent by the time server and time setup server models
    public static final int[] RX_OPCODES = IntBuffer.allocate(
            TimeServerModel.TX_OPCODES.length +
                    TimeSetupServerModel.TX_OPCODES.length)
                    .put(TimeServerModel.TX_OPCODES)
                    .put(TimeSetupServerModel.TX_OPCODES)
                    .array();

    /**
     * Declared after both opcode arrays so that static initialization fills them before SPEC reads
     * them.
     */
    public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER,
            TX_OPCODES, RX_OPCODES,
            TimeClientModel.class);

    public TimeClientModel(MeshElement element) {
        super(element, ID);
    }

    public TimeClientModel() {
        super(ID);
    }

    @Override
    public MeshProfile.ModelSpec getSpec() {
        return SPEC;
    }
}
