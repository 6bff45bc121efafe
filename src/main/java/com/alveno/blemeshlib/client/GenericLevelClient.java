package com.alveno.blemeshlib.client;

import android.util.Log;

import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshUtils;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.generic.GenericLevelStatus;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.model.generic.GenericLevelServerModel;
import com.alveno.blemeshlib.procedure.generic.GenericLevelGetProc;
import com.alveno.blemeshlib.procedure.generic.GenericLevelSetProc;

/**
 * This class implements the Generic Level client.
 */
public class GenericLevelClient extends LocalMeshClient {

    public static final String TAG = "GenericLevelClient";

    public GenericLevelClient(MeshNetwork network) {
        super(network);
    }

    /**
     * Get the Generic Level value of a remote server.
     *
     * @param serverModel The destination server model.
     */
    public void getLevel(MeshModel serverModel) {
        Log.d(TAG, "Get: " + serverModel.logAddress());
        // The cast requires a Generic Level server model. Any other model type throws
        // ClassCastException before a procedure is created.
        GenericLevelGetProc proc = new GenericLevelGetProc(this, (GenericLevelServerModel) serverModel);
        proc.start();
    }

    /**
     * Set the Generic Level value of a remote server.
     *
     * @param serverModel  The destination server model.
     * @param PresentLevel Level (-32768 to 32767).
     */
    public void setLevel(MeshModel serverModel, int PresentLevel) {
        Log.d(TAG, "Set: " + serverModel.logAddress() + " " + PresentLevel);
        // The acknowledge flag is read from the client default at call time, so setAcknowledge
        // only affects later calls.
        GenericLevelSetProc proc = new GenericLevelSetProc(this, (GenericLevelServerModel) serverModel, PresentLevel, acknowledge);
        proc.start();
    }

    /**
     * Process a Generic Level Status message.
     *
     * @param message The Generic Level Status message.
     */
    public void onGenericLevelStatus(GenericLevelStatus message) {
        // 4098: Generic Level Server model ID
        GenericLevelServerModel serverModel = (GenericLevelServerModel) network.getModel(message.getSrc(), 4098);
        // A status from an element with no known Generic Level server model is logged and dropped,
        // and no event is sent.
        if (serverModel == null) {
            Log.e(TAG, "Invalid element: " + MeshUtils.hexAddr(message.getSrc()));
            return;
        }
        Log.d(TAG, "Level: " + serverModel.logAddress() + " " + message.getPresentLevel());
        serverModel.setLevel(message.getPresentLevel());
        if (message.changingLevel()) {
            // The target is only updated while a transition is in progress. Otherwise the stored
            // target is left as it was.
            serverModel.setTarget(message.getTargetLevel(), message.getRemainingTime());
            Log.d(TAG, "Target: " + serverModel.logAddress() + " " + message.getTargetLevel() + " " + message.getRemainingTime().getTime());
        }
        network.sendModelEvent(serverModel, "ON_GENERIC_LEVEL_STATUS");
    }

    @Override
    public void processMessage(MeshMessage message) {
        // When an active procedure claims the message it is handled there and not processed again
        // here.
        if (network.checkActiveProcedures(message))
            return;
        // There is no opcode check, so every unclaimed message reaching this client must be a
        // Generic Level Status.
        onGenericLevelStatus((GenericLevelStatus) message);
    }
}
