package com.alveno.blemeshlib.message.config;

import android.util.Log;

import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.MeshUtils;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.state.Subscription;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * <i>Config Model Subscription Status</i> message class.
 */
public class ConfigModelSubscriptionStatus extends MeshMessage {

    public static final String TAG = "ConfigModelSubscriptionStatus";

    public static final String NAME = "Config Model Subscription Status";
    public static final int OPCODE = 0x801F;
    public static final boolean ACKNOWLEDGED = false;
    public static final int TX_MODEL = 0;
    public static final int RX_MODEL = 1;

    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, ConfigModelSubscriptionStatus.class);

    private MeshModel model;  // Model
    private Subscription subscription;  // Subscription
    private int status;  // Status code
    private int elementAddress;  // Element address
    private int modelID;  // Assigned model ID
    private boolean vendor;  // Vendor model

    /** Builds a mesh message from a PDU. */
    public ConfigModelSubscriptionStatus(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public void unpack() {
        // There are two valid lengths. A SIG model gives 7 bytes: status 1, element 2,
        // subscription address 2, model ID 2. A vendor model gives 9, because its model ID takes 4
        // bytes. Any other length leaves every field at its default and the subscription null.
        if (parameters.length != 7 && parameters.length != 9) {
            Log.e(TAG, "Invalid parameters length: " + parameters.length);
            invalid = true;
            return;
        }
        // The vendor flag is inferred from the length alone.
        vendor = parameters.length == 9;
        ByteBuffer src = ByteBuffer.wrap(parameters).order(ByteOrder.LITTLE_ENDIAN);
        // Masking yields unsigned values: status 0..255 and addresses 0..65535.
        status = src.get() & 0xFF;
        elementAddress = src.getShort() & 0xFFFF;
        // Subscription reads from the buffer's current position. The reads must stay in wire
        // order: status, element, subscription, model.
        subscription = new Subscription(src);
        if (!vendor)
            modelID = src.getShort() & 0xFFFF;
        else
            modelID = MeshProfile.packVendorModel(src.getShort() & 0xFFFF, src.getShort() & 0xFFFF);
    }

    @Override
    public void restore(MeshNetwork network) {
        // This relies on unpack() having set vendor, elementAddress and modelID. SIG and vendor
        // models are looked up separately.
        model = !vendor ? network.getModel(elementAddress, modelID) : network.getVendorModel(elementAddress, modelID);
        if (model == null) {
            Log.e(TAG, "Invalid element/model: " + MeshUtils.hexAddr(elementAddress) + "," + MeshUtils.hexModel(modelID, vendor));
            invalid = true;
            return;
        }
        // A subscription address of zero is not resolved against the network and does not mark the
        // message invalid.
        if (subscription.getAddress() != 0) {
            subscription.restore(network);
            if (!subscription.isValid()) {
                Log.e(TAG, "Invalid address: " + MeshUtils.hexAddr(subscription.getAddress()));
                invalid = true;
                return;
            }
        }
    }

    @Override
    public byte[] pack() {
        // This message is sent by a node. There is no implementation need for manual parameter packaging.
        return null;
    }

    /** Returns the model for this message (null if not restored). */
    public MeshModel getModel() {
        return model;
    }

    /** Returns the subscription included in this message (null if not restored). */
    public Subscription getSubscription() {
        return subscription;
    }

    /** Sets the subscription for this message. */
    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    /** Returns the status code. */
    public int getStatus() {
        return status;
    }

    /** Returns {@code true} if the status code is other than zero. */
    public boolean failed() {
        // Any nonzero status counts as failure, whatever its value.
        return status != 0;
    }

    /** Returns the device element address. */
    public int getElementAddress() {
        return elementAddress;
    }

    /** Returns the model ID. */
    public int getModelID() {
        return modelID;
    }

    /** Returns {@code true} if the model is a vendor model, {@code false} on SIG models. */
    public boolean isVendor() {
        return vendor;
    }
}
