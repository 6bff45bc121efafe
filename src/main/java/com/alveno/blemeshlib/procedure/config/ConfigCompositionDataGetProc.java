/*
 * Sends a ConfigCompositionDataGet to one node and forwards the node's ConfigCompositionDataStatus
 * reply to client.onCompositionDataStatus. It extends ConfigSingleMessage directly and keeps its
 * own private node field instead of using a per-topic base.
 */
package com.alveno.blemeshlib.procedure.config;

import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.config.ConfigCompositionDataGet;
import com.alveno.blemeshlib.message.config.ConfigCompositionDataStatus;

/**
 * Gets the composition data from a node and waits for the node to reply with the composition data.
 */
public class ConfigCompositionDataGetProc extends ConfigSingleMessage {

	private MeshNode node;

	public ConfigCompositionDataGetProc(ConfigurationClient client, MeshNode node) {
		super(client, MeshProfile.Opcode.ConfigCompositionDataGet);
		this.node = node;
	}

	@Override
	protected MeshMessage getMessage() {
		// The request argument is fixed at 0; no field or parameter lets a caller pick another
		// value.
		MeshMessage msg = new ConfigCompositionDataGet(0);
		msg.setDst(node);
		return msg;
	}

	@Override
	protected boolean process(MeshMessage msg) {
		// A reply from another address returns false and is not forwarded.
		if (msg.getSrc() != node.getAddress()) return false;
		client.onCompositionDataStatus((ConfigCompositionDataStatus) msg);
		return true;
	}

	@Override
	public Object getDst() {
		return node;
	}

	public MeshNode getNode() {
		return node;
	}

	public void setNode(MeshNode node) {
		this.node = node;
	}

}
