/*
 * Describes the acknowledged Light CTL Temperature Get request. Its reply opcode 0x8266 equals
 * LightCtlTemperatureStatus.OPCODE, and getSpec always returns the one MessageSpec built from
 * these constants.
 */
package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

public class LightCtlTemperatureGet extends MeshMessage {

    public static final String TAG = "LightCtlTemperatureGet";

    public static final String NAME = "Light Ctl Temperature Get";
    public static final int OPCODE = 0x8261;
    public static final int ACK = 0x8266;
    public static final boolean ACKNOWLEDGED = true;
    public static final int TX_MODEL = 0x1305;
    /**
     * This targets 0x1306 rather than 0x1303, which is the model that LightCtlTemperatureStatus
     * sends from.
     */
    public static final int RX_MODEL = 0x1306;

    /**
     * Uses the five-argument form so that the reply opcode travels with the spec.
     */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, LightCtlTemperatureGet.class);

    public LightCtlTemperatureGet(MeshPDU pdu) {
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
