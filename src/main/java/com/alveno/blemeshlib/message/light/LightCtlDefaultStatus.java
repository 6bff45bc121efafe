/*
 * Describes the unacknowledged Light CTL Default Status message. It is the reply that
 * LightCtlDefaultGet and LightCtlDefaultSet name through their ACK constant, and getSpec returns
 * its single MessageSpec.
 */
package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

public class LightCtlDefaultStatus extends MeshMessage {

    public static final String TAG = "LightCtlDefaultStatus";

    public static final String NAME = "Light Ctl Default Status";
    public static final int OPCODE = 0x8268;
    public static final boolean ACKNOWLEDGED = false;
    /**
     * This is the reverse of the requests' model pair, because the status travels from 0x1303 back
     * to 0x1305.
     */
    public static final int TX_MODEL = 0x1303;
    public static final int RX_MODEL = 0x1305;

    /**
     * Uses the four-argument form because a status expects no reply of its own.
     */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, LightCtlDefaultStatus.class);

    public LightCtlDefaultStatus(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public void unpack() {
    }

    @Override
    public byte[] pack() {
        return null;
    }
}
