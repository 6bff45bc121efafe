package com.alveno.blemeshlib.procedure.config;

import android.util.Log;

import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.message.config.ConfigAppKeyStatus;
import com.alveno.blemeshlib.procedure.MeshProcedure;
import com.alveno.blemeshlib.security.AppKey;

/**
 * The base class of procedures that operate on application keys.
 * It waits for a reply from a Configuration Server after sending a message and it performes the necessary validations.
 */
public abstract class ConfigAppKeyProcType extends ConfigSingleMessage {

	protected MeshNode node;

	public ConfigAppKeyProcType(ConfigurationClient client, MeshNode node, int storeOpcode) {
		super(client, storeOpcode);
		this.node = node;
	}

	/**
	 * Every app key subclass reports this base class as its type instead of its own class.
	 */
	@Override
	protected Class<? extends MeshProcedure> getType() {
		return ConfigAppKeyProcType.class;
	}

	@Override
	public Object getDst() {
		return node;
	}

	/**
	 * The checks run in order. A failed status sets error 5 with the status code, a different key
	 * object sets error 4, and only a reply that passes both reaches the client.
	 */
	protected void processAppKeyStatus(ConfigAppKeyStatus msg, AppKey appKey, String log) {
		if (msg.failed()) {
			error = 5;
			errorCode = msg.getStatus();
			Log.e(log, "Failed: " + MeshProfile.Config.getStatusCodeName(errorCode));
			return;
		}
		if (msg.getAppKey() != appKey) { // Compares key references
			Log.e(log, "Key mismatch");
			msg.setInvalid();
			error = 4;
			return;
		}
		client.onAppKeyStatus(msg, currentOpcode);
	}

	public MeshNode getNode() {
		return node;
	}

	public void setNode(MeshNode node) {
		this.node = node;
	}

}
