/*
 * Decodes a received reply that reports the result of an app-key binding change on one model.
 * unpack reads a status byte, the element address, the app key index and the model ID from the
 * little-endian parameters. restore then resolves the model and the app key against a MeshNetwork,
 * and it reads the fields unpack filled, so unpack must run first. Each failed step logs, sets the
 * inherited invalid flag and returns instead of throwing. Its OPCODE equals the ACK that
 * ConfigModelAppUnbind waits for, and since it is only ever received, pack returns null.
 */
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

public class ConfigModelAppStatus extends MeshMessage {
    public static final int TX_MODEL = 0;
    public static final int RX_MODEL = 1;

    public static final int OPCODE = 0x8000 | 0x3e;
    public static final boolean ACKNOWLEDGED = false;
    public static final String NAME = "Config Model App Status";
    public static final String TAG = "ConfigModelAppStatus";
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, ConfigModelAppStatus.class);

    private MeshModel model;
    private AppKey appKey;
    private int status;
    private int elementAddress;
    private int appKeyIndex;
    private int modelID;
    private boolean vendor;

    public ConfigModelAppStatus(MeshPDU pdu) {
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
        // The body is ConfigModelAppUnbind's 6- or 8-byte layout with a leading status byte, so
        // only 7 or 9 bytes are accepted. The two extra bytes of the 9-byte form are the second
        // short of a vendor model ID.
        if (parameters.length != 7 && parameters.length != 9) {
            Log.e(TAG, "Invalid parameters length: " + parameters.length);
            invalid = true;
            return;
        }
        vendor = parameters.length == 9;
        ByteBuffer buffer = ByteBuffer.wrap(parameters).order(ByteOrder.LITTLE_ENDIAN);
        // The masks turn Java's signed byte and short into unsigned values, so a status byte 0xFF
        // reads as 255, not -1.
        status = buffer.get() & 0xFF;
        elementAddress = buffer.getShort() & 0xFFFF;
        appKeyIndex = MeshKey.unpackIndex(buffer);
        // A vendor ID arrives as two shorts, which MeshProfile.packVendorModel combines into the
        // single int kept in modelID.
        if (!vendor)
            modelID = buffer.getShort() & 0xFFFF;
        else
            modelID = MeshProfile.packVendorModel(buffer.getShort() & 0xFFFF, buffer.getShort() & 0xFFFF);
    }

    @Override
    public void restore(MeshNetwork network) {
        // SIG and vendor IDs go through different network lookups, so the vendor flag from unpack
        // must already be set.
        model = !vendor ? network.getModel(elementAddress, modelID) : network.getVendorModel(elementAddress, modelID);
        if (model == null) {
            Log.e(TAG, "Invalid element/model: " + MeshUtils.hexAddr(elementAddress) + "," + MeshUtils.hexModel(modelID, vendor));
            invalid = true;
            return;
        }
        // If the model lookup above failed, this line is never reached and appKey stays null, so
        // check invalid before using getAppKey.
        appKey = network.getAppKey(appKeyIndex);
        if (appKey == null) {
            Log.e(TAG, "Invalid app key index: " + appKeyIndex);
            invalid = true;
            return;
        }
    }

    public MeshModel getModel() {
        return model;
    }

    public AppKey getAppKey() {
        return appKey;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Only a status of zero counts as success; any other code counts as failure.
     */
    public boolean failed() {
        return status != 0;
    }

    public int getElementAddress() {
        return elementAddress;
    }

    public int getAppKeyIndex() {
        return appKeyIndex;
    }

    public int getModelID() {
        return modelID;
    }

    public boolean isVendor() {
        return vendor;
    }
}
