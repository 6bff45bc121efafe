package com.alveno.blemeshlib.message.config;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Config FriendStatus message.
 */
public class ConfigFriendStatus extends MeshMessage {

    /** Message name. */
    public final static String NAME = "Config Friend Status";
    /** Message opcode. */
    public final static int OPCODE = 0x8011;
    /** Message tx model. */
    public final static int TX_MODEL = 0;
    /** Message rx model. */
    public final static int RX_MODEL = 1;
    /** Message length(s). */
    public final static int LENGTH = 1;
    /** Whether the message is acknowledged. */
    public final static boolean ACKNOWLEDGED = false;

    /** Message specification. */
    public final static MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, ConfigFriendStatus.class);

    public final static String TAG = "ConfigFriendStatus";

    /** Local Friend feature state. */
    private int state;

    /**
     * Constructs a Config FriendStatus message.
     * @param enabled Whether Friend feature is enabled.
     */
    public ConfigFriendStatus(boolean enabled) {
        // The boolean form never produces 2, so a status built this way always reports supported.
        this(enabled ? 1 : 0);
    }

    /**
     * Constructs a Config FriendStatus message.
     * @param state Local Friend feature state.
     */
    public ConfigFriendStatus(int state) {
        super(OPCODE);
        this.state = state;
        pack();
    }

    /**
     * Constructs a Config FriendStatus message from a MeshPDU.
     * @param pdu The PDU of the message.
     */
    public ConfigFriendStatus(MeshPDU pdu) {
        super(pdu);
    }

    /**
     * This OPCODE is the ACK of both ConfigFriendGet and ConfigFriendSet.
     */
    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public byte[] pack() {
        // Unchecked on send, so 256 would go out as 0.
        return parameters = new byte[] { (byte) state };
    }

    @Override
    public void unpack() {
        if (parameters.length != LENGTH) {
            Log.e(TAG, "Invalid parameters length: " + parameters.length);
            invalid = true;
            return;
        }
        // Unsigned read, so byte 0x80 becomes 128 and is rejected below.
        state = parameters[0] & 0xff;
        // 0, 1 and 2 are accepted, and isSupported treats 2 as unsupported.
        if (state > 2) {
            Log.e(TAG, "Invalid state: " + state);
            invalid = true;
        }
    }

    /**
     * Returns the Friend feature state.
     */
    public int getState() {
        return state;
    }

    /**
     * Returns whether Friend feature is enabled.
     */
    public boolean isEnabled() {
        return state == 1;
    }

    /**
     * Returns whether Friend feature is supported.
     */
    public boolean isSupported() {
        // True for 0 and 1, and also for an out-of-range state left after a failed unpack, so
        // check validity first.
        return state != 2;
    }

}
