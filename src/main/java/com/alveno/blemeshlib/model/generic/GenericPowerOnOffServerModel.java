/*
 * Declares the Generic Power OnOff Server model: a model ID, one receive opcode and one transmit
 * opcode, packed into the ModelSpec that getSpec returns. The client model builds its lists from
 * these arrays, so editing them changes the client as well.
 */
package com.alveno.blemeshlib.model.generic;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshServerModel;

/**
 * Mesh Generic Power OnOff Server model.
 * 
 * @see GenericPowerOnOffSetupServerModel
 * @see GenericPowerOnOffClientModel
 */
public class GenericPowerOnOffServerModel extends MeshServerModel {

	public static final String TAG = "GenericPowerOnOffServerModel";

	public static final String NAME = "Generic Power OnOff Server";
	public static final int ID = 0x1006;
	public static final boolean SERVER = true;

	/**
	 * This opcode comes first in the client's transmit list, ahead of the Setup server's two.
	 */
	public static final int[] RX_OPCODES = new int[] { 0x8211 };
	/**
	 * Used unchanged, as the same array object, for the client's receive list.
	 */
	public static final int[] TX_OPCODES = new int[] { 0x8212 };

	public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES,
			GenericPowerOnOffServerModel.class);

	@Override
	public MeshProfile.ModelSpec getSpec() {
		return SPEC;
	}

	public GenericPowerOnOffServerModel(MeshElement element) {
		super(element, ID);
	}

	public GenericPowerOnOffServerModel(MeshGroup group) {
		super(group, ID);
	}

	public GenericPowerOnOffServerModel() {
		super(ID);
	}
}
