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

/** Message used to indicate the list of subscription addresses of a SIG Model. */
public class ConfigSigModelSubscriptionList extends MeshMessage {

    /** Message name. */
    public static final String NAME = "Config SIG Model Subscription List";
    /** Message log tag. */
    public static final String TAG = "ConfigSigModelSubscriptionList";
    /** Message opcode. */
    public static final int OPCODE = 0x802a;
    /** Transmission SIG Model ID. */
    public static final int TX_MODEL = 0;
    /** Reception SIG Model ID. */
    public static final int RX_MODEL = 1;
    /** Whether the message should be acknowledged/verified. */
    public static final boolean ACKNOWLEDGED = false;
    /** Message specification. */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, ConfigSigModelSubscriptionList.class);

    private int status;
    private int elementAddress;
    private int modelID;
    private ArrayList<Subscription> subscriptions;

    private MeshModel model;

    /**
     * Creates a new SIG Model Subscription List message from a received PDU.
     *
     * @param pdu Received PDU.
     */
    public ConfigSigModelSubscriptionList(MeshPDU pdu) {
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
        // Five bytes is the fixed part: one status byte, a two-byte element address and a two-byte
        // model ID. Exactly five bytes gives an empty subscription list.
        if (parameters.length < 5) {
            Log.e(TAG, "Invalid parameters length: " + parameters.length);
            invalid = true;
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(parameters).order(ByteOrder.LITTLE_ENDIAN);
        // The masks keep every value unsigned, so a status of 0xff reads as 255 and addresses
        // above 0x7fff stay positive.
        status = buffer.get() & 0xff;
        elementAddress = buffer.getShort() & 0xffff;
        modelID = buffer.getShort() & 0xffff;
        subscriptions = new ArrayList<>();
        // Entries are read while at least two bytes remain. A single trailing byte is left over
        // and flagged below, and the entries read before it are kept.
        while (buffer.remaining() >= 2)
            subscriptions.add(new Subscription(buffer));
        if (buffer.hasRemaining()) {
            Log.e(TAG, "Invalid subscription list");
            invalid = true;
        }
    }

    @Override
    public void restore(MeshNetwork network) {
        // The model is looked up by the address and ID taken from the payload. If the network does
        // not know it, the message is invalid and no subscription is restored.
        model = network.getModel(elementAddress, modelID);
        if (model == null) {
            Log.e(TAG, "Invalid element/model: " + MeshUtils.hexAddr(elementAddress) + "," + MeshUtils.hexModel(modelID));
            invalid = true;
            return;
        }
        // This stops at the first subscription that fails to restore. Later entries are left
        // unrestored and the whole message is invalid.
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
        // Only status 0 means success. Any other code counts as a failure, even when the list
        // parsed.
        return status != 0;
    }

    /** Returns the address of the element with the model. */
    public int getElementAddress() {
        return elementAddress;
    }

    /** Returns the SIG Model ID. */
    public int getModelID() {
        return modelID;
    }
}
