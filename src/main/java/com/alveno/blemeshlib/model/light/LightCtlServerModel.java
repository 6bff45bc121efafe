/*
 * Fixed description of the CTL server model, with constructors that attach it to an element, a
 * group, or nothing.
 */
package com.alveno.blemeshlib.model.light;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshServerModel;

/**
 * A Bluetooth Mesh 4867 - Light CTL Server Model.
 * 
 */
public class LightCtlServerModel extends MeshServerModel {

	public static final String TAG = LightCtlServerModel.class.getSimpleName();

	public static final String NAME = "Light Ctl Server";
	public static final boolean SERVER = true;

	/**
	 * These lists feed LightCtlClientModel, whose tables are the reverse of them, so edits here
	 * change that client too.
	 */
	public static final int ID = 0x1303, TX_OPCODES[] = {0x8260, 0x8263, 0x8268}, RX_OPCODES[] = {0x825D, 0x825E, 0x825F, 0x8262, 0x8267};

	public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, LightCtlServerModel.class);

	public LightCtlServerModel(MeshElement element) {
		super(element, ID);
	}

	/**
	 * Servers, unlike clients, can also be built for a group.
	 */
	public LightCtlServerModel(MeshGroup group) {
		super(group, ID);
	}

	public LightCtlServerModel() {
		super(ID);
	}

	@Override
	public MeshProfile.ModelSpec getSpec() {
		return SPEC;
	}
}
