package com.alveno.blemeshlib.procedure;

import android.util.Log;

import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.procedure.config.ConfigModelBindProc;

/**
 * Implements a procedure that sends only one Access message to a Model in a Node.
 */
public abstract class ModelSingleMessageProc extends SingleMessageProc {

    public ModelSingleMessageProc(MeshNetwork network, int opcode) {
        super(network, opcode);
    }

    /**
     * Check that the Model has a bound Application Key and we are allowed to send a request.
     *
     * @param model Model for which we want to send a request message
     *
     * @return true if key requirement is met
     */
    protected boolean modelAppKeyRequirement(MeshModel model) {
        // Binds only for a non-group Model with no keys when a global key exists. Otherwise it
        // returns true, even when no key is bound.
        if (!model.isGroupModel() && model.getKeys().isEmpty() && network.getModelGlobalAppKey() != null) {
            Log.d(TAG, "No bound key for model " + model + ". Use global key.");
            // Bind Application Key to Model.
            requirementsChecked = true;
            ConfigModelBindProc proc = new ConfigModelBindProc(network.getConfigurationClient(), model, network.getModelGlobalAppKey());
            // This procedure waits on the bind and is resumed when the bind completes, even on
            // failure, unless disconnected.
            proc.addPending(this);
            proc.start();
            return false;
        }
        return true;
    }
}
