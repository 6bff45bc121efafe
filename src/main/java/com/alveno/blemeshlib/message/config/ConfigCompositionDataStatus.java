package com.alveno.blemeshlib.message.config;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.MeshUtils;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.state.NodeComposition;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Config CompositionDataStatus message.
 */
public class ConfigCompositionDataStatus extends MeshMessage {

    /** Message name. */
    public final static String NAME = "Config Composition Data Status";
    /** Message opcode. */
    public final static int OPCODE = 0x02;
    /** Message tx model. */
    public final static int TX_MODEL = 0;
    /** Message rx model. */
    public final static int RX_MODEL = 1;
    /** Whether the message is acknowledged. */
    public final static boolean ACKNOWLEDGED = false;

    /** Message specification. */
    public final static MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, ConfigCompositionDataStatus.class);

    public final static String TAG = "ConfigCompositionDataStatus";

    /** Composition data page number. */
    private int page;
    /** Composition data of the node. */
    private byte[] data;
    /** Parsed composition data. */
    private NodeComposition composition;

    /**
     * Constructs a Config CompositionDataStatus message.
     * @param composition The node's composition.
     */
    public ConfigCompositionDataStatus(NodeComposition composition) {
        // This form always sends page 0 with the composition's packed bytes, and composition must
        // not be null.
        this(0, composition.pack());
    }

    /**
     * Constructs a Config CompositionDataStatus message.
     * @param page Page number.
     * @param data Composition data of the node.
     */
    public ConfigCompositionDataStatus(int page, byte[] data) {
        super(OPCODE);
        this.page = page;
        this.data = data;
        // data must not be null at this point, because pack reads its length.
        pack();
    }

    /**
     * Constructs a Config CompositionDataStatus message from a MeshPDU.
     * @param pdu The PDU of the message.
     */
    public ConfigCompositionDataStatus(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public byte[] pack() {
        // The payload is one page byte followed by data, so 4 data bytes give a 5-byte parameter
        // array.
        return parameters = ByteBuffer.allocate(1 + data.length).put((byte) page).put(data).array();
    }

    @Override
    public void unpack() {
        // Only an empty payload is rejected here. A lone page byte yields empty data, which
        // NodeComposition then judges.
        if (parameters.length < 1) {
            Log.e(TAG, "Invalid parameters length: " + parameters.length);
            invalid = true;
            return;
        }
        page = parameters[0] & 0xff;
        // Only page 0 is parsed. For any other page, data and composition are left unset.
        if (page != 0) {
            Log.e(TAG, "Invalid page number: " + page);
            invalid = true;
            return;
        }
        // data is a new array without the leading page byte, so later changes to parameters do not
        // reach it.
        data = Arrays.copyOfRange(parameters, 1, parameters.length);
        composition = new NodeComposition(data);
        if (!composition.isValid()) {
            Log.e(TAG, "Invalid composition data: " + MeshUtils.hexArray(data));
            invalid = true;
        }
    }

    /**
     * Returns the composition data page number.
     */
    public int getPage() {
        return page;
    }

    /**
     * Returns the composition data of the node.
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Returns the parsed composition data.
     */
    public NodeComposition getComposition() {
        // Null for messages built from page and data, and when unpack stops before parsing.
        return composition;
    }

}
