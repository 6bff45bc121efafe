/*
 * Declares server model 0x0000 as fixed tables of the opcodes it sends and receives, bundled with
 * its name, ID and class into one static SPEC that every instance returns from getSpec.
 * ConfigurationClientModel also reads these two arrays, with their roles swapped, so editing them
 * changes both models.
 */
package com.alveno.blemeshlib.model.foundation;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshServerModel;

/**
 * Configuration Server Model implementation.
 *
 * Model ID: 0x0000
 */
public class ConfigurationServerModel extends MeshServerModel {

    public static final boolean SERVER = true;
    public static final int ID = 0x0000;
    public static final String NAME = "Configuration Server";

    public static final String TAG = ConfigurationServerModel.class.getSimpleName();

    /**
     * Opcodes this model sends; the client model uses this same array as its receive list.
     */
    public static final int[] TX_OPCODES = new int[] {
        0x8002,
        0x8003,
        0x800b,
        0x0002,
        0x800e,
        0x8011,
        0x8014,
        0x0006,
        0x803c,
        0x802e,
        0x8017,
        0x803e,
        0x8019,
        0x801f,
        0x8043,
        0x8044,
        0x8025,
        0x8048,
        0x804a,
        0x8028,
        0x804c,
        0x802a,
        0x804e,
        0x802c
    };
    /**
     * Opcodes this model accepts; the client's send list is this very array.
     */
    public static final int[] RX_OPCODES = new int[] {
        0x0000,
        0x8000,
        0x8001,
        0x0001,
        0x8009,
        0x800a,
        0x8008,
        0x800c,
        0x800d,
        0x800f,
        0x8010,
        0x8012,
        0x8013,
        0x8038,
        0x8039,
        0x803a,
        0x803b,
        0x8015,
        0x8016,
        0x802d,
        0x803d,
        0x803f,
        0x8018,
        0x0003,
        0x801a,
        0x801b,
        0x801c,
        0x801d,
        0x801e,
        0x8020,
        0x8021,
        0x8022,
        0x8040,
        0x8041,
        0x8042,
        0x8045,
        0x8023,
        0x8024,
        0x8046,
        0x8047,
        0x8049,
        0x8026,
        0x8027,
        0x804b,
        0x8029,
        0x804d,
        0x802b
    };

    /**
     * Static fields initialize in textual order, so SPEC must stay below both arrays; placed above
     * them, it would be built with null tables.
     */
    public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, ConfigurationServerModel.class);

    public ConfigurationServerModel(MeshElement element) {
        super(element, ID);
    }

    public ConfigurationServerModel() {
        super(ID);
    }

    @Override
    public MeshProfile.ModelSpec getSpec() {
        return SPEC;
    }

}
