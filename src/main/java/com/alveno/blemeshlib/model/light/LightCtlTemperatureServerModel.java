/*
 * Fixed description of the CTL temperature server model, constructible for an element, a group, or
 * neither.
 */
package com.alveno.blemeshlib.model.light;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshServerModel;

/**
 * A Bluetooth Mesh 4870 - Light CTL Temperature Server Model.
 * 
 */
public class LightCtlTemperatureServerModel extends MeshServerModel {

	public static final String TAG = LightCtlTemperatureServerModel.class.getSimpleName();

	public static final String NAME = "Light Ctl Temperature Server";
	public static final boolean SERVER = true;

	/**
	 * Its one TX opcode and three RX opcodes are appended last in LightCtlClientModel's tables, so
	 * they take the final slots there: RX index 3 and TX indices 9 to 11.
	 */
	public static final int ID = 0x1306, TX_OPCODES[] = {0x8266}, RX_OPCODES[] = {0x8261, 0x8264, 0x8265};

	/**
	 * SPEC is one shared instance returned by every getSpec call.
	 */
	public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, LightCtlTemperatureServerModel.class);

	public LightCtlTemperatureServerModel(MeshElement element) {
		super(element, ID);
	}

	public LightCtlTemperatureServerModel(MeshGroup group) {
		super(group, ID);
	}

	public LightCtlTemperatureServerModel() {
		super(ID);
	}

	@Override
	public MeshProfile.ModelSpec getSpec() {
		return SPEC;
	}
}
