package com.alveno.blemeshlib.network;

import android.util.Log;

import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.MeshUtils;
import com.alveno.blemeshlib.client.LocalMeshClient;
import com.alveno.blemeshlib.message.MeshMessage;

import java.util.HashMap;

/**
 * Access layer.
 * <p/>
 * Handles Mesh messages and their conversion to access PDUs.
 * Received messages are dispatched to the registered local clients.
 */
public class AccessLayer extends TransportLayer {

    public static final String TAG = "AccessLayer";

    /**
     * Keyed by model id, so each model has at most one client and a second registration replaces
     * the first.
     */
    private HashMap<Integer, LocalMeshClient> localClients = new HashMap<>();

    public AccessLayer(MeshNetwork network) {
        super(network);
    }

    /**
     * Get the local clients.
     * @return the local clients registered to this class
     */
    public HashMap<Integer, LocalMeshClient> getLocalClients() {
        // Returns the live map, so changes to it alter dispatch in processPDU.
        return localClients;
    }

    /**
     * Set the local clients.
     * @param localClients the local clients registered to this class
     */
    public void setLocalClients(HashMap<Integer, LocalMeshClient> localClients) {
        this.localClients = localClients;
    }

    /**
     * Register the specified local client to handle received
     * messages for the specified model at this layer.
     * @param clientId model id of the local client to register
     * @param client   local client to register
     */
    public void registerLocalClient(int clientId, LocalMeshClient client) {
        localClients.put(clientId, client);
    }

    /**
     * Send a given Mesh message.
     * @param msg Mesh message to send
     */
    public void sendMessage(final MeshMessage msg) {
        // When usingOperationHandler() is false, the call is re-posted to the network handler and
        // repeated there, so the rest runs only after that check passes.
        if (!network.usingOperationHandler()) {
            network.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    sendMessage(msg);
                }
            });
            return;
        }

        // Without a connection no PDU is built, and the procedure, if any, gets DISCONNECTED.
        if (!network.checkConnection()) {
            if (msg.getProcedure() != null)
                msg.getProcedure().onSendError(DISCONNECTED);
            return;
        }

        // Packs only when no parameters are set, so preset parameters are sent unchanged.
        if (msg.getParameters() == null)
            msg.pack();

        Log.d(TAG, "Send message: <" + MeshUtils.hexOpcode(msg.getOpcode()) + "> " + MeshUtils.hexArray(msg.getParameters()));

        // Used only for logging; opcodes without a spec are still sent.
        MeshProfile.MessageSpec msgSpec = MeshProfile.Spec.opcodeSpecMap.get(msg.getOpcode());
        if (msgSpec != null)
            Log.d(TAG, "Message: " + msgSpec.getName());

        MeshPDU pdu = new MeshPDU(msg);
        sendPDU(pdu);
    }

    /**
     * Send an access PDU.
     * @param pdu access PDU to send
     */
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

        if (!network.checkConnection())
            return;

        MeshProfile.MessageSpec msgSpec = MeshProfile.Spec.opcodeSpecMap.get(pdu.getOpcode());

        // Src 0 and TTL -1 mean unset and take the network's primary address and default TTL.
        if (pdu.getSrc() == 0)
            pdu.setSrc(network.getPrimaryAddress());

        if (pdu.getTTL() == -1) {
            pdu.setTTL(network.getTTL());
        }

        // Config messages must target a known node and always use that node's key, replacing any
        // key already set. An unknown node fails with INVALID_NODE.
        if (msgSpec != null && msgSpec.isConfig()) {
            MeshNode node = network.getNode(pdu.getDst());
            if (node == null) {
                Log.e(TAG, "Config message for unknown node: " + MeshUtils.hexAddr(pdu.getDst()));
                onSendError(pdu, INVALID_NODE);
                return;
            }
            pdu.setDst(node);
            pdu.setKey(node.getKey());
        }

        // A group destination takes the group key only when no key is set; an unknown group leaves
        // the key null and fails below.
        if (MeshProfile.isGroupAddress(pdu.getDst()) && pdu.getKey() == null) {
            MeshGroup group = network.getGroup(pdu.getDst());
            if (group != null)
                pdu.setKey(group.getKey());
        }

        if (pdu.getKey() == null) {
            Log.e(TAG, "No key set for message");
            onSendError(pdu, NO_ACCESS_KEY);
            return;
        }

        Log.d(TAG, "TX PDU: src=" + MeshUtils.hexAddr(pdu.getSrc()) + " dst=" + MeshUtils.hexAddr(pdu.getDst()) + " ttl=" + pdu.getTTL());

        lowerLayer.sendPDU(pdu);
    }

    @Override
    public void onSendError(MeshPDU pdu, int status) {
        // Both the PDU callback and the message procedure are told; either may be null.
        Log.d(TAG, "Send error: <" + status + "> " + MeshUtils.hexArray(pdu.getAccessPDU()));

        if (pdu.getCallback() != null)
            pdu.getCallback().onSendError(pdu, status);

        if (pdu.getMeshMessage() != null && pdu.getMeshMessage().getProcedure() != null)
            pdu.getMeshMessage().getProcedure().onSendError(status);
    }

    @Override
    public void processPDU(MeshPDU pdu) {
        pdu.unpackAccessPDU();

        if (!pdu.isValid()) {
            Log.d(TAG, "Ignored: Invalid access PDU: " + MeshUtils.hexArray(pdu.getAccessPDU()));
            return;
        }

        // msgSpec may be null for unknown opcodes; the message is still built and checked.
        MeshProfile.MessageSpec msgSpec = MeshProfile.Spec.opcodeSpecMap.get(pdu.getOpcode());
        MeshMessage msg = MeshProfile.MessageSpec.getMessage(msgSpec, pdu);

        // Wall-clock milliseconds, set before the validity checks.
        msg.setTimestamp(System.currentTimeMillis());

        if (!msg.isValid()) {
            Log.d(TAG, "Ignored: Invalid message: " + MeshUtils.hexArray(pdu.getAccessPDU()));
            return;
        }

        // Validity is checked again after restore, because restore resolves parameters against the
        // network.
        msg.restore(network);

        if (!msg.isValid()) {
            Log.d(TAG, "Ignored: Invalid message parameters: " + MeshUtils.hexArray(pdu.getAccessPDU()));
            return;
        }

        if (!network.verifyDstAddress(msg.getDst())) {
            Log.d(TAG, "Ignored: Unknown DST: " + msg.getDst());
            return;
        }

        // Config-model messages are accepted only with a device key. All others need an app key
        // that the target model is bound to.
        if ((msgSpec != null && MeshProfile.isConfigModel(msgSpec.getTxModel()))) {
            if (!msg.getKey().isDevKey()) {
                Log.d(TAG, "Ignored: Config message not encrypted with dev key");
                return;
            }
        } else {
            if (!msg.getKey().isAppKey()) {
                Log.d(TAG, "Ignored: Non-config message not encrypted with app key");
                return;
            }
            if (!network.verifyModelKey(msgSpec, msg)) {
                Log.d(TAG, "Ignored: Model not bound to key");
                return;
            }
        }

        Log.d(TAG, "Received message: <" + MeshUtils.hexOpcode(msg.getOpcode()) + "> " + MeshUtils.hexArray(msg.getParameters()));

        if (msgSpec != null)
            Log.d(TAG, "Message: " + msgSpec.getName());

        // Dispatch goes by the spec's RX model; unknown opcodes or models without a registered
        // client are logged and dropped.
        if (msgSpec != null && localClients.containsKey(msgSpec.getRxModel())) {
            LocalMeshClient client = localClients.get(msgSpec.getRxModel());
            client.processMessage(msg);
        } else {
            Log.e(TAG, "Message not supported: <" + MeshUtils.hexOpcode(msg.getOpcode()) + "> " + MeshUtils.hexArray(msg.getParameters()));
        }
    }
}
