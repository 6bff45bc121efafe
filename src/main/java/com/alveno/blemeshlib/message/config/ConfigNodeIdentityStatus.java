package com.alveno.blemeshlib.message.config;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Contains the current Node Identity state.
 * <p>
 * The Config Node Identity Status message is an unacknowledged message used to report
 * the current Node Identity state.
 * <p>
 * This message is sent as the response of the Config Node Identity Get and Config Node Identity Set messages.
 */
public class ConfigNodeIdentityStatus extends MeshMessage {

    /**
     * Message name.
     */
    public static final String NAME = "Config Node Identity Status";

    /**
     * Message opcode.
     */
    public static final int OPCODE = 0x8048;

    /**
     * Whether this message is acknowledged or not.
     */
    public static final boolean ACKNOWLEDGED = false;

    /**
     * The model that sends this message.
     */
    public static final int TX_MODEL = 0;

    /**
     * The model that receives this message.
     */
    public static final int RX_MODEL = 1;

    /**
     * Log tag.
     */
    public static final String TAG = "ConfigNodeIdentityStatus";

    /**
     * There is no ACK argument because this message is the reply to both Node Identity Get and
     * Set.
     */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, ConfigNodeIdentityStatus.class);

    /**
     * Initialize a new message from a received message.
     */
    public ConfigNodeIdentityStatus(MeshPDU pdu) {
        // Only a received PDU can produce this message.
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public byte[] pack() {
        // Returns null because this message is only received and has nothing to encode.
        return null;
    }

    /**
     * The reported state is not decoded, so no fields are exposed to callers.
     */
    @Override
    public void unpack() {
        // Unused
    }
}
