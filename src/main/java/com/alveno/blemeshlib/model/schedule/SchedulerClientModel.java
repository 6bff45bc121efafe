package com.alveno.blemeshlib.model.schedule;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshClientModel;

import java.nio.IntBuffer;

/**
 * Subclass of {@link MeshClientModel} for the Scheduler Client SIG mesh model.
 *
 * @see MeshModel
 * @see SchedulerServerModel
 */
public class SchedulerClientModel extends MeshClientModel {

	public static final String TAG = "SchedulerClientModel";

	public static final String NAME = "Scheduler Client";
	public static final int ID = 0x1208;
	/**
	 * RX is SchedulerServerModel's TX array itself, shared rather than copied, since the setup
	 * server sends nothing. TX joins the Scheduler Server then Scheduler Setup Server receive
	 * lists: 2 + 2 = 4 opcodes. IntBuffer.allocate is sized to that exact sum, so neither put
	 * overflows.
	 */
	public static final boolean SERVER = false;

	/** Model mesh opcodes that the model receives in incoming messages. */
	public static final int[] RX_OPCODES = SchedulerServerModel.TX_OPCODES;
	/** Model mesh opcodes that the model sends in outgoing messages. */
	public static final int[] TX_OPCODES = IntBuffer.allocate(SchedulerServerModel.RX_OPCODES.length + SchedulerSetupServerModel.RX_OPCODES.length)
			.put(SchedulerServerModel.RX_OPCODES).put(SchedulerSetupServerModel.RX_OPCODES).array();

	/** Mesh model specification. */
	public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, SchedulerClientModel.class);

	/**
	 * Creates a new SchedulerClientModel.
	 */
	public SchedulerClientModel(MeshElement element) {
		super(element, ID);
	}

	/**
	 * Creates a new SchedulerClientModel.
	 */
	public SchedulerClientModel() {
		super(ID);
	}

	public MeshProfile.ModelSpec getSpec() {
		return SPEC;
	}

}
