/*
 * Declares the Generic Power Level Client model as a ModelSpec. Its transmit list covers every
 * opcode that the Power Level server and its Setup server receive. Its receive list is only the
 * Power Level server's transmit list, because the Setup server's transmit list is empty.
 */
package com.alveno.blemeshlib.model.generic;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshClientModel;

import java.nio.IntBuffer;

/**
 * Mesh Generic Power Level Client model.
 * 
 * @see GenericPowerLevelServerModel
 * @see GenericPowerLevelSetupServerModel
 */
public class GenericPowerLevelClientModel extends MeshClientModel {

	public static final String TAG = "GenericPowerLevelClientModel";

	public static final String NAME = "Generic Power Level Client";
	public static final int ID = 0x100B;
	public static final boolean SERVER = false;

	/**
	 * The buffer is sized to the exact sum of the two lengths (6 + 4 = 10), so the two puts fill
	 * it completely. array() then returns the backing array, with the server's six opcodes first
	 * and the setup server's four after them.
	 */
	public static final int[] TX_OPCODES =
			IntBuffer.allocate(GenericPowerLevelServerModel.RX_OPCODES.length
					+ GenericPowerLevelSetupServerModel.RX_OPCODES.length)
					.put(GenericPowerLevelServerModel.RX_OPCODES)
					.put(GenericPowerLevelSetupServerModel.RX_OPCODES).array();
	/**
	 * Shares the server's array object rather than copying it.
	 */
	public static final int[] RX_OPCODES = GenericPowerLevelServerModel.TX_OPCODES;

	public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES,
			GenericPowerLevelClientModel.class);

	@Override
	public MeshProfile.ModelSpec getSpec() {
		return SPEC;
	}

	public GenericPowerLevelClientModel(MeshElement element) {
		super(element, ID);
	}

	public GenericPowerLevelClientModel() {
		super(ID);
	}
}
