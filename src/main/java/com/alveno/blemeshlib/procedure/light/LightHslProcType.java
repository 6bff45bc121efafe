package com.alveno.blemeshlib.procedure.light;

import com.alveno.blemeshlib.client.LightHslClient;
import com.alveno.blemeshlib.model.light.LightHslServerModel;
import com.alveno.blemeshlib.procedure.MeshProcedure;
import com.alveno.blemeshlib.procedure.ModelSingleMessageProc;

/**
 * Abstract Light HSL procedure.
 */
public abstract class LightHslProcType extends ModelSingleMessageProc {

	/** Light HSL client. */
	protected LightHslClient client;
	/** Light HSL Server model. */
	protected LightHslServerModel model;

	/**
	 * Creates a new Mesh procedure.
	 * @param lightHslClient Light HSL client.
	 * @param model Mesh model.
	 * @param opcode Opcode of the operation.
	 */
	public LightHslProcType(LightHslClient lightHslClient, LightHslServerModel model, int opcode) {
		// The network comes from the client, so a null client fails here.
		super(lightHslClient.getNetwork(), opcode);
		this.client = lightHslClient;
		this.model = model;
	}

	@Override
	protected int getAckOpcode() {
		// Group models use -1 instead of the base acknowledgement opcode, so no single
		// acknowledging reply is expected from a group address.
		return model.isGroupModel() ? -1 : super.getAckOpcode();
	}

	@Override
	protected Class<? extends MeshProcedure> getType() {
		// Returning the abstract class gives the Get and Set procedures of this model the same
		// type.
		return LightHslProcType.class;
	}

	@Override
	public Object getDst() {
		return model;
	}

	@Override
	public boolean checkRequirements() {
		// The procedure can run only when the model passes the app key check.
		return modelAppKeyRequirement(model);
	}

	/**
	 * @return The Light HSL client.
	 */
	public LightHslClient getClient() {
		return client;
	}

	/**
	 * @return The Light HSL Server model.
	 */
	public LightHslServerModel getModel() {
		return model;
	}
}
