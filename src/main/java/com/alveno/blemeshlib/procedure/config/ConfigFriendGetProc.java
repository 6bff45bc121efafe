package com.alveno.blemeshlib.procedure.config;

import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.config.ConfigFriendGet;
import com.alveno.blemeshlib.message.config.ConfigFriendStatus;

/**
 * Gets the Friend state from a node and waits for the node to reply with the Friend state.
 */
public class ConfigFriendGetProc extends ConfigFriendProcType {

	public ConfigFriendGetProc(ConfigurationClient client, MeshNode node) {
		// This value is passed as the opcode. Set uses the next value, 32784.
		super(client, node, MeshProfile.Opcode.ConfigFriendGet);
	}

	@Override
	protected MeshMessage getMessage() {
		MeshMessage msg = new ConfigFriendGet();
		msg.setDst(node);
		return msg;
	}

	@Override
	protected boolean process(MeshMessage msg) {
		// Only a reply from the node's current address is accepted. It is forwarded without a
		// status check.
		if (msg.getSrc() != node.getAddress()) return false;
		client.onFriendStatus((ConfigFriendStatus) msg);
		return true;
	}

}
