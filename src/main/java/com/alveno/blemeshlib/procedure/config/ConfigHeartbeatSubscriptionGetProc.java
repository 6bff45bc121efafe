package com.alveno.blemeshlib.procedure.config;

import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.config.ConfigHeartbeatSubscriptionGet;
import com.alveno.blemeshlib.message.config.ConfigHeartbeatSubscriptionStatus;

/**
 * Gets the current Heartbeat Subscription state from a node and waits for the node to reply with the Heartbeat Subscription state.
 */
public class ConfigHeartbeatSubscriptionGetProc extends ConfigHeartbeatSubscriptionProcType {

	public ConfigHeartbeatSubscriptionGetProc(ConfigurationClient client, MeshNode node) {
		// The opcode is 32826, following the publication procedures' 32824 and 32825.
		super(client, node, MeshProfile.Opcode.ConfigHeartbeatSubscriptionGet);
	}

	@Override
	protected MeshMessage getMessage() {
		MeshMessage msg = new ConfigHeartbeatSubscriptionGet();
		msg.setDst(node);
		return msg;
	}

	@Override
	protected boolean process(MeshMessage msg) {
		if (msg.getSrc() != node.getAddress()) return false;
		// The status is forwarded without a status or content check. A reply of another message
		// type fails the cast.
		client.onHeartbeatSubscriptionStatus((ConfigHeartbeatSubscriptionStatus) msg);
		return true;
	}

}
