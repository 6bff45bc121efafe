/*
 * Decodes the reply to a publication get or set. unpack reads a status byte, the element address,
 * a Publication and the model ID. restore then resolves the model and validates the publication
 * against a MeshNetwork, so unpack must run first. Each failed check logs, sets the inherited
 * invalid flag and returns, leaving the later checks unrun. setPublication lets a caller swap in
 * another Publication after decoding, and pack returns null because this message is only received.
 */
package com.alveno.blemeshlib.message.config;

import android.util.Log;

import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.MeshUtils;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.state.Publication;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ConfigModelPublicationStatus extends MeshMessage {
    public static final int TX_MODEL = 0;
    public static final int RX_MODEL = 1;

    public static final int OPCODE = 0x8000 | 0x19;
    public static final boolean ACKNOWLEDGED = false;
    public static final String NAME = "Config Model Publication Status";
    public static final String TAG = "ConfigModelPublicationStatus";
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, ConfigModelPublicationStatus.class);

    private MeshModel model;
    private Publication publication;
    private int status;
    private int elementAddress;
    private int modelID;
    private boolean vendor;

    public ConfigModelPublicationStatus(MeshPDU pdu) {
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
        // Only 12 or 14 bytes are accepted: one status byte followed by the same 11- or 13-byte
        // body a non-virtual publication set packs. The 2 extra bytes hold the second half of a
        // vendor model ID.
        if (parameters.length != 12 && parameters.length != 14) {
            Log.e(TAG, "Invalid parameters length: " + parameters.length);
            invalid = true;
            return;
        }
        vendor = parameters.length == 14;
        ByteBuffer buffer = ByteBuffer.wrap(parameters).order(ByteOrder.LITTLE_ENDIAN);
        // The masks give unsigned values; for example, a status byte 0x80 reads as 128, not -128.
        status = buffer.get() & 0xFF;
        elementAddress = buffer.getShort() & 0xFFFF;
        // Publication consumes its own bytes from the shared buffer and advances its position, so
        // the model ID is read from what follows.
        publication = new Publication(buffer);
        if (!vendor)
            modelID = buffer.getShort() & 0xFFFF;
        else
            modelID = MeshProfile.packVendorModel(buffer.getShort() & 0xFFFF, buffer.getShort() & 0xFFFF);
    }

    @Override
    public void restore(MeshNetwork network) {
        // If this lookup fails, the publication is never restored or checked.
        model = !vendor ? network.getModel(elementAddress, modelID) : network.getVendorModel(elementAddress, modelID);
        if (model == null) {
            Log.e(TAG, "Invalid element/model: " + MeshUtils.hexAddr(elementAddress) + "," + MeshUtils.hexModel(modelID, vendor));
            invalid = true;
            return;
        }
        // The publication is restored against the network before its address and config are
        // checked.
        publication.restore(network, false);
        if (!publication.getAddress().isValid()) {
            Log.e(TAG, "Invalid address: " + MeshUtils.hexAddr(publication.getAddress().getAddress()));
            invalid = true;
            return;
        }
        // This runs only after the address passes, so a message with both problems logs only the
        // address.
        if (!publication.getConfig().isValid()) {
            Log.e(TAG, "Invalid app key index: " + publication.getConfig().getAppKeyIndex());
            invalid = true;
            return;
        }
    }

    public MeshModel getModel() {
        return model;
    }

    public Publication getPublication() {
        return publication;
    }

    public void setPublication(Publication publication) {
        this.publication = publication;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Any nonzero status is treated as failure.
     */
    public boolean failed() {
        return status != 0;
    }

    public int getElementAddress() {
        return elementAddress;
    }

    public int getModelID() {
        return modelID;
    }

    public boolean isVendor() {
        return vendor;
    }
}
