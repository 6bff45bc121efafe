package com.alveno.blemeshlib.procedure.config;

import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.config.ConfigHeartbeatPublicationGet;
import com.alveno.blemeshlib.message.config.ConfigHeartbeatPublicationStatus;

/**
 * Gets the current Heartbeat Publication state from a node and waits for the node to reply with the Heartbeat Publication state.
 */
public class ConfigHeartbeatPublicationGetProc extends ConfigHeartbeatPublicationProcType {

	public ConfigHeartbeatPublicationGetProc(ConfigurationClient client, MeshNode node) {
		// The opcode is 32824, and Set uses the next value, 32825.
		super(client, node, MeshProfile.Opcode.ConfigHeartbeatPublicationGet);
	}

	@Override
	protected MeshMessage getMessage() {
		MeshMessage msg = new ConfigHeartbeatPublicationGet();
		msg.setDst(node);
		return msg;
	}

	@Override
	protected boolean process(MeshMessage msg) {
		if (msg.getSrc() != node.getAddress()) return false;
		// The status is forwarded without a status or content check. A reply of another message
		// type fails the cast.
		client.onHeartbeatPublicationStatus((ConfigHeartbeatPublicationStatus) msg);
		return true;
	}

}
