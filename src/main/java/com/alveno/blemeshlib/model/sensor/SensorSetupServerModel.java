package com.alveno.blemeshlib.model.sensor;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshServerModel;

/**
 * Subclass of {@link MeshServerModel} for the Sensor Setup Server SIG mesh model.
 *
 * @see MeshModel
 * @see SensorClientModel
 * @see SensorServerModel
 */
public class SensorSetupServerModel extends MeshServerModel {

	public static final String TAG = "SensorSetupServerModel";

	public static final String NAME = "Sensor Setup Server";
	/**
	 * SIG model identifier passed to every constructor. Unlike the other setup servers here, this
	 * one also sends. TX_OPCODES is appended to the client's RX after the Sensor Server's, and
	 * RX_OPCODES supplies the last 7 of the client's 11 TX opcodes.
	 */
	public static final int ID = 0x1101;
	public static final boolean SERVER = true;

	/** Model mesh opcodes that the model receives in incoming messages. */
	public static final int[] RX_OPCODES = { 0x8234, 0x0055, 0x0056, 0x8235, 0x8236, 0x0059, 0x005A };
	/** Model mesh opcodes that the model sends in outgoing messages. */
	public static final int[] TX_OPCODES = { 0x0057, 0x0058, 0x005B };

	/** Mesh model specification. */
	public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, SensorSetupServerModel.class);

	/**
	 * Creates a new SensorSetupServerModel for an element.
	 */
	public SensorSetupServerModel(MeshElement element) {
		super(element, ID);
	}

	/**
	 * Creates a new SensorSetupServerModel for a group.
	 */
	public SensorSetupServerModel(MeshGroup group) {
		super(group, ID);
	}

	/**
	 * Creates a new SensorSetupServerModel.
	 */
	public SensorSetupServerModel() {
		super(ID);
	}

	/**
	 * Returns the static SPEC shared by all instances.
	 */
	public MeshProfile.ModelSpec getSpec() {
		return SPEC;
	}

}
