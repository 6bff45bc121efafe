/*
 * Builds a ConfigAppKeyAdd request for one application key, addressed to the node, and passes the
 * node's ConfigAppKeyStatus reply to the shared processAppKeyStatus check with "ConfigAppKeyAdd"
 * as its log tag.
 */
package com.alveno.blemeshlib.procedure.config;

import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.config.ConfigAppKeyAdd;
import com.alveno.blemeshlib.message.config.ConfigAppKeyStatus;
import com.alveno.blemeshlib.security.AppKey;

/**
 * Adds an application key on a node and waits for the Configuration Server to reply with the operation result.
 */
public class ConfigAppKeyAddProc extends ConfigAppKeyProcType {

	/**
	 * The key that is sent, and later the reference that processAppKeyStatus compares against the
	 * key in the reply.
	 */
	private AppKey appKey;

	public ConfigAppKeyAddProc(ConfigurationClient client, MeshNode node, AppKey appKey) {
		super(client, node, MeshProfile.Opcode.ConfigAppKeyAdd);
		this.appKey = appKey;
	}

	@Override
	protected MeshMessage getMessage() {
		MeshMessage msg = new ConfigAppKeyAdd(appKey);
		msg.setDst(node);
		return msg;
	}

	@Override
	protected boolean process(MeshMessage msg) {
		// A reply from any other address returns false and is left alone. A non-status message
		// from this node throws ClassCastException at the cast.
		if (msg.getSrc() != node.getAddress()) return false;
		processAppKeyStatus((ConfigAppKeyStatus) msg, this.appKey, "ConfigAppKeyAdd");
		return true;
	}

	public AppKey getAppKey() {
		return appKey;
	}

	public void setAppKey(AppKey appKey) {
		this.appKey = appKey;
	}

}
