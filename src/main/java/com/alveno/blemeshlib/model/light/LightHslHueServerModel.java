/*
 * Fixed description of the HSL hue server model, constructible for an element, a group, or
 * neither.
 */
package com.alveno.blemeshlib.model.light;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshServerModel;

/**
 * A Bluetooth Mesh 4874 - Light HSL Hue Server Model.
 * 
 */
public class LightHslHueServerModel extends MeshServerModel {

	public static final String TAG = LightHslHueServerModel.class.getSimpleName();

	public static final String NAME = "Light HSL Hue Server";
	public static final boolean SERVER = true;

	/**
	 * LightHslClientModel copies these after the main server's lists: RX lands at TX indices 10 to
	 * 12 there, and TX at RX index 4.
	 */
	public static final int ID = 0x130A, TX_OPCODES[] = {0x8271}, RX_OPCODES[] = {0x826E, 0x826F, 0x8270};

	/**
	 * Declared after the arrays, since static fields initialize in text order and an earlier SPEC
	 * would see null tables.
	 */
	public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, LightHslHueServerModel.class);

	public LightHslHueServerModel(MeshElement element) {
		super(element, ID);
	}

	public LightHslHueServerModel(MeshGroup group) {
		super(group, ID);
	}

	public LightHslHueServerModel() {
		super(ID);
	}

	@Override
	public MeshProfile.ModelSpec getSpec() {
		return SPEC;
	}
}
