/*
 * Fixed description of the lightness server model, constructible for an element, a group, or
 * neither.
 */
package com.alveno.blemeshlib.model.light;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshServerModel;

/**
 * A Bluetooth Mesh 4864 - Light Lightness Server Model.
 * 
 */
public class LightLightnessServerModel extends MeshServerModel {

	public static final String TAG = LightLightnessServerModel.class.getSimpleName();

	public static final String NAME = "Light Lightness Server";
	public static final boolean SERVER = true;

	/**
	 * The TX array is shared by reference as LightLightnessClientModel's RX table, and the RX
	 * array forms the first nine entries of that client's TX table.
	 */
	public static final int ID = 0x1300, TX_OPCODES[] = {0x824E, 0x8252, 0x8254, 0x8256, 0x8258}, RX_OPCODES[] = {0x824B, 0x824C, 0x824D, 0x824F, 0x8250,
			0x8251, 0x8253, 0x8255, 0x8257};

	/**
	 * Placed after the arrays, since static initialization runs in text order.
	 */
	public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, LightLightnessServerModel.class);

	public LightLightnessServerModel(MeshElement element) {
		super(element, ID);
	}

	public LightLightnessServerModel(MeshGroup group) {
		super(group, ID);
	}

	public LightLightnessServerModel() {
		super(ID);
	}

	@Override
	public MeshProfile.ModelSpec getSpec() {
		return SPEC;
	}
}
