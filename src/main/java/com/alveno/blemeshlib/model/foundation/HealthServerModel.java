/*
 * Server for model 0x0002, with fixed send and receive opcode tables packed into one static SPEC
 * that every instance shares. It can be attached to an element or a group, or created unattached,
 * and each constructor passes the same ID to the base class.
 */
package com.alveno.blemeshlib.model.foundation;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshServerModel;

/**
 * Health Server Model implementation.
 *
 * Model ID: 0x0002
 */
public class HealthServerModel extends MeshServerModel {

    public static final boolean SERVER = true;
    public static final int ID = 0x0002;
    public static final String NAME = "Health Server";

    public static final String TAG = HealthServerModel.class.getSimpleName();

    /**
     * Four opcodes are sent and eleven received; HealthClientModel reuses both arrays in reverse
     * roles, so edits here change the client too.
     */
    public static final int[] TX_OPCODES = {
        0x8007,
        0x0004,
        0x0005,
        0x8037
    };
    public static final int[] RX_OPCODES = {
        0x8004,
        0x8005,
        0x8006,
        0x802f,
        0x8030,
        0x8031,
        0x8032,
        0x8033,
        0x8034,
        0x8035,
        0x8036
    };

    public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, HealthServerModel.class);

    public HealthServerModel(MeshElement element) {
        super(element, ID);
    }

    public HealthServerModel(MeshGroup group) {
        super(group, ID);
    }

    public HealthServerModel() {
        super(ID);
    }

    @Override
    public MeshProfile.ModelSpec getSpec() {
        return SPEC;
    }

}
