package com.alveno.blemeshlib.procedure.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.GenericLevelClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.generic.GenericLevelGet;
import com.alveno.blemeshlib.message.generic.GenericLevelStatus;
import com.alveno.blemeshlib.model.generic.GenericLevelServerModel;

/**
 * Mesh procedure for Generic Level Get / Generic Level Status.
 */
public class GenericLevelGetProc extends GenericLevelProcType {

	/**
	 * Creates a new Mesh procedure.
	 * @param genericLevelClient Generic Level client.
	 * @param model Mesh model.
	 */
	public GenericLevelGetProc(GenericLevelClient genericLevelClient, GenericLevelServerModel model) {
		// Get always uses this one opcode, whatever the model.
		super(genericLevelClient, model, MeshProfile.Opcode.GenericLevelGet);
	}

	@Override
	protected MeshMessage getMessage() {
		GenericLevelGet message = new GenericLevelGet();
		message.setDst(model);
		return message;
	}

	@Override
	protected boolean process(MeshMessage message) {
		// Only a Status sent from the model's own address is accepted; anything else returns false
		// and is not handled here.
		if (message.getSrc() != model.getAddress())
			return false;
		// The cast assumes every message reaching this point is a Generic Level Status.
		client.onGenericLevelStatus((GenericLevelStatus) message);
		return true;
	}
}
