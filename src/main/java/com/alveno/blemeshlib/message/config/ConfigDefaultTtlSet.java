package com.alveno.blemeshlib.message.config;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Config DefaultTtlSet message.
 */
public class ConfigDefaultTtlSet extends MeshMessage {

    /** Message name. */
    public final static String NAME = "Config Default TTL Set";
    /** Message opcode. */
    public final static int OPCODE = 0x800d;
    /** Message ack opcode. */
    public final static int ACK = 0x800e;
    /** Message tx model. */
    public final static int TX_MODEL = 1;
    /** Message rx model. */
    public final static int RX_MODEL = 0;
    /** Message length(s). */
    public final static int LENGTH = 1;
    /** Whether the message is acknowledged. */
    public final static boolean ACKNOWLEDGED = true;

    /** Message specification. */
    public final static MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigDefaultTtlSet.class);

    public final static String TAG = "ConfigDefaultTtlSet";

    /** Default TTL. */
    private int defaultTTL;

    /**
     * Constructs a Config DefaultTtlSet message.
     * @param defaultTTL Default TTL.
     */
    public ConfigDefaultTtlSet(int defaultTTL) {
        super(OPCODE);
        this.defaultTTL = defaultTTL;
        pack();
    }

    /**
     * Constructs a Config DefaultTtlSet message from a MeshPDU.
     * @param pdu The PDU of the message.
     */
    public ConfigDefaultTtlSet(MeshPDU pdu) {
        super(pdu);
    }

    /**
     * ACK equals ConfigDefaultTtlStatus.OPCODE, which is shared with ConfigDefaultTtlGet.
     */
    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public byte[] pack() {
        // Nothing is range-checked on send. A TTL of 1 or above 0x7f is packed as given, and 256
        // would become 0.
        return parameters = new byte[] { (byte) defaultTTL };
    }

    @Override
    public void unpack() {
        if (parameters.length != LENGTH) {
            Log.e(TAG, "Invalid parameters length: " + parameters.length);
            invalid = true;
            return;
        }
        // Unsigned read, so byte 0xff becomes 255, not -1.
        defaultTTL = parameters[0] & 0xff;
        // Accepted values are 0 and 2 through 127. A value of 1, or 128 to 255, marks the message
        // invalid.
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
