/*
 * Builds an outgoing request that removes an app-key binding from one model. It writes the element
 * address, the key index and the model ID into little-endian parameters at construction time. The
 * higher-level constructors take these values from a MeshModel and an AppKey, or from a
 * MeshGroup's key, and keep those objects for the getters; the raw-value constructor leaves them
 * null. Its ACK equals ConfigModelAppStatus.OPCODE, the reply it expects. A message built from a
 * PDU keeps its default fields, because unpack does nothing.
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

public class ConfigModelAppUnbind extends MeshMessage {
    public static final int TX_MODEL = 1;
    public static final int RX_MODEL = 0;

    public static final int OPCODE = 0x8000 | 0x3f;
    public static final boolean ACKNOWLEDGED = true;
    public static final int ACK = 0x8000 | 0x3e;
    public static final String NAME = "Config Model App Unbind";
    public static final String TAG = "ConfigModelAppUnbind";
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, ConfigModelAppUnbind.class);

    private MeshModel model;
    private AppKey appKey;
    private int elementAddress;
    private int appKeyIndex;
    private int modelID;
    private boolean vendor;

    /**
     * group.getKey() must not be null, since the next constructor reads its index.
     */
    public ConfigModelAppUnbind(MeshModel model, MeshGroup group) {
        this(model, group.getKey());
    }

    public ConfigModelAppUnbind(MeshModel model, AppKey appKey) {
        // The delegated constructor packs before model and appKey are stored, which works because
        // pack reads only the raw fields.
        this(model.getElement().getAddress(), appKey.getIndex(), model.getID(), model.isVendor());
        this.model = model;
        this.appKey = appKey;
    }

    public ConfigModelAppUnbind(int elementAddress, int appKeyIndex, int modelID, boolean vendor) {
        super(OPCODE);
        this.elementAddress = elementAddress;
        this.appKeyIndex = appKeyIndex;
        this.modelID = modelID;
        this.vendor = vendor;
        // Packing here makes parameters ready as soon as the object exists; with no setters, the
        // fields cannot drift from the packed bytes.
        pack();
    }

    public ConfigModelAppUnbind(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public byte[] pack() {
        // Six bytes for a SIG model and eight for a vendor model: the two-byte address, the packed
        // key index, then a two- or four-byte model ID. The allocation must match what is written,
        // or a put overflows.
        ByteBuffer buffer = ByteBuffer.allocate(!vendor ? 6 : 8).order(ByteOrder.LITTLE_ENDIAN);
        // The cast keeps only the low 16 bits of the address.
        buffer.putShort((short) elementAddress);
        buffer.put(MeshKey.packIndex(appKeyIndex));
        if (!vendor)
            buffer.putShort((short) modelID);
        else
            buffer.putInt(MeshProfile.configModelFromModelPack(modelID));
        return (parameters = buffer.array());
    }

    @Override
    public void unpack() {
    }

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

    public boolean isVendor() {
        return vendor;
    }
}
