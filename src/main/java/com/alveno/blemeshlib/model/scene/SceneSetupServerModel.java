package com.alveno.blemeshlib.model.scene;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshServerModel;

/**
 * Subclass of {@link MeshServerModel} for the Scene Setup Server SIG mesh model.
 *
 * @see MeshModel
 * @see SceneClientModel
 * @see SceneServerModel
 */
public class SceneSetupServerModel extends MeshServerModel {

	public static final String TAG = "SceneSetupServerModel";

	public static final String NAME = "Scene Setup Server";
	/**
	 * SIG model identifier passed to every constructor. RX_OPCODES below is appended after
	 * SceneServerModel's in the client's TX list. TX_OPCODES is empty, so the client's RX comes
	 * only from the Scene Server.
	 */
	public static final int ID = 0x1204;
	public static final boolean SERVER = true;

	/** Model mesh opcodes that the model receives in incoming messages. */
	public static final int[] RX_OPCODES = { 0x8246, 0x8247, 0x829E, 0x829F };
	/** Model mesh opcodes that the model sends in outgoing messages. */
	public static final int[] TX_OPCODES = {};

	/** Mesh model specification. */
	public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, SceneSetupServerModel.class);

	/**
	 * Creates a new SceneSetupServerModel for an element.
	 */
	public SceneSetupServerModel(MeshElement element) {
		super(element, ID);
	}

	/**
	 * Creates a new SceneSetupServerModel for a group.
	 */
	public SceneSetupServerModel(MeshGroup group) {
		super(group, ID);
	}

	/**
	 * Creates a new SceneSetupServerModel.
	 */
	public SceneSetupServerModel() {
		super(ID);
	}

	/**
	 * Returns the static SPEC shared by all instances.
	 */
	public MeshProfile.ModelSpec getSpec() {
		return SPEC;
	}

}
