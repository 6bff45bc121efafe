/*
 * Declares the Generic Power Level Server model: its model ID, the opcodes it sends and receives,
 * and the ModelSpec that getSpec returns. The client model derives its lists from these arrays. It
 * takes RX_OPCODES as the first part of its transmit list and TX_OPCODES as its whole receive
 * list.
 */
package com.alveno.blemeshlib.model.generic;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshServerModel;

/**
 * Mesh Generic Power Level Server model.
 * 
 * @see GenericPowerLevelClientModel
 * @see GenericPowerLevelSetupServerModel
 */
public class GenericPowerLevelServerModel extends MeshServerModel {

	public static final String TAG = "GenericPowerLevelServerModel";

	public static final String NAME = "Generic Power Level Server";
	public static final int ID = 0x1009;
	public static final boolean SERVER = true;

	/**
	 * The client uses this very array as its receive list, so edits here change what the client
	 * accepts.
	 */
	public static final int[] TX_OPCODES = new int[] { 0x8218, 0x821A, 0x821C, 0x821E };
	/**
	 * Six opcodes that occupy positions 0 to 5 of the client's transmit list.
	 */
	public static final int[] RX_OPCODES = new int[] { 0x8215, 0x8216, 0x8217, 0x8219, 0x821B, 0x821D };

	public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES,
			GenericPowerLevelServerModel.class);

	@Override
	public MeshProfile.ModelSpec getSpec() {
		return SPEC;
	}

	/**
	 * Like the other two constructors, this passes the same ID to MeshServerModel; they differ
	 * only in whether an element, a group or nothing is attached.
	 */
	public GenericPowerLevelServerModel(MeshElement element) {
		super(element, ID);
	}

	public GenericPowerLevelServerModel(MeshGroup group) {
		super(group, ID);
	}

	public GenericPowerLevelServerModel() {
		super(ID);
	}
}
