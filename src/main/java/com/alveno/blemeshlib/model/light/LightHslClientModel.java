/*
 * Describes the HSL client model, building its opcode tables from the four HSL server classes so
 * that it sends what they receive and accepts what they send.
 */
package com.alveno.blemeshlib.model.light;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshClientModel;

import java.nio.IntBuffer;

/**
 * A Bluetooth Mesh 4873 - Light HSL Client Model.
 * 
 */
public class LightHslClientModel extends MeshClientModel {

	public static final String TAG = LightHslClientModel.class.getSimpleName();

	public static final String NAME = "Light HSL Client";
	public static final boolean SERVER = false;

	/**
	 * TX joins server, setup, hue and saturation RX lists in that order, 6 + 4 + 3 + 3 = 16
	 * entries; RX joins server, hue and saturation TX, 4 + 1 + 1 = 6. Each allocate size must
	 * equal the sum of its puts, or put throws BufferOverflowException.
	 */
	public static final int ID = 0x1309, TX_OPCODES[] = IntBuffer.allocate(LightHslServerModel.RX_OPCODES.length + LightHslSetupServerModel.RX_OPCODES.length +
			LightHslHueServerModel.RX_OPCODES.length + LightHslSaturationServerModel.RX_OPCODES.length).put(LightHslServerModel.RX_OPCODES)
			.put(LightHslSetupServerModel.RX_OPCODES).put(LightHslHueServerModel.RX_OPCODES).put(LightHslSaturationServerModel.RX_OPCODES).array(),
			RX_OPCODES[] = IntBuffer.allocate(LightHslServerModel.TX_OPCODES.length + LightHslHueServerModel.TX_OPCODES.length +
			LightHslSaturationServerModel.TX_OPCODES.length).put(LightHslServerModel.TX_OPCODES).put(LightHslHueServerModel.TX_OPCODES)
			.put(LightHslSaturationServerModel.TX_OPCODES).array();

	public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, LightHslClientModel.class);

	public LightHslClientModel(MeshElement element) {
		super(element, ID);
	}

	public LightHslClientModel() {
		super(ID);
	}

	@Override
	public MeshProfile.ModelSpec getSpec() {
		return SPEC;
	}
}
