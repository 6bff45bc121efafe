package com.alveno.blemeshlib.procedure.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.GenericOnOffClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.generic.GenericOnOffGet;
import com.alveno.blemeshlib.message.generic.GenericOnOffStatus;
import com.alveno.blemeshlib.model.generic.GenericOnOffServerModel;

/**
 * Mesh procedure for Generic OnOff Get / Generic OnOff Status.
 */
public class GenericOnOffGetProc extends GenericOnOffProcType {

	/**
	 * Creates a new Mesh procedure.
	 * @param genericOnOffClient Generic OnOff client.
	 * @param model Mesh model.
	 */
	public GenericOnOffGetProc(GenericOnOffClient genericOnOffClient, GenericOnOffServerModel model) {
		// Get always uses this one opcode, whatever the model.
		super(genericOnOffClient, model, MeshProfile.Opcode.GenericOnOffGet);
	}

	@Override
	protected MeshMessage getMessage() {
		GenericOnOffGet message = new GenericOnOffGet();
		message.setDst(model);
		return message;
	}

	@Override
	protected boolean process(MeshMessage message) {
		// Only a Status sent from the model's own address is accepted; anything else returns false
		// and is not handled here.
		if (message.getSrc() != model.getAddress())
			return false;
		// The cast assumes every message reaching this point is a Generic OnOff Status.
		client.onGenericOnOffStatus((GenericOnOffStatus) message);
		return true;
	}
}
