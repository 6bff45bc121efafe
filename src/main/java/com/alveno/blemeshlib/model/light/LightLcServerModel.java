/*
 * Fixed description of the LC server model, constructible for an element, a group, or neither.
 */
package com.alveno.blemeshlib.model.light;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshServerModel;

/**
 * A Bluetooth Mesh 4879 - Light LC Server Model.
 * 
 */
public class LightLcServerModel extends MeshServerModel {

	public static final String TAG = LightLcServerModel.class.getSimpleName();

	public static final String NAME = "Light Lc Server";
	public static final boolean SERVER = true;

	/**
	 * These three TX opcodes fill the first three slots of LightLcClientModel's RX table, ahead of
	 * the setup server's one.
	 */
	public static final int ID = 0x130F, TX_OPCODES[] = {0x8294, 0x8298, 0x829C}, RX_OPCODES[] = {0x8291, 0x8292, 0x8293, 0x8295, 0x8296, 0x8297, 0x8299,
			0x829A, 0x829B, 0x0052};

	/**
	 * SPEC must follow the arrays, as static fields initialize in text order and an earlier SPEC
	 * would see null tables.
	 */
	public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, LightLcServerModel.class);

	public LightLcServerModel(MeshElement element) {
		super(element, ID);
	}

	public LightLcServerModel(MeshGroup group) {
		super(group, ID);
	}

	public LightLcServerModel() {
		super(ID);
	}

	@Override
	public MeshProfile.ModelSpec getSpec() {
		return SPEC;
	}
}
