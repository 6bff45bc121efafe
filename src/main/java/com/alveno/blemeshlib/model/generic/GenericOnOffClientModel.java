/*
 * Describes the client side of the Generic OnOff model by reusing the server's opcode tables with
 * the directions swapped, so the client sends what the server receives and receives what the
 * server sends. The result is bundled into a ModelSpec that getSpec returns.
 */
package com.alveno.blemeshlib.model.generic;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshClientModel;

/**
 * Mesh Generic OnOff Client model.
 * 
 * @see GenericOnOffServerModel
 */
public class GenericOnOffClientModel extends MeshClientModel {

	public static final String TAG = "GenericOnOffClientModel";

	public static final String NAME = "Generic OnOff Client";
	public static final int ID = 0x1001;
	public static final boolean SERVER = false;

	/**
	 * This is the server's array object itself, not a copy, so changing either array changes both.
	 */
	public static final int[] TX_OPCODES = GenericOnOffServerModel.RX_OPCODES;
	public static final int[] RX_OPCODES = GenericOnOffServerModel.TX_OPCODES;

	public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES,
			GenericOnOffClientModel.class);

	@Override
	public MeshProfile.ModelSpec getSpec() {
		return SPEC;
	}

	public GenericOnOffClientModel(MeshElement element) {
		super(element, ID);
	}

	public GenericOnOffClientModel() {
		super(ID);
	}
}
