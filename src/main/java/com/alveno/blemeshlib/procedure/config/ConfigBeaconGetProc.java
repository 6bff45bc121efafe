package com.alveno.blemeshlib.procedure.config;

import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.config.ConfigBeaconGet;
import com.alveno.blemeshlib.message.config.ConfigBeaconStatus;

/**
 * Gets the Secure Network Beacon state from a node and waits for the node to reply with the beacon state.
 */
public class ConfigBeaconGetProc extends ConfigBeaconProcType {

	public ConfigBeaconGetProc(ConfigurationClient client, MeshNode node) {
		super(client, node, MeshProfile.Opcode.ConfigBeaconGet);
	}

	@Override
	protected MeshMessage getMessage() {
		MeshMessage msg = new ConfigBeaconGet();
		msg.setDst(node);
		return msg;
	}

	@Override
	protected boolean process(MeshMessage msg) {
		if (msg.getSrc() != node.getAddress()) return false;
		// No status or content check is made: every beacon status from the node is forwarded. The
		// cast requires a ConfigBeaconStatus.
		client.onBeaconStatus((ConfigBeaconStatus) msg);
		return true;
	}

}
