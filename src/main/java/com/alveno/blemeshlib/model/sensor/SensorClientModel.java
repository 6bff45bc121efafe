package com.alveno.blemeshlib.model.sensor;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshClientModel;

import java.nio.IntBuffer;

/**
 * Subclass of {@link MeshClientModel} for the Sensor Client SIG mesh model.
 *
 * @see MeshModel
 * @see SensorServerModel
 * @see SensorSetupServerModel
 */
public class SensorClientModel extends MeshClientModel {

	public static final String TAG = "SensorClientModel";

	public static final String NAME = "Sensor Client";
	public static final int ID = 0x1102;
	/**
	 * Unlike the Scene and Scheduler clients, both lists join the server and setup server arrays,
	 * because the setup server also sends. RX is 4 + 3 = 7 opcodes and TX is 4 + 7 = 11, with
	 * server entries first. Each buffer is allocated to the exact sum.
	 */
	public static final boolean SERVER = false;

	/** Model mesh opcodes that the model receives in incoming messages. */
	public static final int[] RX_OPCODES = IntBuffer
			.allocate(SensorServerModel.TX_OPCODES.length + SensorSetupServerModel.TX_OPCODES.length).put(SensorServerModel.TX_OPCODES)
			.put(SensorSetupServerModel.TX_OPCODES).array();
	/** Model mesh opcodes that the model sends in outgoing messages. */
	public static final int[] TX_OPCODES = IntBuffer
			.allocate(SensorServerModel.RX_OPCODES.length + SensorSetupServerModel.RX_OPCODES.length).put(SensorServerModel.RX_OPCODES)
			.put(SensorSetupServerModel.RX_OPCODES).array();

	/** Mesh model specification. */
	public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, SensorClientModel.class);

	/**
	 * Creates a new SensorClientModel.
	 */
	public SensorClientModel(MeshElement element) {
		super(element, ID);
	}

	/**
	 * Creates a new SensorClientModel.
	 */
	public SensorClientModel() {
		super(ID);
	}

	public MeshProfile.ModelSpec getSpec() {
		return SPEC;
	}

}
