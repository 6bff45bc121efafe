/*
 * Builds and parses the message that turns Secure Network beaconing on or off with a single state
 * byte: 1 means broadcasting and 0 means not. An outgoing message packs the state in the
 * constructor. An incoming one must be exactly one byte with a value of 0 or 1.
 */
package com.alveno.blemeshlib.message.config;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Set the Secure Network beaconing state.
 */
@SuppressWarnings("WeakerAccess")
public class ConfigBeaconSet extends MeshMessage {

    public static final String TAG = "ConfigBeaconSet";

    public static final String NAME = "Config Beacon Set";
    public static final int OPCODE = 32778;
    public static final boolean ACKNOWLEDGED = true;
    public static final int ACK = 32779;
    public static final int TX_MODEL = 1;
    public static final int RX_MODEL = 0;
    public static final int LENGTH = 1;

    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigBeaconSet.class);

    private int state;

    public ConfigBeaconSet(boolean broadcast) {
        // true maps to state 1 and false to state 0.
        this(broadcast ? 1 : 0);
    }

    public ConfigBeaconSet(int state) {
        super(OPCODE);
        this.state = state;
        pack();
    }

    public ConfigBeaconSet(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public byte[] pack() {
        // The cast keeps only the low 8 bits, so an int state of 256 is sent as 0.
        this.parameters = new byte[]{(byte) state};
        return parameters;
    }

    @Override
    public void unpack() {
        if (parameters.length != LENGTH) {
            Log.e(TAG, "Invalid parameters length: " + parameters.length);
            invalid = true;
            return;
        }
        this.state = parameters[0] & 0xFF;
        // Values from 2 to 255 are rejected, yet the state field still holds the rejected value.
        if (state > 1) {
            Log.e(TAG, "Invalid state: " + state);
            invalid = true;
            return;
        }
    }

    public int getState() {
        return state;
    }

    public boolean isBroadcasting() {
        return state == 1;
    }
}
