package com.alveno.blemeshlib.procedure;

import android.os.Handler;
import android.util.Log;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.network.AccessLayer;
import com.alveno.blemeshlib.network.TransportLayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Implements the main procedures of the Bluetooth Mesh Profile.
 * <p>
 * Mesh procedures are used to send messages over the mesh network and many of them are composite.<br>
 * If a procedure is composite, it starts another procedure as a child. A child procedure can start
 * another more child procedure and so on. A procedure always returns control to its parent
 * procedure after it has completed.
 * <p>
 * Procedures are associated with Opcodes for easier management.
 */
public abstract class MeshProcedure {
    public static final String TAG = "MeshProcedure";

    /**
     * Send error codes after which the message is retransmitted on timeout.
     */
    public static final HashSet<Integer> RECOVERABLE_SEND_ERRORS = new HashSet<>(Arrays.asList(
            TransportLayer.SEGMENTED_CANCELED_MAX_RETRANSMISSION, TransportLayer.SEGMENTED_CANCELED_SEQZERO_RANGE,
            TransportLayer.SEGMENTED_CANCELED_NACK));

    /**
     * Associated procedure Opcodes that do not represent protocol Opcodes.
     */
    public static class ID {
        /**
         * Negative so they never equal a protocol opcode. -1 also means "no acknowledgement
         * expected" wherever currentAckOpcode is compared.
         */
        public static final int Unknown = -1;
        public static final int ConfigModelPublish = -2;
        public static final int ConfigModelSubscribe = -3;
        public static final int ConfigModelBind = -4;
    }

    /**
     * State of the procedure.
     */
    public enum State {
        /** The procedure has not been started. */
        INIT,
        /** The procedure is active. */
        ACTIVE,
        /** The procedure is pending. */
        PENDING,
        /** The procedure has been stopped. */
        STOPPED,
        /** Connection to the device has been lost. */
        DISCONNECTED,
        /** The procedure has been completed, successfully or with an error. */
        COMPLETE
    }

    /**
     * Event listener to be notified when procedures complete.
     *
     * @see #setCallback(Callback)
     */
    public interface Callback {
        void onComplete(MeshProcedure proc);
    }

    /**
     * No acknowledgement received after the maximum number of transmissions.
     */
    public static final int TIMEOUT = 0;

    /**
     * The procedure has been stopped.
     */
    public static final int STOPPED = 1;

    /**
     * Connection to the device has been lost.
     */
    public static final int DISCONNECTED = 2;

    /**
     * Mesh stack failed to send the message. See {@link #getErrorCode()}.
     */
    public static final int SEND_ERROR = 3;

    /**
     * Invalid message status. See {@link #getErrorCode()}.
     */
    public static final int STATUS_INVALID = 4;

    /**
     * Failed message status. See {@link #getErrorCode()}.
     */
    public static final int STATUS_FAILED = 5;

    /**
     * Procedure has become invalid.
     */
    public static final int INVALID = 6;

    /**
     * Owner object.
     */
    protected MeshNetwork network;

    /**
     * Mesh interface for sending / receiving messages.
     */
    protected AccessLayer accessLayer;

    /**
     * Used to post delayed and timeout tasks.
     */
    protected Handler handler;

    /**
     * State of the procedure.
     */
    protected State state = State.INIT;

    /**
     * Parent procedure, if this is a child procedure.
     */
    protected MeshProcedure parent;

    /**
     * When this procedure is on pending state, it may be waiting for the completion of another.
     */
    protected MeshProcedure waitingFor;

    /**
     * If this procedure is a parent, it may have started a child procedure and waits for it.
     */
    protected MeshProcedure waitingForChild;

    /**
     * This procedure may have pending procedures that will be started after it.
     */
    protected ArrayList<MeshProcedure> pending = new ArrayList<>();

    /**
     * When a procedure is marked as invalid it fails immediately.
     */
    protected boolean invalid = false;

    /**
     * A non-negative number indicates a procedure failure and contains one of the possible error types.
     *
     * @see #getError()
     * @see #hasFailed()
     */
    protected int error = -1;

    /**
     * Optionally provides additional information about the cause of an error.
     *
     * @see #getErrorCode()
     */
    protected int errorCode = -1;

    /**
     * Event listener to be notified when procedure completes.
     */
    protected Callback callback;

    /**
     * When this is not set and an error occurs, procedure fails immediately.
     */
    protected boolean continueOnError = false;

    /**
     * Does not skip the procedure in case the Node already has the required value.
     */
    protected boolean alwaysPerformOperation = false;

    /**
     * Requirements have already been checked.
     */
    protected boolean requirementsChecked = false;

    /**
     * Specification of the current message.
     */
    protected MeshProfile.MessageSpec currentSpec;

    /**
     * The current message sent by the procedure.
     */
    protected MeshMessage currentMessage;

    /**
     * Opcode of the current message.
     */
    protected int currentOpcode = ID.Unknown;

    /**
     * Opcode of the expected acknowledgement of the current message, or <code>-1</code>.
     */
    protected int currentAckOpcode = ID.Unknown;

    /**
     * Procedure ID for logging purposes.
     */
    protected String logID = getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());

    /**
     * Delays processing (<code>0</code> means no delay).
     */
    protected int delay = 0;

    /**
     * {@linkplain Runnable} that delays processing ({@code null} means no delay).
     */
    protected Runnable delayTimer;

    /**
     * Counts transmissions of the current message and indicates if max retries are reached.
     */
    protected int count;

    /**
     * Creates a procedure for the specified network.
     *
     * @param network Owner object.
     */
    public MeshProcedure(MeshNetwork network) {
        this.network = network;
        // The network must be non-null. The access layer and handler are cached once here.
        accessLayer = network.getAccessLayer();
        handler = network.getHandler();
    }

    /**
     * Starts executing the procedure.
     */
    public void start() {
        // Start procedure on the handler if operation handler is not in use.
        if (!network.usingOperationHandler()) {
            // Re-posts itself and returns, so the body below runs only when
            // usingOperationHandler() is true.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    start();
                }
            });
            return;
        }
        Log.d(TAG, "Start: " + logID);
        // Register as a running procedure.
        network.getProcedures().add(this);
        resume();
    }

    /**
     * Resumes execution of the procedure.
     */
    public void resume() {
        // Marks this as the parent's running child, so stop() and onDisconnection() on the parent
        // reach it.
        if (parent != null)
            parent.waitingForChild = this;
        // A resumed procedure is no longer queued behind anyone.
        waitingFor = null;
        updateState(State.ACTIVE);
        execute();
    }

    /**
     * Stops executing the procedure.
     */
    public void stop() {
        // Stop procedure on the handler if operation handler is not in use.
        if (!network.usingOperationHandler()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stop();
                }
            });
            return;
        }
        // Repeated or late calls are ignored.
        if (isStopped() || isComplete())
            return;
        Log.d(TAG, "Stop: " + logID);
        // Set before stopping the child: childComplete() sees a stopped child and stops this one
        // too. complete() keeps the STOPPED state.
        state = State.STOPPED;
        if (waitingForChild != null) {
            // Procedure has a started child procedure.
            waitingForChild.stop();
        } else {
            error = STOPPED;
            complete();
        }
    }

    /**
     * Checks if a new incoming message should be processed by the procedure.
     *
     * @param msg New incoming message.
     * @return {@code true} if currently waiting for a message associated with the specified message's opcode.
     */
    public boolean isWaitingForMessage(MeshMessage msg) {
        // currentMessage is null until sendMessage() runs, and execute() resets it at each step,
        // so no acknowledgement is accepted before the request is sent.
        return currentMessage != null && msg.getOpcode() == currentAckOpcode;
    }

    /**
     * Processes a message that the procedure is waiting for.
     *
     * @param msg Message to process.
     * @return {@code true} if the message has been processed.
     */
    public boolean processMessage(MeshMessage msg) {
        Log.d(TAG, "Process message: " + logID);
        // An unconsumed message leaves the retransmission timer running.
        if (!process(msg))
            return false;
        handler.removeCallbacks(messageTimeout);
        // A failed step ends the procedure unless continueOnError is set, in which case it moves
        // to the next step.
        if (hasFailed() && !continueOnError)
            complete();
        else {
            next();
            execute();
        }
        return true;
    }

    /**
     * Notifies the procedure of send errors.
     *
     * @param errorCode Mesh stack error code.
     */
    public void onSendError(int errorCode) {
        // A late error after failure or completion must not complete the procedure twice.
        if (hasFailed() || isComplete())
            return;
        // Recoverable error codes are left to the message timeout, which retransmits.
        if (RECOVERABLE_SEND_ERRORS.contains(errorCode) && getMessageTimeout() != -1 && currentAckOpcode != -1)
            return;
        Log.d(TAG, "Send error: " + logID + " " + errorCode);

        handler.removeCallbacks(messageTimeout);

        error = SEND_ERROR;
        this.errorCode = errorCode;

        // A send error of TransportLayer.DISCONNECTED means a disconnection. The DISCONNECTED
        // state survives complete(), so pending procedures are not resumed and parents fail as
        // disconnected.
        if (errorCode == TransportLayer.DISCONNECTED) {
            Log.d(TAG, "Disconnected: " + logID);
            state = State.DISCONNECTED;
            complete();
        } else if (continueOnError) {
            next();
            execute();
        } else {
            complete();
        }
    }

    /**
     * Notifies the procedure of device disconnections.
     */
    public void onDisconnection() {
        if (hasFailed() || isComplete())
            return;
        Log.d(TAG, "Disconnected: " + logID);
        state = State.DISCONNECTED;
        // The child reports back through childComplete(), which marks this procedure disconnected.
        if (waitingForChild != null) {
            // Procedure has a started child procedure.
            waitingForChild.onDisconnection();
        } else {
            error = DISCONNECTED;
            complete();
        }
    }

    /**
     * Determines if this procedure allows the execution of the specified procedure.
     *
     * @param msg Procedure to check.
     * @return {@code true} if the procedure does not affect the run of this procedure.
     *
     * @see #checkConcurrent()
     */
    public boolean isAllowed(MeshProcedure msg) {
        // Conflicts only when the type is disallowed and the destinations overlap. A null
        // destination on either side counts as overlapping everything.
        if (!isAllowed(msg.getType()) && (msg.getDst() == null || getDst() == null || isDstSame(msg))) {
            return false;
        }
        // Every ancestor must also allow the procedure.
        return parent == null || parent.isAllowed(msg);
    }

    /**
     * @return Opcode associated with the current procedure.
     */
    public int getID() {
        return currentOpcode;
    }

    /**
     * @return the current state of the procedure.
     */
    public State getState() {
        return state;
    }

    /**
     * @return {@code true} if the current state is {@link State#ACTIVE}.
     */
    public boolean isActive() {
        return state == State.ACTIVE;
    }

    /**
     * @return {@code true} if the current state is {@link State#PENDING}.
     */
    public boolean isPending() {
        return state == State.PENDING;
    }

    /**
     * @return {@code true} if the current state is {@link State#STOPPED}.
     */
    public boolean isStopped() {
        return state == State.STOPPED;
    }

    /**
     * @return {@code true} if the current state is {@link State#DISCONNECTED}.
     */
    public boolean isDisconnected() {
        return state == State.DISCONNECTED;
    }

    /**
     * @return {@code true} if the current state is {@link State#COMPLETE}.
     */
    public boolean isComplete() {
        return state == State.COMPLETE;
    }

    public boolean isChild() {
        return parent != null;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Delays processing.
     *
     * @param delay Time in ms.
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * @return the direct parent of the procedure.
     */
    public MeshProcedure getParent() {
        return parent;
    }

    /**
     * @return the top parent of the procedure.
     */
    public MeshProcedure getTopParent() {
        // A top-level procedure returns null, not itself.
        if (parent == null)
            return null;
        MeshProcedure top = parent;
        for (MeshProcedure po = top.parent; po != null; top = po, po = top.parent);
        return top;
    }

    /**
     * Checks if the specified procedure is a direct or indirect parent.
     *
     * @return {@code true} if the specified procedure is a direct or indirect parent.
     */
    public boolean isParent(MeshProcedure proc) {
        for (MeshProcedure po = parent; po != null; po = po.parent) {
            if (po == proc)
                return true;
        }
        return false;
    }

    /**
     * Checks if the specified procedure is a direct or indirect child.
     *
     * @return {@code true} if the specified procedure is a direct or indirect child.
     */
    public boolean isChild(MeshProcedure proc) {
        for (MeshProcedure po = proc.parent; po != null; po = po.parent) {
            if (po == this)
                return true;
        }
        return false;
    }

    /**
     * @return {@code true} if the procedure is not marked as invalid.
     */
    public boolean isValid() {
        return !invalid;
    }

    /**
     * @return {@code true} if the procedure has failed.
     *
     * @see #getError()
     */
    public boolean hasFailed() {
        return error != -1;
    }

    /**
     * @return a value (&gt;=0) indicating the error that stopped the procedure.
     */
    public int getError() {
        return error;
    }

    /**
     * Optional error code indicating the cause of the procedure's error.
     *
     * @return a non negative (&gt;=0) number with additional information about the error,
     *  or <code>-1</code> if no such information exists.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public ArrayList<MeshProcedure> getPending() {
        return pending;
    }

    /**
     * Adds a pending procedure to the top parent.
     *
     * @param proc The pending procedure.
     */
    public void addPending(MeshProcedure proc) {
        // Pending lists live only on the top-level procedure. A child forwards the request up the
        // chain, and the queued procedure waits on the top one.
        if (parent == null) {
            proc.updateState(State.PENDING);
            proc.waitingFor = this;
            pending.add(proc);
            Log.d(TAG, "Pending: " + proc.logID + " on " + logID);
        } else {
            parent.addPending(proc);
        }
    }

    public MeshProcedure getWaitingFor() {
        return waitingFor;
    }

    public int getCurrentOpcode() {
        return currentOpcode;
    }

    public int getCurrentAckOpcode() {
        return currentAckOpcode;
    }

    public MeshMessage getCurrentMessage() {
        return currentMessage;
    }

    public MeshProfile.MessageSpec getCurrentSpec() {
        return currentSpec;
    }

    /**
     * If the procedure continues after an error.
     *
     * @see #processMessage(MeshMessage)
     */
    public boolean continueOnError() {
        return continueOnError;
    }

    /**
     * If set to {@code true} the procedure will continue after an error occurs.
     *
     * @see #processMessage(MeshMessage)
     */
    public void setContinueOnError(boolean continueOnError) {
        this.continueOnError = continueOnError;
    }

    /**
     * When {@code true} the procedure will not skip the operation in case the Node already has the required value.
     *
     */
    public boolean alwaysPerformOperation() {
        return alwaysPerformOperation;
    }

    /**
     * Set to {@code true} if the procedure should not skip the operation in case the Node already has the required value.
     */
    public void setAlwaysPerformOperation(boolean alwaysPerformOperation) {
        this.alwaysPerformOperation = alwaysPerformOperation;
    }

    protected void updateState(State state) {
        Log.d(TAG, "Update state: " + logID + " " + state);
        this.state = state;
        // Propagates to every ancestor, so a delayed or pending child also makes its parents
        // PENDING and stops their execute() loops.
        if (parent != null)
            parent.updateState(state);
    }

    /**
     * Executes the automatic part of the procedure and sends mesh messages.
     */
    protected void execute() {
        Log.d(TAG, "Execute: " + logID);
        // Runs steps back to back until a step waits (acknowledgement, child, delay, requirement,
        // conflict) or the state leaves ACTIVE. Falling out of the loop completes the procedure.
        while (state == State.ACTIVE) {
            if (!isValid()) {
                Log.d(TAG, "Invalid: " + logID);
                error = INVALID;
                complete();
                return;
            }
            currentOpcode = getOpcode();
            currentSpec = MeshProfile.Spec.opcodeSpecMap.get(currentOpcode);
            currentAckOpcode = getAckOpcode();
            // Cleared so no acknowledgement matches until this step's message is sent.
            currentMessage = null;
            count = 0;

            // A skipped step advances without sending.
            if (!alwaysPerformOperation && !isRequired()) {
                Log.d(TAG, "Skip: " + logID);
                next();
            } else {
                // The delay applies once, before the first step that is actually performed. The
                // timer resets it to 0 so later steps are not delayed.
                if (delay > 0) {
                    Log.d(TAG, "Delay: " + logID + " " + delay);
                    updateState(State.PENDING);
                    delayTimer = new Runnable() {
                        @Override
                        public void run() {
                            updateState(State.ACTIVE);
                            delay = 0;
                            delayTimer = null;
                            execute();
                        }
                    };
                    handler.postDelayed(delayTimer, delay);
                    return;
                } else {
                    // requirementsChecked lets a resumed procedure skip a check that already
                    // started its prerequisite.
                    if (requirementsChecked || checkRequirements()) {
                        // When blocked, checkConcurrent() has queued this procedure as pending. It
                        // is resumed when the blocking procedure completes.
                        if (!checkConcurrent())
                            return;
                        sendMessage();
                        // sendMessage() may start a child that completes synchronously and changes
                        // the state, or a send error may complete this procedure.
                        if (state != State.ACTIVE)
                            return;
                        // With no acknowledgement expected, the step is done at once unless a
                        // child was started. In that case childComplete() continues the procedure.
                        if (currentAckOpcode == -1) {
                            if (waitingForChild == null)
                                next();
                            else
                                return;
                        } else {
                            // A timeout of -1 waits for the acknowledgement indefinitely, with no
                            // retransmission.
                            if (getMessageTimeout() != -1)
                                handler.postDelayed(messageTimeout, getMessageTimeout());
                            return;
                        }
                    } else {
                        // checkRequirements() must arrange its own resumption, for example by
                        // queuing this procedure as pending.
                        Log.d(TAG, "Missing requirement: " + logID);
                        return;
                    }
                }
            }
        }
        complete();
    }

    /**
     * Check that all necessary conditions are met before sending a message.
     *
     * @return true if all conditions are met
     */
    protected boolean checkRequirements() {
        return true;
    }

    /**
     * Sends a mesh message.
     */
    protected void sendMessage() {
        Log.d(TAG, "Send message: " + logID);
        // getMessage() must not return null here. Procedures without a message override
        // sendMessage().
        currentMessage = getMessage();
        currentMessage.setProcedure(this);
        accessLayer.sendMessage(currentMessage);
    }

    /**
     * Prepares the next mesh message to send.
     */
    protected abstract void next();

    /**
     * Completes the procedure.
     */
    protected void complete() {
        Log.d(TAG, "Complete: " + logID);
        // STOPPED and DISCONNECTED are kept so parents and pending handling can see the cause.
        if (!isStopped() && !isDisconnected())
            state = State.COMPLETE;
        handler.removeCallbacks(messageTimeout);
        if (delayTimer != null)
            handler.removeCallbacks(delayTimer);
        // Once removed, the procedure is no longer seen by checkConcurrent() of others.
        network.getProcedures().remove(this);
        if (waitingFor != null)
            waitingFor.getPending().remove(this);

        if (callback != null)
            callback.onComplete(this);
        // Only top-level procedures report a network event. Children report through
        // childComplete().
        if (parent == null) {
            if (hasFailed())
                network.sendProcedureErrorEvent(this, error, errorCode);
            else
                network.sendProcedureEvent(this, "PROCEDURE_COMPLETE");
        }
        // When parent completes should allow pending procedures to execute.

        for (MeshProcedure proc : pending)
            proc.waitingFor = null;

        // Every pending waitingFor was cleared above before any resume. A resumed procedure that
        // conflicts with one still pending is then not queued on this completed procedure. A
        // procedure that completes during resume() also does not remove itself from this list
        // mid-iteration. After a disconnection nothing is resumed.
        for (MeshProcedure proc : pending) {
            if (!isDisconnected() && proc.isPending()) {
                proc.resume();
            }
        }

        // The parent is notified last, after this procedure has fully finished.
        if (parent != null)
            parent.childComplete(this);
    }

    /**
     * Called by the child procedure to notify the parent of its completion.
     *
     * @param proc Completing child procedure.
     */
    protected void childComplete(MeshProcedure proc) {
        Log.d(TAG, "Child complete: " + logID);
        waitingForChild = null;
        // A stopped child stops the whole chain.
        if (proc.isStopped()) {
            state = State.STOPPED;
            error = STOPPED;
            complete();
        } else if (proc.error == DISCONNECTED || proc.error == SEND_ERROR && proc.errorCode == TransportLayer.DISCONNECTED) {
            if (state != State.DISCONNECTED) {
                Log.d(TAG, "Disconnected: " + logID);
                state = State.DISCONNECTED;
            }
            error = proc.error;
            errorCode = proc.errorCode;
            complete();
        } else if (proc.hasFailed() && !continueOnError) {
            error = proc.error;
            errorCode = proc.errorCode;
            complete();
        } else {
            // Successful child, or continueOnError set: go on with the next step.
            next();
            execute();
        }
    }

    /**
     * Checks whether multiple procedures (if any exist) can operate concurrently.
     *
     * @return {@code true} if this procedure can proceed.
     *
     * @see #isAllowed(MeshProcedure)
     */
    protected boolean checkConcurrent() {
        for (MeshProcedure proc : network.getProcedures()) {
            // Own ancestors and descendants never block this procedure.
            if (proc == this || isParent(proc) || isChild(proc)) {
                continue;
            }
            // Check if procedures are irrelevant.
            boolean related = false;
            // Skips procedures already queued, directly or through a chain, behind this
            // procedure's family.
            for (MeshProcedure po = proc.waitingFor; po != null; po = po.waitingFor) {
                if (po == this || isParent(po) || isChild(po)) {
                    related = true;
                    break;
                }
            }
            if (related) {
                continue;
            }

            // Checked both ways, since either side may reject the other.
            if (!proc.isAllowed(this) || !isAllowed(proc)) {
                // Queue behind an active conflicting procedure, or behind whatever it waits for. A
                // conflicting procedure in any other state is ignored.
                if (proc.isActive()) {
                    proc.addPending(this);
                } else if (proc.waitingFor != null) {
                    proc.waitingFor.addPending(this);
                } else
                    continue;
                return false;
            }
        }
        return true;
    }

    /**
     * Used to check whether the current procedure is allowed to perform.
     *
     * @param type The procedure type of the specified procedure.
     *
     * @return {@code true} if the procedure type does not affect the run of this procedure.
     *
     * @see #isAllowed(MeshProcedure)
     */
    public boolean isAllowed(Class<? extends MeshProcedure> type) {
        // The default allows every type.
        return true;
    }

    /**
     * @return the procedure type used in {@link #isAllowed(Class)} to determine if the procedure is allowed to execute.
     */
    protected Class<? extends MeshProcedure> getType() {
        return getClass();
    }

    /**
     * @return {@code true} if the destination is the same or belongs to the destination of the specified procedure.
     *
     * @see #isDstSame(Object)
     */
    public boolean isDstSame(MeshProcedure proc) {
        return isDstSame(proc.getDst());
    }

    /**
     * @return {@code true} if the destination is the same or belongs to the specified object.
     *
     * @see #isDstSame(MeshProcedure)
     */
    public boolean isDstSame(Object dst) {
        Object thisDst = getDst();
        // The same object, including both null, counts as the same destination.
        if (thisDst == dst)
            return true;
        // Only one side null means different destinations.
        if (thisDst == null || dst == null)
            return false;

        Class<?> thisType = thisDst.getClass();
        Class<?> type = dst.getClass();
        // Same class compares with equals(). Otherwise a Node, Element or Model matches when one
        // contains the other. A Model without an Element matches nothing.
        if (thisType.equals(type)) {
            return thisDst.equals(dst);
        } else if (thisDst instanceof MeshNode) {
            if (dst instanceof MeshElement) {
                return thisDst.equals(((MeshElement) dst).getNode());
            } else if (dst instanceof MeshModel) {
                MeshModel model = (MeshModel) dst;
                return model.getElement() != null && thisDst.equals(model.getElement().getNode());
            }
        } else if (thisDst instanceof MeshElement) {
            if (dst instanceof MeshNode) {
                return ((MeshElement) thisDst).getNode().equals(dst);
            } else if (dst instanceof MeshModel) {
                return thisDst.equals(((MeshModel) dst).getElement());
            }
        } else if (thisDst instanceof MeshModel) {
            if (dst instanceof MeshNode) {
                MeshModel model1 = (MeshModel) thisDst;
                return model1.getElement() != null && model1.getElement().getNode().equals(dst);
            } else if (dst instanceof MeshElement) {
                MeshModel model1 = (MeshModel) thisDst;
                return model1.getElement() != null && model1.getElement().equals(dst);
            }
        }
        return false;
    }

    /**
     * @return the procedure's destination or {@code null} if it has no fixed destination.
     */
    public Object getDst() {
        return null;
    }

    /**
     * Must process <code>msg</code> (e.g. mark the corresponding request message as received).
     *
     * @param msg acknowledgement mesh message to process
     * @return true if message has been processed
     */
    protected abstract boolean process(MeshMessage msg);

    /**
     * The Opcode of the mesh message to send.
     *
     * @return the Opcode.
     */
    protected abstract int getOpcode();

    protected int getAckOpcode() {
        // Without a spec there is no acknowledgement, so the step finishes right after sending.
        return currentSpec == null ? -1 : currentSpec.getAckOpcode();
    }

    /**
     * The mesh message to be sent.
     *
     * @return the mesh message.
     */
    protected abstract MeshMessage getMessage();

    /**
     * The span of time in which the message must be received.
     *
     * @return time in ms.
     */
    protected int getMessageTimeout() {
        // 10000 ms per transmission. Overriding with -1 disables the timeout and retransmission.
        return 10000;
    }

    /**
     * Used to check whether the current procedure is required or not.
     *
     * @return {@code true} if the current operation should be performed.
     *  The default implementation always returns {@code true}.
     */
    public boolean isRequired() {
        return true;
    }

    /**
     * Is called if the mesh message sent does not receive an acknowledgement.
     */
    protected Runnable messageTimeout = new Runnable() {
        @Override
        public void run() {
            Log.e(TAG, "Timeout: " + logID);

            // count starts at 0. The first timeout makes it 1 and resends. The second makes it 2
            // and fails with TIMEOUT, after two transmissions in all.
            if (++count < 2) {
                sendMessage();
                handler.postDelayed(messageTimeout, getMessageTimeout());
            } else {
                Log.e(TAG, "Reached max transmissions: " + logID);
                error = TIMEOUT;
                complete();
            }
        }
    };
}
