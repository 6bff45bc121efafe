package com.alveno.blemeshlib.message.config;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Config FriendGet message.
 */
public class ConfigFriendGet extends MeshMessage {

    /** Message name. */
    public final static String NAME = "Config Friend Get";
    /** Message opcode. */
    public final static int OPCODE = 0x800f;
    /** Message ack opcode. */
    public final static int ACK = 0x8011;
    /** Message tx model. */
    public final static int TX_MODEL = 1;
    /** Message rx model. */
    public final static int RX_MODEL = 0;
    /** Message length(s). */
    public final static int LENGTH = 0;
    /** Whether the message is acknowledged. */
    public final static boolean ACKNOWLEDGED = true;

    /** Message specification. */
    public final static MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigFriendGet.class);

    public final static String TAG = "ConfigFriendGet";

    /**
     * Constructs a Config FriendGet message.
     */
    public ConfigFriendGet() {
        // No parameter bytes are set and pack is not overridden, since the request has no fields.
        super(OPCODE);
    }

    /**
     * Constructs a Config FriendGet message from a MeshPDU.
     * @param pdu The PDU of the message.
     */
    public ConfigFriendGet(MeshPDU pdu) {
        super(pdu);
    }

    /**
     * ACK equals ConfigFriendStatus.OPCODE, the same value ConfigFriendSet uses.
     */
    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public void unpack() {
        // LENGTH is 0, so any parameter byte marks the message invalid.
        if (parameters.length != LENGTH) {
            Log.e(TAG, "Invalid parameters length: " + parameters.length);
            invalid = true;
        }
    }

}
