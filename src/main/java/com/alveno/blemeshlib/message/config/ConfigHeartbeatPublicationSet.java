/*
 * Builds the outgoing request that sets a node's heartbeat publication. The HeartbeatPublication
 * given to the constructor serialises itself, and those bytes become the message parameters at
 * once, so the message is ready to send after construction. The reply is matched through ACK in
 * SPEC. A message created from a received PDU keeps no decoded publication, because unpack reads
 * nothing.
 */
package com.alveno.blemeshlib.message.config;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.state.HeartbeatPublication;

public class ConfigHeartbeatPublicationSet extends MeshMessage {

    public static final String TAG = "ConfigHeartbeatPublicationSet";

    public static final String NAME = "Config Heartbeat Publication Set";
    public static final int OPCODE = 32825;
    public static final int LENGTH = 9;
    public static final int ACK = 6;
    public static final boolean ACKNOWLEDGED = true;
    public static final int TX_MODEL = 1;
    public static final int RX_MODEL = 0;
    /**
     * SPEC ties the name, opcode, expected reply opcode and the two model roles to this class, and
     * getSpec returns it.
     */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigHeartbeatPublicationSet.class);

    private HeartbeatPublication heartbeatPublication;

    public ConfigHeartbeatPublicationSet(MeshPDU pdu) {
        super(pdu);
    }

    public ConfigHeartbeatPublicationSet(HeartbeatPublication heartbeatPublication) {
        super(OPCODE);
        this.heartbeatPublication = heartbeatPublication;
        pack();
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public byte[] pack() {
        return parameters = heartbeatPublication.pack();
    }

    @Override
    public void unpack() {}

    public HeartbeatPublication getHeartbeatPublication() {
        return heartbeatPublication;
    }
}
