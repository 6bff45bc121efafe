/*
 * Waits for the given delay on the network handler, then finishes without sending or processing
 * any message.
 */
package com.alveno.blemeshlib.procedure;

import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.message.MeshMessage;

/**
 * Implements a procedure that delays execution of pending procedures.
 */
public class DelayMessageProc extends SingleMessageProc {

    public DelayMessageProc(MeshNetwork network, int delay) {
        super(network, ID.Unknown);
        this.delay = delay;
    }

    @Override
    public boolean isAllowed(MeshProcedure msg) {
        // This side never objects to another procedure; whether that one may run still depends on
        // its own isAllowed.
        return true;
    }

    @Override
    protected boolean process(MeshMessage msg) {
        return false;
    }

    @Override
    protected MeshMessage getMessage() {
        return null;
    }

    @Override
    protected void sendMessage() {}
}
