package com.alveno.blemeshlib.model.light;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshServerModel;

/**
 * Subclass of {@link MeshServerModel} for the Light xyL Setup Server SIG mesh model.
 *
 * @see MeshModel
 */
public class LightxyLSetupServerModel extends MeshServerModel {

	public static final String TAG = "LightxyLSetupServerModel";

	public static final String NAME = "Light xyL Setup Server";
	/**
	 * SIG model identifier, distinct from the Light xyL Server's 0x130C. Every constructor passes
	 * it to the superclass.
	 */
	public static final int ID = 0x130D;
	public static final boolean SERVER = true;

	/** Model mesh opcodes that the model receives in incoming messages. */
	public static final int[] RX_OPCODES = { 0x828D, 0x828E, 0x828F, 0x8290 };
	/** Model mesh opcodes that the model sends in outgoing messages. */
	public static final int[] TX_OPCODES = {};

	/** Mesh model specification. */
	public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, LightxyLSetupServerModel.class);

	/**
	 * Creates a new LightxyLSetupServerModel for an element.
	 */
	public LightxyLSetupServerModel(MeshElement element) {
		super(element, ID);
	}

	/**
	 * Creates a new LightxyLSetupServerModel for a group.
	 */
	public LightxyLSetupServerModel(MeshGroup group) {
		super(group, ID);
	}

	/**
	 * Creates a new LightxyLSetupServerModel.
	 */
	public LightxyLSetupServerModel() {
		super(ID);
	}

	/**
	 * Returns the shared static SPEC. Its transmit list is empty, so this model declares only the
	 * four opcodes it receives. SPEC must stay below the arrays it reads.
	 */
	public MeshProfile.ModelSpec getSpec() {
		return SPEC;
	}

}
