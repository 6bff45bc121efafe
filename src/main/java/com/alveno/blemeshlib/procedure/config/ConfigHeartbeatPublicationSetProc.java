/*
 * Sends the given HeartbeatPublication state to one node in a ConfigHeartbeatPublicationSet and
 * forwards the node's ConfigHeartbeatPublicationStatus reply to
 * client.onHeartbeatPublicationStatus. No status field is checked here before forwarding.
 */
package com.alveno.blemeshlib.procedure.config;

import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.config.ConfigHeartbeatPublicationSet;
import com.alveno.blemeshlib.message.config.ConfigHeartbeatPublicationStatus;
import com.alveno.blemeshlib.state.HeartbeatPublication;

/**
 * Sets the Heartbeat Publication state on a node and waits for the node to reply with the Heartbeat Publication state.
 */
public class ConfigHeartbeatPublicationSetProc extends ConfigHeartbeatPublicationProcType {

	/**
	 * Held by reference and read only when getMessage builds the request, so changes made to this
	 * object before then are part of what is sent.
	 */
	private HeartbeatPublication heartbeatPublication;

	public ConfigHeartbeatPublicationSetProc(ConfigurationClient client, MeshNode node, HeartbeatPublication heartbeatPublication) {
		super(client, node, MeshProfile.Opcode.ConfigHeartbeatPublicationSet);
		this.heartbeatPublication = heartbeatPublication;
	}

	@Override
	protected MeshMessage getMessage() {
		MeshMessage msg = new ConfigHeartbeatPublicationSet(heartbeatPublication);
		msg.setDst(node);
		return msg;
	}

	@Override
	protected boolean process(MeshMessage msg) {
		// The reply must come from the node's current address; any other source returns false and
		// is not forwarded.
		if (msg.getSrc() != node.getAddress()) return false;
		client.onHeartbeatPublicationStatus((ConfigHeartbeatPublicationStatus) msg);
		return true;
	}

}
