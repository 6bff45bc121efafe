package com.alveno.blemeshlib.model.schedule;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshServerModel;

/**
 * Subclass of {@link MeshServerModel} for the Scheduler Server SIG mesh model.
 *
 * @see MeshModel
 * @see SchedulerClientModel
 * @see SchedulerSetupServerModel
 */
public class SchedulerServerModel extends MeshServerModel {

	public static final String TAG = "SchedulerServerModel";

	public static final String NAME = "Scheduler Server";
	/**
	 * SIG model identifier passed to every constructor. SchedulerClientModel derives its lists
	 * from these arrays. RX_OPCODES, kept in the order listed, becomes the start of the client's
	 * TX, and TX_OPCODES is the client's RX array itself.
	 */
	public static final int ID = 0x1206;
	public static final boolean SERVER = true;

	/** Model mesh opcodes that the model receives in incoming messages. */
	public static final int[] RX_OPCODES = { 0x8249, 0x8248 };
	/** Model mesh opcodes that the model sends in outgoing messages. */
	public static final int[] TX_OPCODES = { 0x824A, 0x005F };

	/** Mesh model specification. */
	public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, SchedulerServerModel.class);

	/**
	 * Creates a new SchedulerServerModel for an element.
	 */
	public SchedulerServerModel(MeshElement element) {
		super(element, ID);
	}

	/**
	 * Creates a new SchedulerServerModel for a group.
	 */
	public SchedulerServerModel(MeshGroup group) {
		super(group, ID);
	}

	/**
	 * Creates a new SchedulerServerModel.
	 */
	public SchedulerServerModel() {
		super(ID);
	}

	/**
	 * Returns the static SPEC shared by all instances.
	 */
	public MeshProfile.ModelSpec getSpec() {
		return SPEC;
	}

}
