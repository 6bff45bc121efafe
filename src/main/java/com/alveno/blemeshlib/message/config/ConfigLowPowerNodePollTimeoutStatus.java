/*
 * Defines the poll timeout reply for a Low Power Node, and it is built only from a received PDU.
 * SPEC is registered without a reply opcode and links its opcode and model roles to this class.
 * pack returns null and unpack reads nothing, so no field is decoded from the parameters.
 */
package com.alveno.blemeshlib.message.config;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

public class ConfigLowPowerNodePollTimeoutStatus extends MeshMessage {

    public static final String TAG = "ConfigLowPowerNodePollTimeoutStatus";

    public static final String NAME = "Config Low Power Node PollTimeout Status";
    public static final int OPCODE = 32814;
    public static final boolean ACKNOWLEDGED = false;
    public static final int TX_MODEL = 0;
    public static final int RX_MODEL = 1;
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, ConfigLowPowerNodePollTimeoutStatus.class);

    public ConfigLowPowerNodePollTimeoutStatus(MeshPDU pdu) {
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
