/*
 * Runs a list of child procedures in order as one composite procedure. sendMessage resumes the
 * current child. When that child completes, the base class's childComplete calls next, which
 * advances step and links the following child, and execute then runs it. Queries on messages and
 * opcodes go to the current child.
 */
package com.alveno.blemeshlib.procedure;

import android.util.Log;

import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;

import java.util.ArrayList;

/**
 * Implements a composite procedure that sends multiple messages in sequence.
 */
public class MultiMessageProc extends MeshProcedure {

    /**
     * Procedures to carry out.
     */
    protected ArrayList<MeshProcedure> messages;

    /**
     * Currently performing procedure.
     */
    protected MeshProcedure current;

    /**
     * Procedure step: the current procedure performed.
     */
    protected int step = 0;

    public MultiMessageProc(MeshNetwork network) {
        this(network, null);
    }

    public MultiMessageProc(MeshNetwork network, ArrayList<MeshProcedure> messages) {
        super(network);
        this.messages = messages;
        if (messages != null)
            setCurrent();
    }

    @Override
    public boolean isAllowed(Class<? extends MeshProcedure> type) {
        for (MeshProcedure proc : messages) {
            if (!proc.isAllowed(type))
                return false;
        }
        // The children are asked first. Then a type equal to or derived from this composite's type
        // is refused, so two composites of this kind are kept from running at once.
        return !getType().isAssignableFrom(type);
    }

    public ArrayList<MeshProcedure> getMessages() {
        return messages;
    }

    public MeshProcedure getCurrent() {
        return current;
    }

    public int getStep() {
        return step;
    }

    @Override
    public boolean isWaitingForMessage(MeshMessage msg) {
        return current.isWaitingForMessage(msg);
    }

    @Override
    public int getCurrentOpcode() {
        return current.currentOpcode;
    }

    @Override
    public int getCurrentAckOpcode() {
        return current.currentAckOpcode;
    }

    @Override
    public MeshMessage getCurrentMessage() {
        return current.currentMessage;
    }

    @Override
    public MeshProfile.MessageSpec getCurrentSpec() {
        return current.currentSpec;
    }

    @Override
    protected void sendMessage() {
        // Resuming the child registers it as this procedure's waitingForChild and runs the child's
        // own execute, and the child reports back through childComplete.
        current.resume();
    }

    @Override
    protected int getOpcode() {
        return current.getOpcode();
    }

    @Override
    protected boolean process(MeshMessage msg) {
        return current.process(msg);
    }

    @Override
    public boolean processMessage(MeshMessage msg) {
        return current.processMessage(msg);
    }

    @Override
    protected int getMessageTimeout() {
        // Allows one 10 s slot per child plus one, so three children give 40000 ms.
        return (messages.size() + 1) * 10000;
    }

    @Override
    protected MeshMessage getMessage() {
        return null;
    }

    @Override
    protected void next() {
        Log.d(TAG, "Next: " + logID + " step=" + step);
        onStepComplete();
        // With three messages, the call at step 2 makes step 3 and finishes instead of reading
        // past the end of the list.
        if (++step == messages.size()) {
            state = State.COMPLETE;
        } else
            setCurrent();
    }

    protected void setCurrent() {
        current = messages.get(step);
        // The parent link lets the child's state changes reach this procedure and its completion
        // reach childComplete.
        current.parent = this;
    }

    /**
     * Called after each step is complete.
     */
    protected void onStepComplete() {}
}
