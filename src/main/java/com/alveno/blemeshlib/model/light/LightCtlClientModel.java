/*
 * Describes the CTL client model by deriving its opcode tables from the three CTL server classes,
 * so it sends what they receive and accepts what they send.
 */
package com.alveno.blemeshlib.model.light;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshClientModel;

import java.nio.IntBuffer;

/**
 * A Bluetooth Mesh 4869 - Light CTL Client Model.
 * 
 */
public class LightCtlClientModel extends MeshClientModel {

	public static final String TAG = LightCtlClientModel.class.getSimpleName();

	public static final String NAME = "Light Ctl Client";
	public static final boolean SERVER = false;

	/**
	 * TX joins server, setup and temperature RX lists in that order, 5 + 4 + 3 = 12 entries; RX
	 * joins server and temperature TX, 3 + 1 = 4, the setup server sending none.
	 */
	public static final int ID = 0x1305, TX_OPCODES[] = IntBuffer.allocate(LightCtlServerModel.RX_OPCODES.length + LightCtlSetupServerModel.RX_OPCODES.length +
			LightCtlTemperatureServerModel.RX_OPCODES.length).put(LightCtlServerModel.RX_OPCODES).put(LightCtlSetupServerModel.RX_OPCODES)
			.put(LightCtlTemperatureServerModel.RX_OPCODES).array(), RX_OPCODES[] = IntBuffer.allocate(LightCtlServerModel.TX_OPCODES.length +
			LightCtlTemperatureServerModel.TX_OPCODES.length).put(LightCtlServerModel.TX_OPCODES).put(LightCtlTemperatureServerModel.TX_OPCODES).array();

	/**
	 * Kept below the arrays because static fields initialize in text order and an earlier SPEC
	 * would see null tables.
	 */
	public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, LightCtlClientModel.class);

	public LightCtlClientModel(MeshElement element) {
		super(element, ID);
	}

	public LightCtlClientModel() {
		super(ID);
	}

	@Override
	public MeshProfile.ModelSpec getSpec() {
		return SPEC;
	}
}
