/*
 * Binds a client to a mesh network; incoming messages it receives cause no action.
 */
package com.alveno.blemeshlib.client;

import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.message.MeshMessage;

public class HealthClient extends LocalMeshClient {

    public static final String TAG = "HealthClient";

    public HealthClient(MeshNetwork network) {
        // The base constructor reads the network's access layer, so network must not be null.
        super(network);
    }

    @Override
    public void processMessage(MeshMessage message) {

    }
}
