/*
 * Base for the Heartbeat Publication procedures: it keeps the target node, passes the opcode to
 * ConfigSingleMessage, and returns that node as the destination.
 */
package com.alveno.blemeshlib.procedure.config;

import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.procedure.MeshProcedure;

public abstract class ConfigHeartbeatPublicationProcType extends ConfigSingleMessage {

	protected MeshNode node;

	public ConfigHeartbeatPublicationProcType(ConfigurationClient client, MeshNode node, int storeOpcode) {
		super(client, storeOpcode);
		this.node = node;
	}

	@Override
	protected Class<? extends MeshProcedure> getType() {
		return ConfigHeartbeatPublicationProcType.class;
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
