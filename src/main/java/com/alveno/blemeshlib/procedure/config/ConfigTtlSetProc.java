package com.alveno.blemeshlib.procedure.config;

import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.config.ConfigDefaultTtlSet;
import com.alveno.blemeshlib.message.config.ConfigDefaultTtlStatus;

/**
 * Mesh procedure for Config Default TTL Set / Config Default TTL Status.
 */
public class ConfigTtlSetProc extends ConfigTtlProcType {

	/** TTL value. */
	private int ttl;

	/**
	 * Creates a new Mesh procedure.
	 * @param configurationClient Configuration client.
	 * @param node Mesh node.
	 * @param ttl TTL value.
	 */
	public ConfigTtlSetProc(ConfigurationClient configurationClient, MeshNode node, int ttl) {
		// The procedure targets the given node; this opcode belongs to its Default TTL Set
		// message.
		super(configurationClient, node, MeshProfile.Opcode.ConfigDefaultTtlSet);
		this.ttl = ttl;
	}

	@Override
	protected MeshMessage getMessage() {
		// The TTL is passed on as given, with no range check here.
		ConfigDefaultTtlSet message = new ConfigDefaultTtlSet(ttl);
		message.setDst(node);
		return message;
	}

	@Override
	protected boolean process(MeshMessage message) {
		// A Status from any other node is not this procedure's reply, so it returns false and is
		// left unhandled.
		if (message.getSrc() != node.getAddress())
			return false;
		client.onDefaultTtlStatus((ConfigDefaultTtlStatus) message);
		return true;
	}
}
