/*
 * Describes the unacknowledged Light CTL Status message, the reply that LightCtlGet and
 * LightCtlSet name with ACK 0x8260. getSpec returns a single MessageSpec built without a reply
 * opcode.
 */
package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

public class LightCtlStatus extends MeshMessage {

    public static final String TAG = "LightCtlStatus";

    public static final String NAME = "Light Ctl Status";
    public static final int OPCODE = 0x8260;
    public static final boolean ACKNOWLEDGED = false;
    /**
     * These models mirror LightCtlGet's pair, because the status flows from 0x1303 back to 0x1305.
     */
    public static final int TX_MODEL = 0x1303;
    public static final int RX_MODEL = 0x1305;

    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, LightCtlStatus.class);

    public LightCtlStatus(MeshPDU pdu) {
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
