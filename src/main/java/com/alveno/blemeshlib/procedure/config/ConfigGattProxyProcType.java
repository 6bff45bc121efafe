/*
 * Base for the GATT Proxy procedures: it stores the target node, hands the opcode to
 * ConfigSingleMessage, and exposes that node through getDst.
 */
package com.alveno.blemeshlib.procedure.config;

import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.procedure.MeshProcedure;

public abstract class ConfigGattProxyProcType extends ConfigSingleMessage {

	protected MeshNode node;

	public ConfigGattProxyProcType(ConfigurationClient client, MeshNode node, int opcode) {
		super(client, opcode);
		this.node = node;
	}

	@Override
	protected Class<? extends MeshProcedure> getType() {
		return ConfigGattProxyProcType.class;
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
