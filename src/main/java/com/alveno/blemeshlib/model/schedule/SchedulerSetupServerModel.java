package com.alveno.blemeshlib.model.schedule;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshServerModel;

/**
 * Subclass of {@link MeshServerModel} for the Scheduler Setup Server SIG mesh model.
 *
 * @see MeshModel
 * @see SchedulerClientModel
 * @see SchedulerServerModel
 */
public class SchedulerSetupServerModel extends MeshServerModel {

	public static final String TAG = "SchedulerSetupServerModel";

	public static final String NAME = "Scheduler Setup Server";
	/**
	 * SIG model identifier passed to every constructor. RX_OPCODES below follows
	 * SchedulerServerModel's in the client's TX list. TX_OPCODES is empty, so nothing from this
	 * class reaches the client's RX.
	 */
	public static final int ID = 0x1207;
	public static final boolean SERVER = true;

	/** Model mesh opcodes that the model receives in incoming messages. */
	public static final int[] RX_OPCODES = { 0x0060, 0x0061 };
	/** Model mesh opcodes that the model sends in outgoing messages. */
	public static final int[] TX_OPCODES = {};

	/** Mesh model specification. */
	public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, SchedulerSetupServerModel.class);

	/**
	 * Creates a new SchedulerSetupServerModel for an element.
	 */
	public SchedulerSetupServerModel(MeshElement element) {
		super(element, ID);
	}

	/**
	 * Creates a new SchedulerSetupServerModel for a group.
	 */
	public SchedulerSetupServerModel(MeshGroup group) {
		super(group, ID);
	}

	/**
	 * Creates a new SchedulerSetupServerModel.
	 */
	public SchedulerSetupServerModel() {
		super(ID);
	}

	/**
	 * Returns the static SPEC. It is declared after the opcode arrays because static fields
	 * initialize in textual order.
	 */
	public MeshProfile.ModelSpec getSpec() {
		return SPEC;
	}

}
