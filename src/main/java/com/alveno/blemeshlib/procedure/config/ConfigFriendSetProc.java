/*
 * Sends a ConfigFriendSet carrying the enable flag to one node and forwards the node's
 * ConfigFriendStatus reply to client.onFriendStatus without checking it further.
 */
package com.alveno.blemeshlib.procedure.config;

import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.config.ConfigFriendSet;
import com.alveno.blemeshlib.message.config.ConfigFriendStatus;

/**
 * Sets the Friend state on a node and waits for the node to reply with the Friend state.
 */
public class ConfigFriendSetProc extends ConfigFriendProcType {

	/**
	 * Fixed at construction with no setter, so setting a different value needs a new procedure.
	 */
	private boolean enable;

	public ConfigFriendSetProc(ConfigurationClient client, MeshNode node, boolean enable) {
		super(client, node, MeshProfile.Opcode.ConfigFriendSet);
		this.enable = enable;
	}

	@Override
	protected MeshMessage getMessage() {
		MeshMessage msg = new ConfigFriendSet(enable);
		msg.setDst(node);
		return msg;
	}

	@Override
	protected boolean process(MeshMessage msg) {
		// A message from another address returns false. A non-status message from this node throws
		// ClassCastException at the cast.
		if (msg.getSrc() != node.getAddress()) return false;
		client.onFriendStatus((ConfigFriendStatus) msg);
		return true;
	}

}
