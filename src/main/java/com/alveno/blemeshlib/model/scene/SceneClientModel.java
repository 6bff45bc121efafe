package com.alveno.blemeshlib.model.scene;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshClientModel;

import java.nio.IntBuffer;

/**
 * Subclass of {@link MeshClientModel} for the Scene Client SIG mesh model.
 *
 * @see MeshModel
 * @see SceneServerModel
 * @see SceneSetupServerModel
 */
public class SceneClientModel extends MeshClientModel {

	public static final String TAG = "SceneClientModel";

	public static final String NAME = "Scene Client";
	public static final int ID = 0x1205;
	/**
	 * The opcode lists below mirror the servers. RX is SceneServerModel's TX array itself, not a
	 * copy, since the Scene Setup Server sends nothing. TX joins the Scene Server then Scene Setup
	 * Server receive lists, in that order: 4 + 4 = 8 opcodes.
	 */
	public static final boolean SERVER = false;

	/** Model mesh opcodes that the model receives in incoming messages. */
	public static final int[] RX_OPCODES = SceneServerModel.TX_OPCODES;
	/** Model mesh opcodes that the model sends in outgoing messages. */
	public static final int[] TX_OPCODES = IntBuffer.allocate(SceneServerModel.RX_OPCODES.length + SceneSetupServerModel.RX_OPCODES.length)
			.put(SceneServerModel.RX_OPCODES).put(SceneSetupServerModel.RX_OPCODES).array();

	/** Mesh model specification. */
	public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, SceneClientModel.class);

	/**
	 * Creates a new SceneClientModel.
	 */
	public SceneClientModel(MeshElement element) {
		super(element, ID);
	}

	/**
	 * Creates a new SceneClientModel.
	 */
	public SceneClientModel() {
		super(ID);
	}

	public MeshProfile.ModelSpec getSpec() {
		return SPEC;
	}

}
