package com.alveno.blemeshlib.procedure.config;

import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.procedure.MultiMessageProc;

/**
 * Base class for Configuration procedures that involve sending multiple messages to a node.
 */
public abstract class ConfigMultiMessage extends MultiMessageProc {

    protected ConfigurationClient client;

    public ConfigMultiMessage(ConfigurationClient client) {
        // The network comes from the client, so client must be non-null before the super call
        // runs.
        super(client.getNetwork());
        this.client = client;
    }

    /**
     * Returns the {@link ConfigurationClient} of this procedure.
     */
    public ConfigurationClient getClient() {
        return client;
    }
}
