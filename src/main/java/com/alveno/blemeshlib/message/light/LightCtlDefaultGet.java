/*
 * Describes the acknowledged Light CTL Default Get request: its opcode, its reply opcode and its
 * sending and receiving model pair. These are bundled into one fixed MessageSpec that getSpec
 * returns. The only constructor wraps a MeshPDU.
 */
package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

public class LightCtlDefaultGet extends MeshMessage {

    public static final String TAG = "LightCtlDefaultGet";

    public static final String NAME = "Light Ctl Default Get";
    public static final int OPCODE = 0x8267;
    /**
     * Equals LightCtlDefaultStatus.OPCODE, so this request is answered by that status message.
     */
    public static final int ACK = 0x8268;
    public static final boolean ACKNOWLEDGED = true;
    public static final int TX_MODEL = 0x1305;
    public static final int RX_MODEL = 0x1303;

    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, LightCtlDefaultGet.class);

    public LightCtlDefaultGet(MeshPDU pdu) {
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
