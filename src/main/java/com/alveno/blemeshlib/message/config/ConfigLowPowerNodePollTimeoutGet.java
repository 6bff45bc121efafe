/*
 * Defines the request for a Low Power Node's poll timeout, and SPEC ties its opcode, reply opcode
 * and model roles to this class. The class can only be built from a received PDU. pack returns
 * null and unpack decodes nothing.
 */
package com.alveno.blemeshlib.message.config;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

public class ConfigLowPowerNodePollTimeoutGet extends MeshMessage {

    public static final String TAG = "ConfigLowPowerNodePollTimeoutGet";

    public static final String NAME = "Config Low Power Node PollTimeout Get";
    public static final int OPCODE = 32813;
    public static final int ACK = 32814;
    public static final boolean ACKNOWLEDGED = true;
    public static final int TX_MODEL = 1;
    public static final int RX_MODEL = 0;
    /**
     * ACK names the opcode of the status reply this request expects.
     */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigLowPowerNodePollTimeoutGet.class);

    public ConfigLowPowerNodePollTimeoutGet(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public byte[] pack() {
        return null;
    }

    @Override
    public void unpack() {

    }
}
