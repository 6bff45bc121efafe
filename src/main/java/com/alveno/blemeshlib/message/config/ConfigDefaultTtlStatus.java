package com.alveno.blemeshlib.message.config;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Config DefaultTtlStatus message.
 */
public class ConfigDefaultTtlStatus extends MeshMessage {

    /** Message name. */
    public final static String NAME = "Config Default TTL Status";
    /** Message opcode. */
    public final static int OPCODE = 0x800e;
    /** Message tx model. */
    public final static int TX_MODEL = 0;
    /** Message rx model. */
    public final static int RX_MODEL = 1;
    /** Message length(s). */
    public final static int LENGTH = 1;
    /** Whether the message is acknowledged. */
    public final static boolean ACKNOWLEDGED = false;

    /** Message specification. */
    public final static MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, ConfigDefaultTtlStatus.class);

    public final static String TAG = "ConfigDefaultTtlStatus";

    /** Default TTL. */
    private int defaultTTL;

    /**
     * Constructs a Config DefaultTtlStatus message.
     * @param defaultTTL Default TTL.
     */
    public ConfigDefaultTtlStatus(int defaultTTL) {
        super(OPCODE);
        this.defaultTTL = defaultTTL;
        pack();
    }

    /**
     * Constructs a Config DefaultTtlStatus message from a MeshPDU.
     * @param pdu The PDU of the message.
     */
    public ConfigDefaultTtlStatus(MeshPDU pdu) {
        super(pdu);
    }

    /**
     * This OPCODE is the ACK of both ConfigDefaultTtlGet and ConfigDefaultTtlSet, and this message
     * has no ACK of its own.
     */
    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public byte[] pack() {
        // Unchecked on send; the same rules as ConfigDefaultTtlSet apply only in unpack.
        return parameters = new byte[] { (byte) defaultTTL };
    }

    @Override
    public void unpack() {
        if (parameters.length != LENGTH) {
            Log.e(TAG, "Invalid parameters length: " + parameters.length);
            invalid = true;
            return;
        }
        // Unsigned read, so byte 0x80 becomes 128 and is rejected below.
        defaultTTL = parameters[0] & 0xff;
        // Only 0 and 2 through 127 are valid.
        if (defaultTTL == 1 || defaultTTL > 0x7f) {
            Log.e(TAG, "Invalid default TTL: " + defaultTTL);
            invalid = true;
        }
    }

    /**
     * Returns the default TTL value.
     */
    public int getDefaultTTL() {
        return defaultTTL;
    }

}
