/*
 * Describes the lightness client model, building its tables from the lightness server and setup
 * server classes.
 */
package com.alveno.blemeshlib.model.light;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshClientModel;

import java.nio.IntBuffer;

/**
 * A Bluetooth Mesh 4866 - Light Lightness Client Model.
 * 
 */
public class LightLightnessClientModel extends MeshClientModel {

	public static final String TAG = LightLightnessClientModel.class.getSimpleName();

	public static final String NAME = "Light Lightness Client Model";
	public static final boolean SERVER = false;

	/**
	 * TX joins server and setup RX lists, 9 + 4 = 13 entries; RX is the server's own TX array
	 * object, not a copy, so changing an element of either changes both.
	 */
	public static final int ID = 0x1302, TX_OPCODES[] = IntBuffer.allocate(LightLightnessServerModel.RX_OPCODES.length + LightLightnessSetupServerModel.RX_OPCODES.length)
			.put(LightLightnessServerModel.RX_OPCODES).put(LightLightnessSetupServerModel.RX_OPCODES).array(), RX_OPCODES[] = LightLightnessServerModel.TX_OPCODES;

	public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, LightLightnessClientModel.class);

	public LightLightnessClientModel(MeshElement element) {
		super(element, ID);
	}

	public LightLightnessClientModel() {
		super(ID);
	}

	@Override
	public MeshProfile.ModelSpec getSpec() {
		// Returns the shared static SPEC, the same for all instances.
		return SPEC;
	}
}
