/*
 * Builds the request that binds an application key to one model on a node's element. The
 * model-based constructors take the element address, model ID and vendor flag from the MeshModel
 * and the key index from the AppKey, with a group supplying its key. They then chain to the
 * primitive constructor, which packs immediately. pack lays out the address, key index and model
 * ID in little-endian order. The reply is matched through ACK in SPEC.
 */
package com.alveno.blemeshlib.message.config;

import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.security.AppKey;
import com.alveno.blemeshlib.security.MeshKey;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ConfigModelAppBind extends MeshMessage {

    public static final String TAG = "ConfigModelAppBind";

    public static final String NAME = "Config Model App Bind";
    public static final int OPCODE = 32829;
    public static final int ACK = 32830;
    public static final boolean ACKNOWLEDGED = true;
    public static final int TX_MODEL = 1;
    public static final int RX_MODEL = 0;
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigModelAppBind.class);

    private MeshModel model;
    private AppKey appKey;
    private int elementAddress;
    private int appKeyIndex;
    private int modelID;
    private boolean vendor;

    public ConfigModelAppBind(MeshPDU pdu) {
        super(pdu);
    }

    public ConfigModelAppBind(MeshModel model, MeshGroup group) {
        this(model, group.getKey());
    }

    public ConfigModelAppBind(MeshModel model, AppKey appKey) {
        this(model.getElement().getAddress(), appKey.getIndex(), model.getID(), model.isVendor());
        // These are stored after packing. pack uses only the primitive fields, so the objects are
        // kept just for the getters.
        this.model = model;
        this.appKey = appKey;
    }

    public ConfigModelAppBind(int elementAddress, int appKeyIndex, int modelID, boolean vendor) {
        super(OPCODE);
        this.elementAddress = elementAddress;
        this.appKeyIndex = appKeyIndex;
        this.modelID = modelID;
        this.vendor = vendor;
        pack();
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public byte[] pack() {
        // Vendor model IDs take 4 bytes, SIG model IDs 2
        ByteBuffer buffer = ByteBuffer.allocate(vendor ? 8 : 6).order(ByteOrder.LITTLE_ENDIAN);
        // Little-endian order puts the low byte first, so address 0x0102 goes out as 0x02 then
        // 0x01. The short cast keeps only the low 16 bits.
        buffer.putShort((short) elementAddress);
        buffer.put(MeshKey.packIndex(appKeyIndex));
        if (!vendor) {
            buffer.putShort((short) modelID);
        } else {
            buffer.putInt(MeshProfile.configModelFromModelPack(modelID));
        }
        return parameters = buffer.array();
    }

    @Override
    public void unpack() {}

    public MeshModel getModel() {
        return model;
    }

    public AppKey getAppKey() {
        return appKey;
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
}
