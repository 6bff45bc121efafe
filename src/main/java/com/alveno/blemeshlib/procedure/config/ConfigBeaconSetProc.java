package com.alveno.blemeshlib.procedure.config;

import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.config.ConfigBeaconSet;
import com.alveno.blemeshlib.message.config.ConfigBeaconStatus;

/**
 * Sets the Secure Network Beacon state on a node and waits for the node to reply with the beacon state.
 */
public class ConfigBeaconSetProc extends ConfigBeaconProcType {

	private boolean enable;

	public ConfigBeaconSetProc(ConfigurationClient client, MeshNode node, boolean enable) {
		// The store opcode is 32778, one above the Get procedure's 32777.
		super(client, node, MeshProfile.Opcode.ConfigBeaconSet);
		this.enable = enable;
	}

	@Override
	protected MeshMessage getMessage() {
		MeshMessage msg = new ConfigBeaconSet(enable);
		msg.setDst(node);
		return msg;
	}

	@Override
	protected boolean process(MeshMessage msg) {
		// The reply is not compared with the requested enable value. Whatever state the node
		// reports is forwarded.
		if (msg.getSrc() != node.getAddress()) return false;
		client.onBeaconStatus((ConfigBeaconStatus) msg);
		return true;
	}

}
