package com.alveno.blemeshlib.model.light;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshServerModel;

/**
 * Subclass of {@link MeshServerModel} for the Light xyL Server SIG mesh model.
 *
 * @see MeshModel
 */
public class LightxyLServerModel extends MeshServerModel {

	public static final String TAG = "LightxyLServerModel";

	public static final String NAME = "Light xyL Server";
	/**
	 * SIG model identifier. Every constructor passes it to the superclass, and SPEC pairs it with
	 * NAME and the opcode lists.
	 */
	public static final int ID = 0x130C;
	public static final boolean SERVER = true;

	/** Model mesh opcodes that the model receives in incoming messages. */
	public static final int[] RX_OPCODES = { 0x8283, 0x8284, 0x8285, 0x8287, 0x8289, 0x828B };
	/** Model mesh opcodes that the model sends in outgoing messages. */
	public static final int[] TX_OPCODES = { 0x8286, 0x8288, 0x828A, 0x828C };

	/** Mesh model specification. */
	public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, LightxyLServerModel.class);

	/**
	 * Creates a new LightxyLServerModel for an element.
	 */
	public LightxyLServerModel(MeshElement element) {
		super(element, ID);
	}

	/**
	 * Creates a new LightxyLServerModel for a group.
	 */
	public LightxyLServerModel(MeshGroup group) {
		super(group, ID);
	}

	/**
	 * Creates a new LightxyLServerModel.
	 */
	public LightxyLServerModel() {
		super(ID);
	}

	/**
	 * Returns the one static SPEC shared by all instances. SPEC is declared after the opcode
	 * arrays because static fields initialize in textual order; declared earlier, it would capture
	 * null arrays.
	 */
	public MeshProfile.ModelSpec getSpec() {
		return SPEC;
	}

}
