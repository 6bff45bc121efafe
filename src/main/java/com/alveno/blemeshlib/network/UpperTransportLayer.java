/*
 * Handles the upper transport step of the mesh stack. Outgoing PDUs get the IV index and a fresh
 * sequence number from the network. Control PDUs then get a default source and TTL, while access
 * PDUs are encrypted, and both go to the lower layer. While the end of an IV update is pending,
 * outgoing PDUs wait in txQueue until they are released or failed on disconnection. Incoming PDUs
 * from known sources are parsed as control messages, or decrypted with an app key or a device key
 * and passed up.
 */
package com.alveno.blemeshlib.network;

import android.os.Handler;
import android.util.Log;

import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.MeshUtils;
import com.alveno.blemeshlib.security.AppKey;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;

/**
 * Upper Transport Layer manages upper layer PDUs.
 */
public class UpperTransportLayer extends TransportLayer {

    public static final String TAG = UpperTransportLayer.class.getSimpleName();

    private boolean pendingIvUpdateEnd;
    private ArrayList<MeshPDU> txQueue = new ArrayList<>();
    private ArrayDeque<MeshPDU> txDelayQueue = new ArrayDeque<>();

    private Handler handler;
    private long lastSend;
    /**
     * Each run sends one PDU from txDelayQueue, records the send time and re-posts itself with no
     * delay while more remain.
     */
    private Runnable delaySendPDU = new Runnable() {
        @Override
        public void run() {
            MeshPDU pdu = txDelayQueue.poll();
            if (pdu == null) return;
            if (!txDelayQueue.isEmpty()) handler.postDelayed(this, 0);
            lastSend = new Date().getTime();
            Log.d(TAG, "Send delayed upper transport PDU: seq=" + pdu.getSeqAuth() + " " +
                    MeshUtils.hexArray(pdu.getUpperTransportPDU()));
            lowerLayer.sendPDU(pdu);
        }
    };

    public UpperTransportLayer(MeshNetwork network) {
        super(network);
        handler = network.getHandler();
    }

    @Override
    public void onDisconnection() {
        pendingIvUpdateEnd = false;
        // Each held PDU is reported with DISCONNECTED before the queue is emptied, so callers
        // learn it was never sent.
        for (MeshPDU pdu : txQueue) {
            onSendError(pdu, TransportLayer.DISCONNECTED);
        }
        txQueue.clear();
    }

    public void setPendingIvUpdateEnd() {
        pendingIvUpdateEnd = true;
    }

    public void startPendingTransmissions() {
        // The flag is cleared before the loop so that sendPDU sends each PDU instead of adding it
        // back to txQueue while the loop is iterating it.
        pendingIvUpdateEnd = false;
        Log.d(TAG, "Start pending transmissions: queue=" + txQueue.size());
        for (MeshPDU pdu : txQueue) {
            sendPDU(pdu);
        }
        txQueue.clear();
    }

    /**
     * Send upper transport control PDU.
     */
    public void sendControlMessage(final ControlMessage msg) {
        // When not running on the operation handler, the call is re-posted to the network handler
        // and this call returns; the posted run repeats the check.
        if (!network.usingOperationHandler()) {
            network.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    sendControlMessage(msg);
                }
            });
            return;
        }
        // Nothing is sent while the network reports no connection, and the message is dropped
        // without a send error.
        if (!network.checkConnection()) return;
        Log.d(TAG, "Send control message: <" + MeshUtils.hexOpcode(msg.getOpcode()) + "> " +
                MeshUtils.hexArray(msg.getParameters()));
        MeshPDU pdu = new MeshPDU(msg);
        sendPDU(pdu);
    }

    @Override
    public void sendPDU(final MeshPDU pdu) {
        if (!network.usingOperationHandler()) {
            network.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    sendPDU(pdu);
                }
            });
            return;
        }
        if (!network.checkConnection()) return;
        if (pendingIvUpdateEnd) {
            Log.d(TAG, "Defer send PDU (pending IV update end): queue=" + txQueue.size());
            txQueue.add(pdu);
            return;
        }
        // IV index and sequence number are set before encryption because the access nonce is built
        // from them; the sequence number is used up even if encryption then fails.
        pdu.setIvIndex(network.getIvIndexForTransmit());
        pdu.setSeq(network.getNextSequenceNumber());
        Log.d(TAG, "TX PDU: seq=" + pdu.getSeqAuth());

        if (pdu.isControl()) {
            // A zero source and a TTL of -1 act as unset markers and are replaced with the primary
            // address and the network's default TTL.
            if (pdu.getSrc() == 0) pdu.setSrc(network.getPrimaryAddress());
            if (pdu.getTTL() == -1) pdu.setTTL(network.getTTL());
        } else {
            Log.d(TAG, "Send access PDU: " + MeshUtils.hexArray(pdu.getAccessPDU()));
            // PDUs with a 64-bit MIC are always sent segmented.
            if (pdu.isMic64()) pdu.setForceSegmented(true);
            if (!pdu.accessEncrypt()) {
                Log.e(TAG, "Encryption failed");
                onSendError(pdu, TransportLayer.ACCESS_ENCRYPTION_FAILED);
                return;
            }
            if (pdu.getKey().isAppKey()) Log.d(TAG, "Encrypted with app key: " + pdu.getKey());
        }

        Log.d(TAG, "Send upper transport PDU: " + MeshUtils.hexArray(pdu.getUpperTransportPDU()));
        lowerLayer.sendPDU(pdu);
    }

    @Override
    public void onSendError(MeshPDU pdu, int cause) {
        // Access PDU errors go straight to the upper layer. For control PDUs, failed segment
        // acknowledgements are dropped, and other failures reach the PDU's callback if one is set.
        if (!pdu.isControl()) {
            upperLayer.onSendError(pdu, cause);
            return;
        }
        if (pdu.isSegmentAck()) return;
        Log.d(TAG, "Send error: <" + cause + "> " + MeshUtils.hexArray(pdu.getUpperTransportPDU()));
        if (pdu.getCallback() != null) {
            pdu.getCallback().onSendError(pdu, cause);
        }
    }

    @Override
    public void processPDU(MeshPDU pdu) {
        // PDUs from addresses with no known node are dropped before any decryption; the device-key
        // branch below relies on this node existing.
        if (network.getNode(pdu.getSrc()) == null) {
            Log.d(TAG, "Ignored: Unknown SRC: " + MeshUtils.hexAddr(pdu.getSrc()));
            return;
        }

        if (pdu.isControl()) {
            Log.d(TAG, "Received control PDU (" + pdu.getOpcode() + "): " +
                    MeshUtils.hexArray(pdu.getUpperTransportPDU()));

            ControlMessage msg = ControlMessage.processPDU(pdu);
            if (msg == null) {
                Log.d(TAG, "Ignored: Invalid control PDU");
                return;
            }
            processControlMessage(msg);

        } else {
            Log.d(TAG, "Received upper transport PDU: " + MeshUtils.hexArray(pdu.getUpperTransportPDU()));

            // Decrypt with app key if AKF bit is set, otherwise with device key
            if (pdu.hasAkf()) {
                // The AID only narrows the search, since several app keys can share one AID, so
                // each candidate is tried.
                ArrayList<AppKey> appKeys = network.getAidMap().get(pdu.getAid());
                if (appKeys == null) {
                    Log.d(TAG, "Ignored: Unknown AID: " + pdu.getAid());
                    return;
                }
                // Search for a key that matches the network key
                for (AppKey key : appKeys) {
                    // Keys bound to a different network key from the one the PDU arrived under are
                    // skipped.
                    if (key.getNetKey().getIndex() != pdu.getNetKey().getIndex()) continue;
                    pdu.setKey(key);
                    if (MeshProfile.isVirtualAddress(pdu.getDst())) {
                        ArrayList<MeshVirtualAddress> vAddrs =
                                network.getVirtualAddressMap().get(pdu.getDst());
                        if (vAddrs == null) {
                            Log.d(TAG, "Ignored: Unknown virtual address: " +
                                    MeshUtils.hexAddr(pdu.getDst()));
                            return;
                        }
                        // Each label under the virtual address is tried until decryption succeeds;
                        // a success also breaks the key loop, and otherwise the next app key is
                        // tried.
                        for (MeshVirtualAddress vAddr : vAddrs) {
                            pdu.setVirtualAddress(vAddr);
                            if (pdu.accessDecrypt()) break;
                        }
                        if (pdu.getAccessPDU() != null) {
                            Log.d(TAG, "Virtual address: " + pdu.getVirtualAddress().getName() +
                                    " " + pdu.getVirtualAddress().getLabel());
                            break;
                        }
                    } else {
                        if (pdu.accessDecrypt()) break;
                    }
                }
                // Success is judged by a non-null access PDU, because the loops can end without
                // any decryption working.
                if (pdu.getAccessPDU() == null) {
                    Log.d(TAG, "Ignored: Decryption failed (app key)");
                    return;
                }
                Log.d(TAG, "Decrypted with app key: " + pdu.getKey());

            } else {
                pdu.setKey(network.getNode(pdu.getSrc()).getKey());
                if (!pdu.accessDecrypt()) {
                    Log.d(TAG, "Ignored: Decryption failed (dev key)");
                    return;
                }
            }
            Log.d(TAG, "Access PDU: " + MeshUtils.hexArray(pdu.getAccessPDU()));

            upperLayer.processPDU(pdu);
        }
    }

    private void processControlMessage(ControlMessage msg) {
        // Only opcode 10 is acted on; other valid control messages are parsed and then ignored.
        switch (msg.getOpcode()) {
            // Heartbeat
            case 10:
                network.onHeartbeat((ControlMessage.Heartbeat)msg);
                break;
        }
    }
}
