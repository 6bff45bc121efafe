/*
 * Declares one Generic Property Client model that talks to four property servers. Its transmit
 * list joins the receive opcodes of the User, Admin, Manufacturer and Client Property servers, and
 * its receive list joins their transmit opcodes. Both lists keep that fixed server order. The
 * merged lists go into the ModelSpec that getSpec returns.
 */
package com.alveno.blemeshlib.model.generic;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshClientModel;

import java.nio.IntBuffer;

/**
 * Mesh Generic Property Client model.
 * 
 * @see GenericUserPropertyServerModel
 * @see GenericManufacturerPropertyServerModel
 * @see GenericAdminPropertyServerModel
 * @see GenericClientPropertyServerModel
 */
public class GenericPropertyClientModel extends MeshClientModel {

	public static final String TAG = "GenericPropertyClientModel";

	public static final String NAME = "Generic Property Client";
	public static final int ID = 0x1015;
	public static final boolean SERVER = false;

	/**
	 * The IntBuffer is sized to the exact sum of the four lengths, so the puts fill it and array()
	 * yields the merged opcodes. For example, the User server's { 0x822E, 0x822F, 0x4C, 0x4D }
	 * occupy positions 0 to 3. An opcode that appears in more than one server list is kept each
	 * time, not removed.
	 */
	public static final int[] TX_OPCODES =
			IntBuffer.allocate(GenericUserPropertyServerModel.RX_OPCODES.length
					+ GenericAdminPropertyServerModel.RX_OPCODES.length
					+ GenericManufacturerPropertyServerModel.RX_OPCODES.length
					+ GenericClientPropertyServerModel.RX_OPCODES.length)
					.put(GenericUserPropertyServerModel.RX_OPCODES)
					.put(GenericAdminPropertyServerModel.RX_OPCODES)
					.put(GenericManufacturerPropertyServerModel.RX_OPCODES)
					.put(GenericClientPropertyServerModel.RX_OPCODES)
					.array();
	/**
	 * Built the same way, from the servers' transmit lists. The User server's two opcodes, 0x4B
	 * and 0x4E, come first.
	 */
	public static final int[] RX_OPCODES =
			IntBuffer.allocate(GenericUserPropertyServerModel.TX_OPCODES.length
					+ GenericAdminPropertyServerModel.TX_OPCODES.length
					+ GenericManufacturerPropertyServerModel.TX_OPCODES.length
					+ GenericClientPropertyServerModel.TX_OPCODES.length)
					.put(GenericUserPropertyServerModel.TX_OPCODES)
					.put(GenericAdminPropertyServerModel.TX_OPCODES)
					.put(GenericManufacturerPropertyServerModel.TX_OPCODES)
					.put(GenericClientPropertyServerModel.TX_OPCODES)
					.array();

	/**
	 * Must stay below both merged arrays, since static fields initialize in textual order. If it
	 * were moved above them, the constructor would receive null arrays.
	 */
	public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES,
			GenericPropertyClientModel.class);

	@Override
	public MeshProfile.ModelSpec getSpec() {
		return SPEC;
	}

	public GenericPropertyClientModel(MeshElement element) {
		super(element, ID);
	}

	public GenericPropertyClientModel() {
		super(ID);
	}
}
