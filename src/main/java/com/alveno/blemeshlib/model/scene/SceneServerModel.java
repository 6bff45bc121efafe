package com.alveno.blemeshlib.model.scene;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshServerModel;

/**
 * Subclass of {@link MeshServerModel} for the Scene Server SIG mesh model.
 *
 * @see MeshModel
 * @see SceneClientModel
 * @see SceneSetupServerModel
 */
public class SceneServerModel extends MeshServerModel {

	public static final String TAG = "SceneServerModel";

	public static final String NAME = "Scene Server";
	/**
	 * SIG model identifier passed to every constructor. SceneClientModel builds its lists from the
	 * arrays below, so opcodes changed here change the client's spec too. RX_OPCODES feeds the
	 * client's TX, and TX_OPCODES is the client's RX array.
	 */
	public static final int ID = 0x1203;
	public static final boolean SERVER = true;

	/** Model mesh opcodes that the model receives in incoming messages. */
	public static final int[] RX_OPCODES = { 0x8241, 0x8242, 0x8243, 0x8244 };
	/** Model mesh opcodes that the model sends in outgoing messages. */
	public static final int[] TX_OPCODES = { 0x005E, 0x8245 };

	/** Mesh model specification. */
	public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, SceneServerModel.class);

	/**
	 * Creates a new SceneServerModel for an element.
	 */
	public SceneServerModel(MeshElement element) {
		super(element, ID);
	}

	/**
	 * Creates a new SceneServerModel for a group.
	 */
	public SceneServerModel(MeshGroup group) {
		super(group, ID);
	}

	/**
	 * Creates a new SceneServerModel.
	 */
	public SceneServerModel() {
		super(ID);
	}

	/**
	 * Returns the static SPEC shared by all instances.
	 */
	public MeshProfile.ModelSpec getSpec() {
		return SPEC;
	}

}
