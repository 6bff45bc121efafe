package com.alveno.blemeshlib.procedure.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.LightHslClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.light.LightHslGet;
import com.alveno.blemeshlib.message.light.LightHslStatus;
import com.alveno.blemeshlib.model.light.LightHslServerModel;

/**
 * Mesh procedure for Light HSL Get / Light HSL Status.
 */
public class LightHslGetProc extends LightHslProcType {

	/**
	 * Creates a new Mesh procedure.
	 * @param lightHslClient Light HSL client.
	 * @param model Mesh model.
	 */
	public LightHslGetProc(LightHslClient lightHslClient, LightHslServerModel model) {
		// Get always uses this one opcode, whatever the model.
		super(lightHslClient, model, MeshProfile.Opcode.LightHslGet);
	}

	@Override
	protected MeshMessage getMessage() {
		LightHslGet message = new LightHslGet();
		message.setDst(model);
		return message;
	}

	@Override
	protected boolean process(MeshMessage message) {
		// Only a Status sent from the model's own address is accepted; anything else returns
		// false.
		if (message.getSrc() != model.getAddress())
			return false;
		// The cast assumes every message reaching this point is a Light HSL Status.
		client.onLightHslStatus((LightHslStatus) message);
		return true;
	}
}
