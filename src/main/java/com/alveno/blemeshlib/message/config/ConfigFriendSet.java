package com.alveno.blemeshlib.message.config;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Config FriendSet message.
 */
public class ConfigFriendSet extends MeshMessage {

    /** Message name. */
    public final static String NAME = "Config Friend Set";
    /** Message opcode. */
    public final static int OPCODE = 0x8010;
    /** Message ack opcode. */
    public final static int ACK = 0x8011;
    /** Message tx model. */
    public final static int TX_MODEL = 1;
    /** Message rx model. */
    public final static int RX_MODEL = 0;
    /** Message length(s). */
    public final static int LENGTH = 1;
    /** Whether the message is acknowledged. */
    public final static boolean ACKNOWLEDGED = true;

    /** Message specification. */
    public final static MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigFriendSet.class);

    public final static String TAG = "ConfigFriendSet";

    /** Local Friend feature state. */
    private int state;

    /**
     * Constructs a Config FriendSet message.
     * @param enabled Whether Friend feature is enabled.
     */
    public ConfigFriendSet(boolean enabled) {
        // true maps to 1 and false to 0, the only values unpack accepts for a request.
        this(enabled ? 1 : 0);
    }

    /**
     * Constructs a Config FriendSet message.
     * @param state Local Friend feature state.
     */
    public ConfigFriendSet(int state) {
        super(OPCODE);
        this.state = state;
        pack();
    }

    /**
     * Constructs a Config FriendSet message from a MeshPDU.
     * @param pdu The PDU of the message.
     */
    public ConfigFriendSet(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public byte[] pack() {
        // Unchecked on send. A state of 2 or more is packed as given, and 256 would become 0.
        return parameters = new byte[] { (byte) state };
    }

    @Override
    public void unpack() {
        if (parameters.length != LENGTH) {
            Log.e(TAG, "Invalid parameters length: " + parameters.length);
            invalid = true;
            return;
        }
        // Unsigned read, so byte 0xff becomes 255 rather than -1.
        state = parameters[0] & 0xff;
        // A request may carry only 0 or 1, while ConfigFriendStatus also allows 2.
        if (state > 1) {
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
     * Returns whether Friend feature is requested enabled.
     */
    public boolean isEnabled() {
        // Any state other than 1 reads as not enabled, including an out-of-range state kept after
        // a failed unpack.
        return state == 1;
    }

}
