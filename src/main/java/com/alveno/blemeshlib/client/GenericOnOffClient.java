package com.alveno.blemeshlib.client;

import android.util.Log;

import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshUtils;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.generic.GenericOnOffStatus;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.model.generic.GenericOnOffServerModel;
import com.alveno.blemeshlib.procedure.generic.GenericOnOffGetProc;
import com.alveno.blemeshlib.procedure.generic.GenericOnOffSetProc;

/**
 * This class implements the Generic On/Off client.
 */
public class GenericOnOffClient extends LocalMeshClient {

    public static final String TAG = "GenericOnOffClient";

    public GenericOnOffClient(MeshNetwork network) {
        super(network);
    }

    /**
     * Get the On/Off state of a remote server.
     *
     * @param serverModel The destination server model.
     */
    public void getState(MeshModel serverModel) {
        Log.d(TAG, "Get: " + serverModel.logAddress());
        // The cast requires a Generic On/Off server model. Any other model type throws
        // ClassCastException before a procedure is created.
        GenericOnOffGetProc proc = new GenericOnOffGetProc(this, (GenericOnOffServerModel) serverModel);
        proc.start();
    }

    /**
     * Set the On/Off state of a remote server.
     *
     * @param serverModel The destination server model.
     * @param OnOff       The On/Off state to set.
     */
    public void setState(MeshModel serverModel, boolean OnOff) {
        Log.d(TAG, "Set " + (OnOff ? "ON" : "OFF") + ": " + serverModel.logAddress());
        // The acknowledge flag is read from the client default at call time, so setAcknowledge
        // only affects later calls.
        GenericOnOffSetProc proc = new GenericOnOffSetProc(this, (GenericOnOffServerModel) serverModel, OnOff, acknowledge);
        proc.start();
    }

    /**
     * Process a Generic On/Off Status message.
     *
     * @param message The Generic On/Off Status message.
     */
    public void onGenericOnOffStatus(GenericOnOffStatus message) {
        // 4096: Generic On/Off Server model ID
        GenericOnOffServerModel serverModel = (GenericOnOffServerModel) network.getModel(message.getSrc(), 4096);
        // A status from an element with no known Generic On/Off server model is logged and
        // dropped, and no event is sent.
        if (serverModel == null) {
            Log.e(TAG, "Invalid element: " + MeshUtils.hexAddr(message.getSrc()));
            return;
        }
        Log.d(TAG, "State: " + serverModel.logAddress() + " " + (message.isOn() ? "ON" : "OFF"));
        serverModel.setState(message.getPresentState());
        if (message.changingState()) {
            // The target is only updated while a transition is in progress. Otherwise the stored
            // target is left as it was.
            serverModel.setTarget(message.getTargetState(), message.getRemainingTime());
            Log.d(TAG, "Target: " + serverModel.logAddress() + (message.willBeOn() ? " ON " : " OFF ") + message.getRemainingTime().getTime());
        }
        network.sendModelEvent(serverModel, "ON_GENERIC_ON_OFF_STATUS");
    }

    @Override
    public void processMessage(MeshMessage message) {
        // When an active procedure claims the message it is handled there and not processed again
        // here.
        if (network.checkActiveProcedures(message))
            return;
        // There is no opcode check, so every unclaimed message reaching this client must be a
        // Generic On/Off Status.
        onGenericOnOffStatus((GenericOnOffStatus) message);
    }
}
