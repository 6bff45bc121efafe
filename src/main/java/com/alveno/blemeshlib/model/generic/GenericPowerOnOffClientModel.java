/*
 * Declares the Generic Power OnOff Client model as a ModelSpec derived from its two server
 * counterparts. It transmits what the Power OnOff server and its Setup server receive. It receives
 * what the Power OnOff server transmits.
 */
package com.alveno.blemeshlib.model.generic;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshClientModel;

import java.nio.IntBuffer;

/**
 * Mesh Generic Power OnOff Client model.
 * 
 * @see GenericPowerOnOffServerModel
 * @see GenericPowerOnOffSetupServerModel
 */
public class GenericPowerOnOffClientModel extends MeshClientModel {

	public static final String TAG = "GenericPowerOnOffClientModel";

	public static final String NAME = "Generic Power OnOff Client";
	public static final int ID = 0x1008;
	public static final boolean SERVER = false;

	/**
	 * The buffer is sized to the exact total of 1 + 2 = 3, which gives { 0x8211, 0x8213, 0x8214 }
	 * with the server opcode first. array() returns the buffer's backing array, which holds
	 * exactly these values.
	 */
	public static final int[] TX_OPCODES =
			IntBuffer.allocate(GenericPowerOnOffServerModel.RX_OPCODES.length
					+ GenericPowerOnOffSetupServerModel.RX_OPCODES.length)
					.put(GenericPowerOnOffServerModel.RX_OPCODES)
					.put(GenericPowerOnOffSetupServerModel.RX_OPCODES).array();
	/**
	 * Only the Power OnOff server's list is used, since the Setup server transmits nothing. The
	 * array object is shared, not copied.
	 */
	public static final int[] RX_OPCODES = GenericPowerOnOffServerModel.TX_OPCODES;

	public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES,
			GenericPowerOnOffClientModel.class);

	@Override
	public MeshProfile.ModelSpec getSpec() {
		return SPEC;
	}

	public GenericPowerOnOffClientModel(MeshElement element) {
		super(element, ID);
	}

	public GenericPowerOnOffClientModel() {
		super(ID);
	}
}
