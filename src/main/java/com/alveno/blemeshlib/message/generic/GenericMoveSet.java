package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.MeshUtils;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.state.TransitionTime;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Mesh Model Generic Move Set message.
 */
public class GenericMoveSet extends MeshMessage {

    public static final String NAME = "Generic Move Set";
    public static final int OPCODE = 0x820B;
    public static final String NAME_NACK = "Generic Move Set Unacknowledged";
    public static final int OPCODE_NACK = 0x820C;
    public static final int RX_MODEL = 0x1002;
    public static final int TX_MODEL = 0x1003;
    public static final boolean ACK_OPTIONAL = true;
    /**
     * The acknowledged Move Set is answered with a GenericLevelStatus.
     */
    public static final int ACK = GenericLevelStatus.OPCODE;
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, GenericMoveSet.class);
    public static final MeshProfile.MessageSpec SPEC_NACK = new MeshProfile.MessageSpec(NAME_NACK, OPCODE_NACK, TX_MODEL, RX_MODEL, GenericMoveSet.class);
    public static final String TAG = "GenericMoveSet";

    /** Delta change of Level state */
    private int delta;
    /** Transaction ID */
    private int tid;
    /** Time, Resolution, and Transition Step */
    private TransitionTime transitionTime;
    /** Message execution delay in 5 millisecond steps */
    private int delay;

    /**
     * Creates a Generic Move Set acknowledged message with null transition parameters.
     *
     * @param delta delta change of Level state
     * @param tid transaction ID
     */
    public GenericMoveSet(int delta, int tid) {
        this(delta, tid, true);
    }

    /**
     * Creates a Generic Move Set message with null transition parameters.
     *
     * @param delta delta change of Level state
     * @param tid transaction ID
     * @param acknowledged whether the message will be acknowledged
     */
    public GenericMoveSet(int delta, int tid, boolean acknowledged) {
        // The acknowledged flag only selects the opcode; the parameter layout is the same for both
        // variants.
        super(acknowledged ? OPCODE : OPCODE_NACK);
        this.delta = delta;
        this.tid = tid;
        // With no transition time, pack() produces the 3-byte form and the delay field is left
        // out.
        pack();
    }

    /**
     * Creates a Generic Move Set acknowledged message.
     *
     * @param delta delta change of Level state
     * @param tid transaction ID
     * @param time time that an element shall take to move the requested state
     * @param delay message execution delay in milliseconds
     */
    public GenericMoveSet(int delta, int tid, int time, int delay) {
        this(delta, tid, time, delay, true);
    }

    /**
     * Creates a Generic Move Set message.
     *
     * @param delta delta change of Level state
     * @param tid transaction ID
     * @param time time that an element shall take to move the requested state
     * @param delay message execution delay in milliseconds
     * @param acknowledged whether the message will be acknowledged
     */
    public GenericMoveSet(int delta, int tid, int time, int delay, boolean acknowledged) {
        // Milliseconds become 5 ms steps by integer division, which truncates. For example, 12 ms
        // becomes 2 steps (10 ms) and anything under 5 ms becomes 0.
        this(delta, tid, new TransitionTime(time), delay / 5, acknowledged);
    }

    /**
     * Creates a Generic Move Set message.
     * If the transition time is null, the delay is not sent.
     *
     * @param delta delta change of Level state
     * @param tid transaction ID
     * @param transitionTime time that an element shall take to move the requested state
     * @param delay message execution delay in 5 millisecond steps
     * @param acknowledged whether the message will be acknowledged
     */
    public GenericMoveSet(int delta, int tid, TransitionTime transitionTime, int delay, boolean acknowledged) {
        super(acknowledged ? OPCODE : OPCODE_NACK);
        this.delta = delta;
        this.tid = tid;
        this.transitionTime = transitionTime;
        // The delay is clamped to one byte, 0 to 255 steps, so at most 1275 ms. For example, 300
        // steps becomes 255.
        this.delay = MeshUtils.applyRange(delay, 0, 255);
        pack();
    }

    /**
     * Creates a Generic Move Set message from a PDU.
     *
     * @param pdu the contained PDU
     */
    public GenericMoveSet(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        return opcode == OPCODE_NACK ? SPEC_NACK : SPEC;
    }

    @Override
    public byte[] pack() {
        // Parameters are 3 bytes without a transition time and 5 bytes with one. The casts keep
        // only the low bits: delta 70000 is sent as 4464, and tid 256 as 0.
        ByteBuffer buffer = ByteBuffer.allocate(transitionTime != null ? 5 : 3).order(ByteOrder.LITTLE_ENDIAN);
        // Param1: Delta Level (16b)
        // Param2: Transaction Identifier (8b)
        buffer.putShort((short) delta).put((byte) tid);
        // Transition time and delay are sent together or not at all, so a delay given with a null
        // transition time is never transmitted.
        if (transitionTime != null) {
            // Param3: Transition Time (8b) (Optional)
            // Param4: Delay (8b) (Optional)
            buffer.put(transitionTime.pack()).put((byte) delay);
        }
        // The bytes are stored in parameters as well as returned, so the constructors leave the
        // message ready to send.
        return parameters = buffer.array();
    }

    @Override
    public void unpack() {

    }

    /**
     * @return the delta change of Level state
     */
    public int getDelta() {
        return delta;
    }

    /**
     * @return the transaction ID
     */
    public int getTid() {
        return tid;
    }

    /**
     * @return the time that an element shall take to move the requested state
     */
    public int getTransitionTime() {
        // This requires a transition time. For messages built without one, transitionTime is null
        // and this throws NullPointerException; check getTransitionTimeRaw first.
        return transitionTime.getTime();
    }

    /**
     * @return the transition time info
     */
    public TransitionTime getTransitionTimeRaw() {
        return transitionTime;
    }

    /**
     * @return the message execution delay in milliseconds
     */
    public int getDelay() {
        // Converts steps back to milliseconds. For example, 2 steps gives 10 ms, so this can
        // differ from the delay originally passed in.
        return delay * 5;
    }

    /**
     * @return the message execution delay in 5 millisecond steps
     */
    public int getDelayRaw() {
        return delay;
    }
}
