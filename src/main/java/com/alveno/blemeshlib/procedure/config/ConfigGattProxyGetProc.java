package com.alveno.blemeshlib.procedure.config;

import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.config.ConfigGattProxyGet;
import com.alveno.blemeshlib.message.config.ConfigGattProxyStatus;

/**
 * Gets the GATT Proxy state from a node and waits for the node to reply with the GATT Proxy state.
 */
public class ConfigGattProxyGetProc extends ConfigGattProxyProcType {

	public ConfigGattProxyGetProc(ConfigurationClient client, MeshNode node) {
		// The opcode is 32786, and Set uses 32787.
		super(client, node, MeshProfile.Opcode.ConfigGattProxyGet);
	}

	@Override
	protected MeshMessage getMessage() {
		MeshMessage msg = new ConfigGattProxyGet();
		msg.setDst(node);
		return msg;
	}

	@Override
	protected boolean process(MeshMessage msg) {
		if (msg.getSrc() != node.getAddress()) return false;
		// Every GATT Proxy status from the node is forwarded without a status check. The cast
		// requires a ConfigGattProxyStatus.
		client.onGattProxyStatus((ConfigGattProxyStatus) msg);
		return true;
	}

}
