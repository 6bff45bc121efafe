package com.alveno.blemeshlib.procedure.config;

import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.config.ConfigGattProxySet;
import com.alveno.blemeshlib.message.config.ConfigGattProxyStatus;

/**
 * Sets the GATT Proxy state on a node and waits for the node to reply with the GATT Proxy state.
 */
public class ConfigGattProxySetProc extends ConfigGattProxyProcType {

	private boolean enable;

	public ConfigGattProxySetProc(ConfigurationClient client, MeshNode node, boolean enable) {
		super(client, node, MeshProfile.Opcode.ConfigGattProxySet);
		this.enable = enable;
	}

	@Override
	protected MeshMessage getMessage() {
		MeshMessage msg = new ConfigGattProxySet(enable);
		msg.setDst(node);
		return msg;
	}

	@Override
	protected boolean process(MeshMessage msg) {
		// Replies from any other address return false and are not consumed.
		if (msg.getSrc() != node.getAddress()) return false;
		// The reported state is forwarded without comparing it with the requested enable value.
		client.onGattProxyStatus((ConfigGattProxyStatus) msg);
		return true;
	}

}
