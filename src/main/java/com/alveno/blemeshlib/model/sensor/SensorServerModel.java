package com.alveno.blemeshlib.model.sensor;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshServerModel;

/**
 * Subclass of {@link MeshServerModel} for the Sensor Server SIG mesh model.
 *
 * @see MeshModel
 * @see SensorClientModel
 * @see SensorSetupServerModel
 */
public class SensorServerModel extends MeshServerModel {

	public static final String TAG = "SensorServerModel";

	public static final String NAME = "Sensor Server";
	/**
	 * SIG model identifier passed to every constructor. SensorClientModel copies these arrays into
	 * its own lists ahead of the setup server's, so RX_OPCODES opens the client's TX and
	 * TX_OPCODES opens the client's RX.
	 */
	public static final int ID = 0x1100;
	public static final boolean SERVER = true;

	/** Model mesh opcodes that the model receives in incoming messages. */
	public static final int[] RX_OPCODES = { 0x8230, 0x8231, 0x8232, 0x8233 };
	/** Model mesh opcodes that the model sends in outgoing messages. */
	public static final int[] TX_OPCODES = { 0x0051, 0x0052, 0x0053, 0x0054 };

	/** Mesh model specification. */
	public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, SensorServerModel.class);

	/**
	 * Creates a new SensorServerModel for an element.
	 */
	public SensorServerModel(MeshElement element) {
		super(element, ID);
	}

	/**
	 * Creates a new SensorServerModel for a group.
	 */
	public SensorServerModel(MeshGroup group) {
		super(group, ID);
	}

	/**
	 * Creates a new SensorServerModel.
	 */
	public SensorServerModel() {
		super(ID);
	}

	/**
	 * Returns the static SPEC shared by all instances.
	 */
	public MeshProfile.ModelSpec getSpec() {
		return SPEC;
	}

}
