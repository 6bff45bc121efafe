/*
 * Describes the xyL client model, taking its tables from the xyL server and setup server classes.
 */
package com.alveno.blemeshlib.model.light;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshClientModel;

import java.nio.IntBuffer;

/**
 * A Bluetooth Mesh 4878 - Light xyL Client Model.
 * 
 */
public class LightxyLClientModel extends MeshClientModel {

	public static final String TAG = LightxyLClientModel.class.getSimpleName();

	public static final String NAME = "Light xyL Client";
	public static final boolean SERVER = false;

	/**
	 * TX is a new array holding server RX then setup RX, sized to their summed lengths; RX is the
	 * server's TX array object itself, so an element changed through either name is seen by both.
	 */
	public static final int ID = 0x130E, TX_OPCODES[] = IntBuffer.allocate(LightxyLServerModel.RX_OPCODES.length + LightxyLSetupServerModel.RX_OPCODES.length)
			.put(LightxyLServerModel.RX_OPCODES).put(LightxyLSetupServerModel.RX_OPCODES).array(), RX_OPCODES[] = LightxyLServerModel.TX_OPCODES;

	public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, LightxyLClientModel.class);

	public LightxyLClientModel(MeshElement element) {
		super(element, ID);
	}

	public LightxyLClientModel() {
		super(ID);
	}

	@Override
	public MeshProfile.ModelSpec getSpec() {
		return SPEC;
	}
}
