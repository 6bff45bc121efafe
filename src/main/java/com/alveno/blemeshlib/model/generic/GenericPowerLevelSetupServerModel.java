/*
 * Declares the Generic Power Level Setup Server model as a receive-only ModelSpec with its own
 * model ID. getSpec returns that spec. Three constructors build the model for an element, for a
 * group or with neither.
 */
package com.alveno.blemeshlib.model.generic;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshServerModel;

/**
 * Mesh Generic Power Level Setup Server model.
 * 
 * @see GenericPowerLevelServerModel
 * @see GenericPowerLevelClientModel
 */
public class GenericPowerLevelSetupServerModel extends MeshServerModel {

	public static final String TAG = "GenericPowerLevelSetupServerModel";

	public static final String NAME = "Generic Power Level Setup Server";
	public static final int ID = 0x100A;
	public static final boolean SERVER = true;

	/**
	 * An empty array rather than null, so the ModelSpec receives a zero-length transmit list.
	 */
	public static final int[] TX_OPCODES = new int[0];
	/**
	 * In the client's transmit list these four opcodes follow the Power Level server's six, at
	 * positions 6 to 9.
	 */
	public static final int[] RX_OPCODES = new int[] { 0x821F, 0x8220, 0x8221, 0x8222 };

	public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES,
			GenericPowerLevelSetupServerModel.class);

	@Override
	public MeshProfile.ModelSpec getSpec() {
		return SPEC;
	}

	public GenericPowerLevelSetupServerModel(MeshElement element) {
		super(element, ID);
	}

	public GenericPowerLevelSetupServerModel(MeshGroup group) {
		super(group, ID);
	}

	public GenericPowerLevelSetupServerModel() {
		super(ID);
	}
}
