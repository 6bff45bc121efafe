package com.alveno.blemeshlib.message.config;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Config BeaconStatus message.
 */
public class ConfigBeaconStatus extends MeshMessage {

    /** Message name. */
    public final static String NAME = "Config Beacon Status";
    /** Message opcode. */
    public final static int OPCODE = 0x800b;
    /** Message tx model. */
    public final static int TX_MODEL = 0;
    /** Message rx model. */
    public final static int RX_MODEL = 1;
    /** Message length(s). */
    public final static int LENGTH = 1;
    /** Whether the message is acknowledged. */
    public final static boolean ACKNOWLEDGED = false;

    /** Message specification. */
    public final static MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, ConfigBeaconStatus.class);

    /**
     * Log tag for unpack errors; it matches the class name.
     */
    public final static String TAG = "ConfigBeaconStatus";

    /** Beacon state. */
    private int state;

    /**
     * Constructs a Config BeaconStatus message.
     * @param enabled Whether Secure Network beacons are broadcasted.
     */
    public ConfigBeaconStatus(boolean enabled) {
        // true maps to state 1 and false to 0, the only two values unpack accepts.
        this(enabled ? 1 : 0);
    }

    /**
     * Constructs a Config BeaconStatus message.
     * @param state Beacon state.
     */
    public ConfigBeaconStatus(int state) {
        super(OPCODE);
        this.state = state;
        // Packing in the constructor fills parameters right away, so a locally built message
        // already holds its one-byte payload.
        pack();
    }

    /**
     * Constructs a Config BeaconStatus message from a MeshPDU.
     * @param pdu The PDU of the message.
     */
    public ConfigBeaconStatus(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public byte[] pack() {
        // No range check is made on send, and the cast keeps only the low 8 bits, so 256 would go
        // out as 0.
        return parameters = new byte[] { (byte) state };
    }

    @Override
    public void unpack() {
        if (parameters.length != LENGTH) {
            Log.e(TAG, "Invalid parameters length: " + parameters.length);
            invalid = true;
            return;
        }
        // Masking with 0xff reads the byte as unsigned, so 0x80 gives 128 rather than -128 and
        // then fails the check below.
        state = parameters[0] & 0xff;
        if (state > 1) {
            Log.e(TAG, "Invalid state: " + state);
            invalid = true;
        }
    }

    /**
     * Returns the beacon state.
     */
    public int getState() {
        return state;
    }

    /**
     * Returns whether Secure Network beacons are broadcasted.
     */
    public boolean isBroadcasting() {
        return state == 1;
    }

}
