/*
 * Fixed description of the HSL setup server model, which only receives and so has an empty send
 * list.
 */
package com.alveno.blemeshlib.model.light;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshServerModel;

/**
 * A Bluetooth Mesh 4872 - Light HSL Setup Server Model.
 * 
 */
public class LightHslSetupServerModel extends MeshServerModel {

	public static final String TAG = LightHslSetupServerModel.class.getSimpleName();

	public static final String NAME = "Light HSL Setup Server";
	public static final boolean SERVER = true;

	/**
	 * With a zero-length TX array this class is absent from LightHslClientModel's RX table, while
	 * its four RX opcodes fill TX indices 6 to 9 there.
	 */
	public static final int ID = 0x1308, TX_OPCODES[] = {}, RX_OPCODES[] = {0x827F, 0x8280, 0x8281, 0x8282};

	public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, LightHslSetupServerModel.class);

	public LightHslSetupServerModel(MeshElement element) {
		super(element, ID);
	}

	public LightHslSetupServerModel(MeshGroup group) {
		super(group, ID);
	}

	public LightHslSetupServerModel() {
		super(ID);
	}

	@Override
	public MeshProfile.ModelSpec getSpec() {
		return SPEC;
	}
}
