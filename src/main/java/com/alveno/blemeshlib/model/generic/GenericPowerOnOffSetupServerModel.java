/*
 * Declares the Generic Power OnOff Setup Server model as a receive-only ModelSpec with its own
 * model ID, which getSpec returns. The constructors attach the model to an element, to a group or
 * to neither.
 */
package com.alveno.blemeshlib.model.generic;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshServerModel;

/**
 * Mesh Generic Power OnOff Setup Server model.
 * 
 * @see GenericPowerOnOffServerModel
 * @see GenericPowerOnOffClientModel
 */
public class GenericPowerOnOffSetupServerModel extends MeshServerModel {

	public static final String TAG = "GenericPowerOnOffSetupServerModel";

	public static final String NAME = "Generic Power OnOff Setup Server";
	public static final int ID = 0x1007;
	public static final boolean SERVER = true;

	/**
	 * Empty rather than null, so the ModelSpec gets a zero-length transmit list and the client
	 * draws its receive list only from the Power OnOff server.
	 */
	public static final int[] TX_OPCODES = new int[0];
	/**
	 * These two opcodes sit after the Power OnOff server's one in the client's transmit list, at
	 * positions 1 and 2.
	 */
	public static final int[] RX_OPCODES = new int[] { 0x8213, 0x8214 };

	public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES,
			GenericPowerOnOffSetupServerModel.class);

	@Override
	public MeshProfile.ModelSpec getSpec() {
		return SPEC;
	}

	public GenericPowerOnOffSetupServerModel(MeshElement element) {
		super(element, ID);
	}

	public GenericPowerOnOffSetupServerModel(MeshGroup group) {
		super(group, ID);
	}

	public GenericPowerOnOffSetupServerModel() {
		super(ID);
	}
}
