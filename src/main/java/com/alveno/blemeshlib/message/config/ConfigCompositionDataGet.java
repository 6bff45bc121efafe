package com.alveno.blemeshlib.message.config;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Config CompositionDataGet message.
 */
public class ConfigCompositionDataGet extends MeshMessage {

    /** Message name. */
    public final static String NAME = "Config Composition Data Get";
    /** Message opcode. */
    public final static int OPCODE = 0x8008;
    /** Message ack opcode. */
    public final static int ACK = 0x02;
    /** Message tx model. */
    public final static int TX_MODEL = 1;
    /** Message rx model. */
    public final static int RX_MODEL = 0;
    /** Message length(s). */
    public final static int LENGTH = 1;
    /** Whether the message is acknowledged. */
    public final static boolean ACKNOWLEDGED = true;

    /** Message specification. */
    public final static MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigCompositionDataGet.class);

    public final static String TAG = "ConfigCompositionDataGet";

    /** Composition data page number. */
    private int page;

    /**
     * Constructs a Config CompositionDataGet message.
     * @param page Page number.
     */
    public ConfigCompositionDataGet(int page) {
        super(OPCODE);
        this.page = page;
        pack();
    }

    /**
     * Constructs a Config CompositionDataGet message from a MeshPDU.
     * @param pdu The PDU of the message.
     */
    public ConfigCompositionDataGet(MeshPDU pdu) {
        super(pdu);
    }

    /**
     * SPEC pairs OPCODE with ACK 0x02, which equals ConfigCompositionDataStatus.OPCODE.
     */
    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public byte[] pack() {
        // Only the low 8 bits of page are sent, so 256 would go out as 0.
        return parameters = new byte[] { (byte) page };
    }

    @Override
    public void unpack() {
        if (parameters.length != LENGTH) {
            Log.e(TAG, "Invalid parameters length: " + parameters.length);
            invalid = true;
            return;
        }
        // Any page from 0 to 255 is accepted here, while ConfigCompositionDataStatus rejects every
        // page but 0.
        page = parameters[0] & 0xff;
    }

    /**
     * Returns the composition data page number.
     */
    public int getPage() {
        return page;
    }

}
