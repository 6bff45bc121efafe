/*
 * Describes the LC client model: its receive table is built from the two LC server classes, while
 * its send table is listed directly.
 */
package com.alveno.blemeshlib.model.light;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshClientModel;

import java.nio.IntBuffer;

/**
 * A Bluetooth Mesh 4881 - Light LC Client Model.
 * 
 */
public class LightLcClientModel extends MeshClientModel {

	public static final String TAG = LightLcClientModel.class.getSimpleName();

	public static final String NAME = "Light Lc Client";
	public static final boolean SERVER = false;

	/**
	 * TX is written out by hand, so an opcode added to a server's RX list is not picked up here;
	 * RX joins server and setup TX lists in that order, 3 + 1 = 4 entries.
	 */
	public static final int ID = 0x1311, TX_OPCODES[] = {0x8291, 0x8292, 0x8293, 0x8295, 0x8296, 0x8297, 0x8299, 0x829A, 0x829B, 0x829D, 0x0062, 0x0063},
			RX_OPCODES[] = IntBuffer.allocate(LightLcServerModel.TX_OPCODES.length + LightLcSetupServerModel.TX_OPCODES.length)
			.put(LightLcServerModel.TX_OPCODES).put(LightLcSetupServerModel.TX_OPCODES).array();

	public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, LightLcClientModel.class);

	public LightLcClientModel(MeshElement element) {
		super(element, ID);
	}

	public LightLcClientModel() {
		super(ID);
	}

	@Override
	public MeshProfile.ModelSpec getSpec() {
		return SPEC;
	}
}
