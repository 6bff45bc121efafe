/*
 * Fixed description of the HSL saturation server model, constructible for an element, a group, or
 * neither.
 */
package com.alveno.blemeshlib.model.light;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshServerModel;

/**
 * A Bluetooth Mesh 4875 - Light HSL Saturation Server Model.
 * 
 */
public class LightHslSaturationServerModel extends MeshServerModel {

	public static final String TAG = LightHslSaturationServerModel.class.getSimpleName();

	public static final String NAME = "Light HSL Saturation Server";
	public static final boolean SERVER = true;

	/**
	 * Appended last in LightHslClientModel's tables, so these RX opcodes fill TX indices 13 to 15
	 * there and the TX opcode fills RX index 5.
	 */
	public static final int ID = 0x130B, TX_OPCODES[] = {0x8275}, RX_OPCODES[] = {0x8272, 0x8273, 0x8274};

	/**
	 * getSpec returns this one shared instance for every object of the class.
	 */
	public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, LightHslSaturationServerModel.class);

	public LightHslSaturationServerModel(MeshElement element) {
		super(element, ID);
	}

	public LightHslSaturationServerModel(MeshGroup group) {
		super(group, ID);
	}

	public LightHslSaturationServerModel() {
		super(ID);
	}

	@Override
	public MeshProfile.ModelSpec getSpec() {
		return SPEC;
	}
}
