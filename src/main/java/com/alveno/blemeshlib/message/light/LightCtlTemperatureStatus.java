/*
 * Describes the unacknowledged Light CTL Temperature Status message, which is the reply named by
 * ACK 0x8266 in LightCtlTemperatureGet and LightCtlTemperatureSet. getSpec returns a single spec
 * built without a reply opcode.
 */
package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

public class LightCtlTemperatureStatus extends MeshMessage {

    public static final String TAG = "LightCtlTemperatureStatus";

    public static final String NAME = "Light Ctl Temperature Status";
    public static final int OPCODE = 0x8266;
    public static final boolean ACKNOWLEDGED = false;
    /**
     * Sent from 0x1306, the model that the temperature get and set target, back to 0x1305.
     */
    public static final int TX_MODEL = 0x1306;
    public static final int RX_MODEL = 0x1305;

    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, LightCtlTemperatureStatus.class);

    public LightCtlTemperatureStatus(MeshPDU pdu) {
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
