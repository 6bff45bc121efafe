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
import java.util.ArrayList;

/** Message used to indicate the list of subscription addresses bound to a Vendor Model. */
public class ConfigVendorModelSubscriptionList extends MeshMessage {

    /** Message name. */
    public static final String NAME = "Config Vendor Model Subscription List";
    /** Message log tag. */
    public static final String TAG = "ConfigVendorModelSubscriptionList";
    /** Message opcode. */
    public static final int OPCODE = 0x802c;
    /** Transmission SIG Model ID. */
    public static final int TX_MODEL = 0;
    /** Reception SIG Model ID. */
    public static final int RX_MODEL = 1;
    /** Whether the message should be acknowledged/verified. */
    public static final boolean ACKNOWLEDGED = false;
    /** Message specification. */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, ConfigVendorModelSubscriptionList.class);

    private int status;
    private int elementAddress;
    private int modelID;
    private ArrayList<Subscription> subscriptions;

    private MeshModel model;

    /**
     * Creates a new Vendor Model Subscription List message from a received PDU.
     *
     * @param pdu Received PDU.
     */
    public ConfigVendorModelSubscriptionList(MeshPDU pdu) {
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
        // halves of the vendor model ID. Exactly seven bytes gives an empty subscription list.
        if (parameters.length < 7) {
            Log.e(TAG, "Invalid parameters length: " + parameters.length);
            invalid = true;
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(parameters).order(ByteOrder.LITTLE_ENDIAN);
        // The mask keeps the status unsigned, so 0xff reads as 255.
        status = buffer.get() & 0xff;
        elementAddress = buffer.getShort() & 0xffff;
        // Java evaluates arguments left to right, so the first short read is always the first
        // argument to packVendorModel. Splitting these reads must keep that order.
        modelID = MeshProfile.packVendorModel(buffer.getShort() & 0xffff, buffer.getShort() & 0xffff);
        subscriptions = new ArrayList<>();
        // Entries are read while at least two bytes remain. A single trailing byte is flagged
        // below, and the entries already read are kept.
        while (buffer.remaining() >= 2)
            subscriptions.add(new Subscription(buffer));
        if (buffer.hasRemaining()) {
            Log.e(TAG, "Invalid subscription list");
            invalid = true;
        }
    }

    @Override
    public void restore(MeshNetwork network) {
        model = network.getModel(elementAddress, modelID);
        if (model == null) {
            Log.e(TAG, "Invalid element/model: " + MeshUtils.hexAddr(elementAddress) + "," + MeshUtils.hexVendorModel(modelID));
            invalid = true;
            return;
        }
        // This stops at the first subscription that fails to restore. Later entries stay
        // unrestored and the message is invalid.
        for (Subscription subscription : subscriptions) {
            subscription.restore(network);
            if (!subscription.isValid()) {
                Log.e(TAG, "Invalid address: " + MeshUtils.hexAddr(subscription.getAddress()));
                invalid = true;
                return;
            }
        }
    }

    /** Returns the configured model. */
    public MeshModel getModel() {
        return model;
    }

    /** Returns the received subscriptions. */
    public ArrayList<Subscription> getSubscriptions() {
        return subscriptions;
    }

    /** Returns the configuration status. */
    public int getStatus() {
        return status;
    }

    /** Returns whether the configuration failed. */
    public boolean failed() {
        // Only status 0 means success. Any nonzero code counts as a failure, even when the list
        // parsed.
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
}
