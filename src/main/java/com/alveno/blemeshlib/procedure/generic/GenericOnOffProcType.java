package com.alveno.blemeshlib.procedure.generic;

import com.alveno.blemeshlib.client.GenericOnOffClient;
import com.alveno.blemeshlib.model.generic.GenericOnOffServerModel;
import com.alveno.blemeshlib.procedure.MeshProcedure;
import com.alveno.blemeshlib.procedure.ModelSingleMessageProc;

/**
 * Abstract Generic OnOff procedure.
 */
public abstract class GenericOnOffProcType extends ModelSingleMessageProc {

	/** Generic OnOff client. */
	protected GenericOnOffClient client;
	/** Generic OnOff Server model. */
	protected GenericOnOffServerModel model;

	/**
	 * Creates a new Mesh procedure.
	 * @param genericOnOffClient Generic OnOff client.
	 * @param model Mesh model.
	 * @param opcode Opcode of the operation.
	 */
	public GenericOnOffProcType(GenericOnOffClient genericOnOffClient, GenericOnOffServerModel model, int opcode) {
		// The network comes from the client, so a null client fails here.
		super(genericOnOffClient.getNetwork(), opcode);
		this.client = genericOnOffClient;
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
		return GenericOnOffProcType.class;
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
	 * @return The Generic OnOff client.
	 */
	public GenericOnOffClient getClient() {
		return client;
	}

	/**
	 * @return The Generic OnOff Server model.
	 */
	public GenericOnOffServerModel getModel() {
		return model;
	}
}
