/*
 * Builds a ConfigAppKeyUpdate request carrying the new application key for one node and hands the
 * node's ConfigAppKeyStatus reply to processAppKeyStatus under the log tag "ConfigAppKeyUpdate".
 */
package com.alveno.blemeshlib.procedure.config;

import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.config.ConfigAppKeyStatus;
import com.alveno.blemeshlib.message.config.ConfigAppKeyUpdate;
import com.alveno.blemeshlib.security.AppKey;

/**
 * Updates an application key on a node and waits for the Configuration Server to reply with the operation result.
 */
public class ConfigAppKeyUpdateProc extends ConfigAppKeyProcType {

	/**
	 * The same reference serves as the request payload and as the value the key in the reply must
	 * be.
	 */
	private AppKey appKey;

	public ConfigAppKeyUpdateProc(ConfigurationClient client, MeshNode node, AppKey appKey) {
		super(client, node, MeshProfile.Opcode.ConfigAppKeyUpdate);
		this.appKey = appKey;
	}

	@Override
	protected MeshMessage getMessage() {
		MeshMessage msg = new ConfigAppKeyUpdate(appKey);
		msg.setDst(node);
		return msg;
	}

	@Override
	protected boolean process(MeshMessage msg) {
		// The source check uses node as it is when the reply arrives, so calling setNode in
		// between changes which address is accepted.
		if (msg.getSrc() != node.getAddress()) return false;
		processAppKeyStatus((ConfigAppKeyStatus) msg, this.appKey, "ConfigAppKeyUpdate");
		return true;
	}

	public AppKey getAppKey() {
		return appKey;
	}

	/**
	 * Swapping the key after sending turns an otherwise good reply into a key mismatch, setting
	 * error 4.
	 */
	public void setAppKey(AppKey appKey) {
		this.appKey = appKey;
	}

}
