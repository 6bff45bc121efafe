/*
 * Builds a ConfigAppKeyDelete request for one application key, addressed to the node, and hands
 * the node's ConfigAppKeyStatus reply to processAppKeyStatus under the log tag
 * "ConfigAppKeyDelete".
 */
package com.alveno.blemeshlib.procedure.config;

import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.config.ConfigAppKeyDelete;
import com.alveno.blemeshlib.message.config.ConfigAppKeyStatus;
import com.alveno.blemeshlib.security.AppKey;

/**
 * Deletes an application key from a node and waits for the Configuration Server to reply with operation result.
 */
public class ConfigAppKeyDeleteProc extends ConfigAppKeyProcType {

	/**
	 * Read at two points: when getMessage builds the request and when the reply is checked by
	 * reference.
	 */
	private AppKey appKey;

	public ConfigAppKeyDeleteProc(ConfigurationClient client, MeshNode node, AppKey appKey) {
		super(client, node, MeshProfile.Opcode.ConfigAppKeyDelete);
		this.appKey = appKey;
	}

	@Override
	protected MeshMessage getMessage() {
		MeshMessage msg = new ConfigAppKeyDelete(appKey);
		msg.setDst(node);
		return msg;
	}

	@Override
	protected boolean process(MeshMessage msg) {
		// The reply is handled only if its source matches the node address at this moment. The
		// cast assumes this node answers with a status message.
		if (msg.getSrc() != node.getAddress()) return false;
		processAppKeyStatus((ConfigAppKeyStatus) msg, this.appKey, "ConfigAppKeyDelete");
		return true;
	}

	public AppKey getAppKey() {
		return appKey;
	}

	/**
	 * Replacing the key after the request went out makes the reply fail the reference check,
	 * giving error 4.
	 */
	public void setAppKey(AppKey appKey) {
		this.appKey = appKey;
	}

}
