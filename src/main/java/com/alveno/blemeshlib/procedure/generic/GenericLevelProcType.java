package com.alveno.blemeshlib.procedure.generic;

import com.alveno.blemeshlib.client.GenericLevelClient;
import com.alveno.blemeshlib.model.generic.GenericLevelServerModel;
import com.alveno.blemeshlib.procedure.MeshProcedure;
import com.alveno.blemeshlib.procedure.ModelSingleMessageProc;

/**
 * Abstract Generic Level procedure.
 */
public abstract class GenericLevelProcType extends ModelSingleMessageProc {

	/** Generic Level client. */
	protected GenericLevelClient client;
	/** Generic Level Server model. */
	protected GenericLevelServerModel model;

	/**
	 * Creates a new Mesh procedure.
	 * @param genericLevelClient Generic Level client.
	 * @param model Mesh model.
	 * @param opcode Opcode of the operation.
	 */
	public GenericLevelProcType(GenericLevelClient genericLevelClient, GenericLevelServerModel model, int opcode) {
		// The network comes from the client, so a null client fails here.
		super(genericLevelClient.getNetwork(), opcode);
		this.client = genericLevelClient;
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
		return GenericLevelProcType.class;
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
	 * @return The Generic Level client.
	 */
	public GenericLevelClient getClient() {
		return client;
	}

	/**
	 * @return The Generic Level Server model.
	 */
	public GenericLevelServerModel getModel() {
		return model;
	}
}
