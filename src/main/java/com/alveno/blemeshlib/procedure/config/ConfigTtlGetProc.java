/*
 * Reads a node's default TTL: an empty ConfigDefaultTtlGet is addressed to the node, and a reply
 * whose source equals the node's address is cast to ConfigDefaultTtlStatus and given to the
 * client.
 */
package com.alveno.blemeshlib.procedure.config;

import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.config.ConfigDefaultTtlGet;
import com.alveno.blemeshlib.message.config.ConfigDefaultTtlStatus;

/**
 * Procedure of type {@link ConfigTtlProcType} for a {@link ConfigDefaultTtlGet} message.
 */
public class ConfigTtlGetProc extends ConfigTtlProcType {

    public ConfigTtlGetProc(ConfigurationClient client, MeshNode node) {
        super(client, node, MeshProfile.Opcode.ConfigDefaultTtlGet);
    }

    @Override
    protected MeshMessage getMessage() {
        ConfigDefaultTtlGet message = new ConfigDefaultTtlGet();
        message.setDst(node);
        return message;
    }

    @Override
    protected boolean process(MeshMessage message) {
        // Replies from other addresses return false before the cast, so they are never read as TTL
        // statuses.
        if (message.getSrc() != node.getAddress())
            return false;
        client.onDefaultTtlStatus((ConfigDefaultTtlStatus) message);
        return true;
    }
}
