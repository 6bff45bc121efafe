package com.alveno.blemeshlib.procedure;

import com.alveno.blemeshlib.MeshNetwork;

/**
 * Implements a procedure that sends only one Access message to a Node.
 */
public abstract class SingleMessageProc extends MeshProcedure {

    public SingleMessageProc(MeshNetwork network, int opcode) {
        super(network);
        // The opcode is fixed at construction and returned for the only step.
        currentOpcode = opcode;
    }

    @Override
    public boolean isAllowed(Class<? extends MeshProcedure> type) {
        // Blocks procedures of the same type or a subclass.
        return !getType().isAssignableFrom(type);
    }

    @Override
    protected int getOpcode() {
        return currentOpcode;
    }

    @Override
    protected void next() {
        // One step only: advancing ends the execute() loop, which completes the procedure.
        state = State.COMPLETE;
    }
}
