package com.alveno.blemeshlib.message.config;

import android.util.Log;

import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.MeshUtils;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.security.AppKey;
import com.alveno.blemeshlib.security.MeshKey;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Report the list of AppKeyIndexes bound to the model.
 * <p>
 * The Config Sig Model App List message is an unacknowledged message used to report
 * the list of AppKeyIndexes bound to the model.
 * <p>
 * This is the response to the Config SIG Model App Get messages.
 */
public class ConfigSigModelAppList extends MeshMessage {

    /**
     * Message name.
     */
    public static final String NAME = "Config SIG Model App List";

    /**
     * Message opcode.
     */
    public static final int OPCODE = 0x804C;

    /**
     * Whether this message is acknowledged or not.
     */
    public static final boolean ACKNOWLEDGED = false;

    /**
     * The model that sends this message.
     */
    public static final int TX_MODEL = 0;

    /**
     * The model that receives this message.
     */
    public static final int RX_MODEL = 1;

    /**
     * Log tag.
     */
    public static final String TAG = "ConfigSigModelAppList";

    /**
     * There is no ACK argument because this list is the reply to SIG Model App Get.
     */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, ConfigSigModelAppList.class);

    /**
     * The status code for the requesting message.
     */
    private int status;

    /**
     * The Unicast Address of the element (2 bytes).
     */
    private int elementAddress;

    /**
     * SIG Model ID (2 bytes).
     */
    private int modelID;

    /**
     * List of AppKeyIndexes bound to the model.
     */
    private ArrayList<Integer> appKeyIndexes;

    /**
     * List of AppKey objects bound to the model.
     */
    private ArrayList<AppKey> appKeys;

    /**
     * Model specified by the message.
     */
    private MeshModel model;

    /**
     * Initialize a new message from a received message.
     */
    public ConfigSigModelAppList(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public byte[] pack() {
        // Returns null because this message is only received.
        return null;
    }

    @Override
    public void unpack() {
        // The minimum is 5 bytes: status (1), element address (2) and model ID (2). An empty key
        // list is valid.
        if (parameters.length < 5) {
            Log.e(TAG, "Invalid parameters length: " + parameters.length);
            invalid = true;
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(parameters).order(ByteOrder.LITTLE_ENDIAN);
        // Masked so the status reads as 0..255 instead of a negative byte.
        status = buffer.get() & 0xff;
        // Masked so addresses at or above 0x8000 do not turn negative.
        elementAddress = buffer.getShort() & 0xffff;
        modelID = buffer.getShort() & 0xffff;
        appKeyIndexes = new ArrayList<>();
        // Key indexes are packed in pairs of 3 bytes, with a single trailing index taking 2 bytes
        while (buffer.remaining() >= 3) {
            // Each 3-byte group yields two indexes.
            int[] indexes = MeshKey.unpackIndexes(buffer);
            appKeyIndexes.add(indexes[0]);
            appKeyIndexes.add(indexes[1]);
        }
        // Exactly 2 bytes left means one odd index closes the list. Example: 3 keys take 3 + 2 = 5
        // bytes, so the total length is 10.
        if (buffer.remaining() == 2)
            appKeyIndexes.add(MeshKey.unpackIndex(buffer));
        // Only a single leftover byte can reach here, for example a total length of 6.
        // appKeyIndexes keeps whatever was already decoded.
        if (buffer.hasRemaining()) {
            Log.e(TAG, "Invalid app key list");
            invalid = true;
            return;
        }
    }

    @Override
    public void restore(MeshNetwork network) {
        // Resolves the decoded address and model ID against the local network. The lookup needs
        // unpack() to have filled the fields first.
        model = network.getModel(elementAddress, modelID);
        // appKeys stays null when the model is unknown.
        if (model == null) {
            Log.e(TAG, "Invalid element/model: " + MeshUtils.hexAddr(elementAddress) + "," + MeshUtils.hexModel(modelID));
            invalid = true;
            return;
        }
        // Presized to the index count; it ends up one entry per index only if every index
        // resolves.
        appKeys = new ArrayList<>(appKeyIndexes.size());
        for (int appKeyIndex : appKeyIndexes) {
            AppKey appKey = network.getAppKey(appKeyIndex);
            // The first unknown index stops resolution, leaving appKeys holding only the keys
            // found before it.
            if (appKey == null) {
                Log.e(TAG, "Invalid app key index: " + appKeyIndex);
                invalid = true;
                return;
            }
            appKeys.add(appKey);
        }
    }

    /**
     * Returns the model referenced by this message.
     */
    public MeshModel getModel() {
        return model;
    }

    /**
     * Returns a list of all AppKeys of the message.
     */
    public ArrayList<AppKey> getAppKeys() {
        // Null until restore() has run, or if the model lookup failed.
        return appKeys;
    }

    /**
     * Returns the status code of the message.
     */
    public int getStatus() {
        return status;
    }

    /**
     * Returns whether the request failed based on the {@link #getStatus status} code.
     */
    public boolean failed() {
        // Any non-zero status counts as a failure; 0 is the only success code.
        return status != 0;
    }

    /**
     * Returns the element address (unicast address of the element).
     */
    public int getElementAddress() {
        return elementAddress;
    }

    /**
     * Returns the model ID.
     */
    public int getModelID() {
        return modelID;
    }

    /**
     * Returns the list of all AppKeyIndexes of the message.
     */
    public ArrayList<Integer> getAppKeyIndexes() {
        return appKeyIndexes;
    }
}
