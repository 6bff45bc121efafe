/*
 * Asks one node for the application keys bound to a single network key and checks the
 * ConfigAppKeyList it returns. A failed status sets error 5 and keeps that status in errorCode. A
 * list naming a different NetKey object is marked invalid and sets error 4. Only a list that
 * passes both checks reaches client.onAppKeyList.
 */
package com.alveno.blemeshlib.procedure.config;

import android.util.Log;

import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.config.ConfigAppKeyGet;
import com.alveno.blemeshlib.message.config.ConfigAppKeyList;
import com.alveno.blemeshlib.security.NetKey;

/**
 * Gets the list of application keys bound to a network key that are known to the Configuration Server.
 */
public class ConfigAppKeyGetProc extends ConfigAppKeyProcType {

	private NetKey netKey;

	public ConfigAppKeyGetProc(ConfigurationClient client, MeshNode node, NetKey netKey) {
		super(client, node, MeshProfile.Opcode.ConfigAppKeyGet);
		this.netKey = netKey;
	}

	@Override
	protected MeshMessage getMessage() {
		MeshMessage msg = new ConfigAppKeyGet(netKey);
		msg.setDst(node);
		return msg;
	}

	@Override
	protected boolean process(MeshMessage msg) {
		// Any reply from this node returns true, even on the two failure paths. A reply from
		// another address returns false.
		if (msg.getSrc() != node.getAddress()) return false;
		ConfigAppKeyList list = (ConfigAppKeyList) msg;
		if (list.failed()) {
			error = 5;
			errorCode = list.getStatus();
			Log.e("ConfigAppKeyGet", "Failed: " + MeshProfile.Config.getStatusCodeName(errorCode));
			return true;
		}
		// This is a reference comparison, so a list carrying an equal but separate NetKey object
		// is still a mismatch.
		if (list.getNetKey() != netKey) {
			Log.e("ConfigAppKeyGet", "Key mismatch");
			list.setInvalid();
			error = 4;
			return true;
		}
		client.onAppKeyList(list);
		return true;
	}

	public NetKey getNetKey() {
		return netKey;
	}

	public void setNetKey(NetKey netKey) {
		this.netKey = netKey;
	}

}
