/*
 * Request for the Secure Network beaconing state, which carries no parameters; its reply opcode is
 * shared with ConfigBeaconSet.
 */
package com.alveno.blemeshlib.message.config;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Get the Secure Network beaconing state.
 */
@SuppressWarnings("WeakerAccess")
public class ConfigBeaconGet extends MeshMessage {

    public static final String TAG = "ConfigBeaconGet";

    public static final String NAME = "Config Beacon Get";
    public static final int OPCODE = 32777;
    public static final boolean ACKNOWLEDGED = true;
    public static final int ACK = 32779;
    public static final int TX_MODEL = 1;
    public static final int RX_MODEL = 0;
    /**
     * Zero parameter bytes: the opcode alone forms the request.
     */
    public static final int LENGTH = 0;

    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigBeaconGet.class);

    public ConfigBeaconGet() {
        super(OPCODE);
    }

    public ConfigBeaconGet(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public void unpack() {
        // Any parameter byte makes a received request invalid, since the message is defined as
        // empty.
        if (parameters.length != LENGTH) {
            Log.e(TAG, "Invalid parameters length: " + parameters.length);
            invalid = true;
        }
    }
}
