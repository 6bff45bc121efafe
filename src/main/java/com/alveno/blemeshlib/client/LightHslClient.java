package com.alveno.blemeshlib.client;

import android.util.Log;

import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.MeshUtils;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.light.LightHslStatus;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.model.light.LightHslServerModel;
import com.alveno.blemeshlib.procedure.light.LightHslGetProc;
import com.alveno.blemeshlib.procedure.light.LightHslSetProc;
import com.alveno.blemeshlib.state.HSL;

/**
 * This class implements the Light HSL client.
 */
public class LightHslClient extends LocalMeshClient {

    public static final String TAG = "LightHslClient";

    public LightHslClient(MeshNetwork network) {
        super(network);
    }

    /**
     * Get the HSL value of a remote server.
     *
     * @param serverModel The destination server model.
     */
    public void getHSL(MeshModel serverModel) {
        Log.d(TAG, "Get: " + serverModel.logAddress());
        // The cast requires a Light HSL server model. Any other model type throws
        // ClassCastException.
        LightHslGetProc proc = new LightHslGetProc(this, (LightHslServerModel) serverModel);
        proc.start();
    }

    /**
     * Set the HSL value of a remote server.
     *
     * @param serverModel The destination server model.
     * @param HSL         The HSL value to set.
     */
    public void setHSL(MeshModel serverModel, HSL HSL) {
        Log.d(TAG, "Set: " + serverModel.logAddress() + " " + HSL);
        // The acknowledge flag is read from the client default at call time, so setAcknowledge
        // only affects later calls.
        LightHslSetProc proc = new LightHslSetProc(this, (LightHslServerModel) serverModel, HSL, acknowledge);
        proc.start();
    }

    /**
     * Process a Light HSL Status message.
     *
     * @param message The Light HSL Status message.
     */
    public void onLightHslStatus(LightHslStatus message) {
        // 4871: Light HSL Server model ID
        LightHslServerModel serverModel = (LightHslServerModel) network.getModel(message.getSrc(), 4871);
        // A status from an unknown element is logged and dropped, and no event is sent.
        if (serverModel == null) {
            Log.e(TAG, "Invalid element: " + MeshUtils.hexAddr(message.getSrc()));
            return;
        }
        Log.d(TAG, "HSL: " + serverModel.logAddress() + " " + message.getHSL());
        serverModel.setHSL(message.getHSL());
        // The remaining time of an ongoing transition is stored on the model. No target value is.
        serverModel.setRemainingTime(message.getRemainingTime());
        if (message.changingHSL())
            Log.d(TAG, "Changing HSL: " + serverModel.logAddress());
        network.sendModelEvent(serverModel, "ON_LIGHT_HSL_STATUS");
    }

    @Override
    public void processMessage(MeshMessage message) {
        // When an active procedure claims the message it is handled there and not processed again
        // here.
        if (network.checkActiveProcedures(message))
            return;
        if (message.getOpcode() == MeshProfile.Opcode.LightHslStatus) {
            // Only this opcode is cast and handled. Any other unclaimed message is ignored.
            onLightHslStatus((LightHslStatus) message);
        }
    }
}
