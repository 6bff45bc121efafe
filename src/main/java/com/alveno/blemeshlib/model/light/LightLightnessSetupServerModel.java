/*
 * Fixed description of the lightness setup server model, which only receives and so sends nothing.
 */
package com.alveno.blemeshlib.model.light;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshServerModel;

/**
 * A Bluetooth Mesh 4865 - Light Lightness Setup Server Model.
 * 
 */
public class LightLightnessSetupServerModel extends MeshServerModel {

	public static final String TAG = LightLightnessSetupServerModel.class.getSimpleName();

	public static final String NAME = "Light Lightness Setup Server";
	public static final boolean SERVER = true;

	/**
	 * Its four RX opcodes fill TX indices 9 to 12 of LightLightnessClientModel; the empty TX array
	 * is why that client's RX table is the server's TX alone.
	 */
	public static final int ID = 0x1301, TX_OPCODES[] = {}, RX_OPCODES[] = {0x8259, 0x825A, 0x825B, 0x825C};

	public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, LightLightnessSetupServerModel.class);

	public LightLightnessSetupServerModel(MeshElement element) {
		super(element, ID);
	}

	public LightLightnessSetupServerModel(MeshGroup group) {
		super(group, ID);
	}

	public LightLightnessSetupServerModel() {
		super(ID);
	}

	@Override
	public MeshProfile.ModelSpec getSpec() {
		return SPEC;
	}
}
