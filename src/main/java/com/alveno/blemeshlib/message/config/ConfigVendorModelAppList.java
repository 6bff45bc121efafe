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

/** Message used to indicate the list of application keys bound to a Vendor Model. */
public class ConfigVendorModelAppList extends MeshMessage {

    /** Message name. */
    public static final String NAME = "Config Vendor Model App List";
    /** Message log tag. */
    public static final String TAG = "ConfigVendorModelAppList";
    /** Message opcode. */
    public static final int OPCODE = 0x804e;
    /** Transmission SIG Model ID. */
    public static final int TX_MODEL = 0;
    /** Reception SIG Model ID. */
    public static final int RX_MODEL = 1;
    /** Whether the message should be acknowledged/verified. */
    public static final boolean ACKNOWLEDGED = false;
    /** Message specification. */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, ConfigVendorModelAppList.class);

    private int status;
    private int elementAddress;
    private int modelID;
    private ArrayList<Integer> appKeyIndexes;
    private ArrayList<AppKey> appKeys;

    private MeshModel model;

    /**
     * Creates a new Model App List message from a received PDU.
     *
     * @param pdu Received PDU.
     */
    public ConfigVendorModelAppList(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public byte[] pack() {
        return null;
    }

    @Override
    public void unpack() {
        // Seven bytes is the fixed part: status, a two-byte element address and two two-byte
        // halves of the vendor model ID. Exactly seven bytes gives no key indexes.
        if (parameters.length < 7) {
            Log.e(TAG, "Invalid parameters length: " + parameters.length);
            invalid = true;
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(parameters).order(ByteOrder.LITTLE_ENDIAN);
        status = buffer.get() & 0xff;
        elementAddress = buffer.getShort() & 0xffff;
        // Java evaluates arguments left to right, so the first short on the wire is always the
        // first argument to packVendorModel. Keep that order if these reads are split up.
        modelID = MeshProfile.packVendorModel(buffer.getShort() & 0xffff, buffer.getShort() & 0xffff);
        appKeyIndexes = new ArrayList<>();
        // Key indexes come packed two per three bytes. For example, 12 bytes leave 5 after the
        // header: one pair uses 3, and the last 2 hold a single index, giving three indexes.
        while (buffer.remaining() >= 3) {
            int[] indexes = MeshKey.unpackIndexes(buffer);
            appKeyIndexes.add(indexes[0]);
            appKeyIndexes.add(indexes[1]);
        }
        // An odd count of indexes ends with one index in two bytes. It is read only after all the
        // pairs are taken.
        if (buffer.remaining() == 2)
            appKeyIndexes.add(MeshKey.unpackIndex(buffer));
        // One leftover byte cannot hold an index, so the message is marked invalid. The indexes
        // already read stay in the list.
        if (buffer.hasRemaining()) {
            Log.e(TAG, "Invalid app key list");
            invalid = true;
        }
    }

    @Override
    public void restore(MeshNetwork network) {
        model = network.getVendorModel(elementAddress, modelID);
        if (model == null) {
            Log.e(TAG, "Invalid element/model: " + MeshUtils.hexAddr(elementAddress) + "," + MeshUtils.hexVendorModel(modelID));
            invalid = true;
            return;
        }
        // appKeys follows the same order as appKeyIndexes. It stays null until restore() reaches
        // this point.
        appKeys = new ArrayList<>(appKeyIndexes.size());
        for (int appKeyIndex : appKeyIndexes) {
            AppKey appKey = network.getAppKey(appKeyIndex);
            // An index the network does not know stops resolving. appKeys then holds only the keys
            // that came before it.
            if (appKey == null) {
                Log.e(TAG, "Invalid app key index: " + appKeyIndex);
                invalid = true;
                return;
            }
            appKeys.add(appKey);
        }
    }

    /** Returns the configured model. */
    public MeshModel getModel() {
        return model;
    }

    /** Returns the bound keys. */
    public ArrayList<AppKey> getAppKeys() {
        return appKeys;
    }

    /** Returns the configuration status. */
    public int getStatus() {
        return status;
    }

    /** Returns whether the configuration failed. */
    public boolean failed() {
        // Only status 0 means success. Any other code is a failure, whatever the key list holds.
        return status != 0;
    }

    /** Returns the address of the element with the model. */
    public int getElementAddress() {
        return elementAddress;
    }

    /** Returns the Vendor Model ID. */
    public int getModelID() {
        return modelID;
    }

    /** Returns the bound app keys indexes. */
    public ArrayList<Integer> getAppKeyIndexes() {
        return appKeyIndexes;
    }
}
