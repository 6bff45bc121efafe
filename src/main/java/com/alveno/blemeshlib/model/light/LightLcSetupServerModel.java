/*
 * Fixed description of the LC setup server model; unlike the CTL, HSL and lightness setup servers
 * it also sends, with one TX opcode.
 */
package com.alveno.blemeshlib.model.light;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshServerModel;

/**
 * A Bluetooth Mesh 4880 - Light LC Setup Server Model.
 * 
 */
public class LightLcSetupServerModel extends MeshServerModel {

	public static final String TAG = LightLcSetupServerModel.class.getSimpleName();

	public static final String NAME = "Light Lc Setup Server";
	public static final boolean SERVER = true;

	/**
	 * That single TX opcode is why LightLcClientModel's RX table includes this class, taking its
	 * last slot, index 3.
	 */
	public static final int ID = 0x1310, TX_OPCODES[] = {0x0064}, RX_OPCODES[] = {0x829D, 0x0062, 0x0063};

	public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, LightLcSetupServerModel.class);

	public LightLcSetupServerModel(MeshElement element) {
		super(element, ID);
	}

	public LightLcSetupServerModel(MeshGroup group) {
		super(group, ID);
	}

	public LightLcSetupServerModel() {
		super(ID);
	}

	@Override
	public MeshProfile.ModelSpec getSpec() {
		return SPEC;
	}
}
