/*
 * Fixed description of the CTL setup server model; it only receives, so its send list is empty.
 */
package com.alveno.blemeshlib.model.light;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshServerModel;

/**
 * A Bluetooth Mesh 4868 - Light CTL Setup Server Model.
 * 
 */
public class LightCtlSetupServerModel extends MeshServerModel {

	public static final String TAG = LightCtlSetupServerModel.class.getSimpleName();

	public static final String NAME = "Light Ctl Setup Server";
	public static final boolean SERVER = true;

	/**
	 * The empty TX array has length 0, which is why LightCtlClientModel leaves it out of its RX
	 * table; a send opcode added here would also have to be added there.
	 */
	public static final int ID = 0x1304, TX_OPCODES[] = {}, RX_OPCODES[] = {0x8269, 0x826A, 0x826B, 0x826C};

	public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, LightCtlSetupServerModel.class);

	public LightCtlSetupServerModel(MeshElement element) {
		super(element, ID);
	}

	public LightCtlSetupServerModel(MeshGroup group) {
		super(group, ID);
	}

	public LightCtlSetupServerModel() {
		super(ID);
	}

	@Override
	public MeshProfile.ModelSpec getSpec() {
		return SPEC;
	}
}
