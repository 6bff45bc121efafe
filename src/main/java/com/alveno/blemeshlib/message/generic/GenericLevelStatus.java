package com.alveno.blemeshlib.message.generic;

import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.state.TransitionTime;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Mesh Model Generic Level Status message.
 * <p>
 * Reports the present level and, if a transition is in progress, the target level and the remaining time.
 */
public class GenericLevelStatus extends MeshMessage {

    public static final String NAME = "Generic Level Status";
    public static final int OPCODE = 0x8208;
    public static final int RX_MODEL = 0x1003;
    public static final int TX_MODEL = 0x1002;
    public static final boolean ACKNOWLEDGED = false;
    /**
     * The spec carries no ack opcode because this status is itself the reply; GenericMoveSet names
     * OPCODE as its ACK.
     */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, GenericLevelStatus.class);
    public static final String TAG = "GenericLevelStatus";

    /** Present level state */
    private int presentLevel;
    /** Target level state */
    private int targetLevel;
    /** Remaining time */
    private TransitionTime remainingTime;

    /**
     * Creates a new Generic Level Status message with no transition.
     *
     * @param presentLevel the present level state
     */
    public GenericLevelStatus(int presentLevel) {
        super(OPCODE);
        this.presentLevel = presentLevel;
        pack();
    }

    /**
     * Creates a new Generic Level Status message.
     *
     * @param presentLevel the present level state
     * @param targetLevel the target present level
     * @param remainingTime the time it will take to transition to the target level
     */
    public GenericLevelStatus(int presentLevel, int targetLevel, int remainingTime) {
        this(presentLevel, targetLevel, new TransitionTime(remainingTime));
    }

    /**
     * Creates a new Generic Level Status message.
     *
     * @param presentLevel the present level state
     * @param targetLevel the target present level
     * @param remainingTime the time it will take to transition to the target level
     */
    public GenericLevelStatus(int presentLevel, int targetLevel, TransitionTime remainingTime) {
        super(OPCODE);
        this.presentLevel = presentLevel;
        this.targetLevel = targetLevel;
        this.remainingTime = remainingTime;
        pack();
    }

    /**
     * Creates a Generic Level Status message from a PDU.
     *
     * @param pdu the contained PDU
     */
    public GenericLevelStatus(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return SPEC;
    }

    @Override
    public byte[] pack() {
        return null;
    }

    @Override
    public void unpack() {
        // Only two lengths are accepted: 2 bytes for the present level only, or 5 bytes for
        // present level, target level and remaining time. Any other length marks the message
        // invalid and leaves every field at its default, so remainingTime stays null.
        if (parameters.length != 2 && parameters.length != 5) {
            Log.e(TAG, "Invalid parameters length: " + parameters.length);
            invalid = true;
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(parameters).order(ByteOrder.LITTLE_ENDIAN);
        // getShort reads a signed 16-bit little-endian value, so levels range from -32768 to
        // 32767. For example, bytes 0x00 0x80 give -32768.
        presentLevel = buffer.getShort();
        /*
         * If the Remaining Time field is present:
         * - Param1: Present level
         * - Param2: Target level
         * - Param3: Remaining time
         * If the Remaining Time field is not present:
         * - Param1: Present level
         */
        if (parameters.length != 2) {
            targetLevel = buffer.getShort();
            // The remaining time is the single trailing byte, passed to TransitionTime as is.
            remainingTime = new TransitionTime(buffer.get());
        }
    }

    /**
     * @return the present level state
     */
    public int getPresentLevel() {
        return presentLevel;
    }

    /**
     * @return the target present level
     */
    public int getTargetLevel() {
        return targetLevel;
    }

    /**
     * @return the time it will take to transition to the target level
     */
    public TransitionTime getRemainingTime() {
        return remainingTime;
    }

    /**
     * @return true if the present state and/or the target state of the level is changing
     */
    public boolean changingLevel() {
        // remainingTime is null for the 2-byte form, for the one-argument constructor and after an
        // invalid length. All three cases report no change in progress.
        return remainingTime != null;
    }
}
