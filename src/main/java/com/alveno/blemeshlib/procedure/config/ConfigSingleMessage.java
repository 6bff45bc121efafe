package com.alveno.blemeshlib.procedure.config;

import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.procedure.SingleMessageProc;

/**
 * Base class for Configuration procedures that involve sending a single message to a node.
 */
public abstract class ConfigSingleMessage extends SingleMessageProc {

    protected ConfigurationClient client;

    public ConfigSingleMessage(ConfigurationClient client, int opcode) {
        // The network comes from the client, so client must be non-null. The opcode is handed on
        // to SingleMessageProc.
        super(client.getNetwork(), opcode);
        this.client = client;
    }

    /**
     * Returns the {@link ConfigurationClient} of this procedure.
     */
    public ConfigurationClient getClient() {
        return client;
    }
}
