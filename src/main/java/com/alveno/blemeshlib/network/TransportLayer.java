/*
 * Base for a chain of protocol layers. sendPDU passes a PDU down to the lower layer, while
 * processPDU and onSendError pass it up to the upper layer; subclasses override these to add their
 * own work. Each layer registers itself for connection events when it is built. initLayers must be
 * called to link the neighbours; until then, or wherever a neighbour is null, calls stop at this
 * layer without any error.
 */
package com.alveno.blemeshlib.network;

import com.alveno.blemeshlib.MeshNetwork;

/**
 * Transport layer base class.
 */
public abstract class TransportLayer implements MeshNetwork.ConnectionStateListener {

    /**
     * Cause codes handed to onSendError; DISCONNECTED marks PDUs that were dropped because the
     * connection went down.
     */
    public static final int DISCONNECTED = 0x00;

    // Send error causes
    public static final int NO_ACCESS_KEY = 0x01;
    public static final int NO_NETWORK_KEY = 0x02;
    public static final int ACCESS_ENCRYPTION_FAILED = 0x03;
    public static final int NETWORK_ENCRYPTION_FAILED = 0x04;
    public static final int SEGMENTATION_FAILED = 0x05;
    public static final int SEGMENTED_CANCELED_SEQZERO_RANGE = 0x06;
    public static final int SEGMENTED_CANCELED_MAX_RETRANSMISSION = 0x07;
    public static final int SEGMENTED_CANCELED_NACK = 0x08;
    public static final int INVALID_NODE = 0x09;

    protected MeshNetwork network;
    protected TransportLayer upperLayer;
    protected TransportLayer lowerLayer;

    public TransportLayer(MeshNetwork network) {
        this.network = network;
        network.registerConnectionStateListener(this);
    }

    public void initLayers(TransportLayer upperLayer, TransportLayer lowerLayer) {
        this.upperLayer = upperLayer;
        this.lowerLayer = lowerLayer;
    }

    @Override
    public void onConnection() {}

    @Override
    public void onDisconnection() {}

    public void sendPDU(MeshPDU pdu) {
        if (lowerLayer != null) {
            lowerLayer.sendPDU(pdu);
        }
    }

    public void processPDU(MeshPDU pdu) {
        if (upperLayer != null) {
            upperLayer.processPDU(pdu);
        }
    }

    public void onSendError(MeshPDU pdu, int cause) {
        if (upperLayer != null) {
            upperLayer.onSendError(pdu, cause);
        }
    }
}
