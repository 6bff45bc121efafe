/*
 * Declares the Generic User Property Server model: its model ID, its send and receive opcode
 * lists, and the ModelSpec built from them that getSpec returns. The Generic Property Client
 * merges these lists into its own, placing them first among the four property servers.
 */
package com.alveno.blemeshlib.model.generic;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshServerModel;

/**
 * Mesh Generic User Property Server model.
 * 
 * @see GenericPropertyClientModel
 * @see GenericManufacturerPropertyServerModel
 * @see GenericAdminPropertyServerModel
 * @see GenericClientPropertyServerModel
 */
public class GenericUserPropertyServerModel extends MeshServerModel {

	public static final String TAG = "GenericUserPropertyServerModel";

	public static final String NAME = "Generic User Property Server";
	public static final int ID = 0x1013;
	public static final boolean SERVER = true;

	/**
	 * Mixes one-byte values such as 0x4B with the two-byte values used elsewhere, all stored as
	 * plain ints. These become the first two entries of the client's receive list.
	 */
	public static final int[] TX_OPCODES = new int[] { 0x4B, 0x4E };
	/**
	 * Four opcodes that fill positions 0 to 3 of the client's transmit list. Adding one here
	 * shifts every later server's opcodes in that list.
	 */
	public static final int[] RX_OPCODES = new int[] { 0x822E, 0x822F, 0x4C, 0x4D };

	public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES,
			GenericUserPropertyServerModel.class);

	@Override
	public MeshProfile.ModelSpec getSpec() {
		return SPEC;
	}

	public GenericUserPropertyServerModel(MeshElement element) {
		super(element, ID);
	}

	public GenericUserPropertyServerModel(MeshGroup group) {
		super(group, ID);
	}

	public GenericUserPropertyServerModel() {
		super(ID);
	}
}
