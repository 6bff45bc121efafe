package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.MeshUtils;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.state.TransitionTime;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Generic Delta Set/SetUnacknowledged message.
 */
public class GenericDeltaSet extends MeshMessage {

    public static final String TAG = "GenericDeltaSet";									//!< Message TAG.
    public static final String NAME = "Generic Delta Set";									//!< Set message name.
    public static final String NAME_NACK = "Generic Delta Set Unacknowledged";				//!< SetUnacknowledged message name.
    public static final boolean ACK_OPTIONAL = true;										//!< Response is optional for Set Acknowledged message.
    public static final int OPCODE = 0x8209;												//!< Set message opcode.
    public static final int OPCODE_NACK = 0x820A;											//!< SetUnacknowledged message opcode.
    public static final int TX_MODEL = 0x1003;												//!< Sender model id.
    public static final int RX_MODEL = 0x1002;												//!< Receiver model id.
    public static final int ACK = 0x8208;													//!< Acknowledgment opcode.

    /** Set message specification. */
    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL,
            GenericDeltaSet.class);

    /** SetUnacknowledged message specification. */
    public static final MeshProfile.MessageSpec SPEC_NACK = new MeshProfile.MessageSpec(NAME_NACK, OPCODE_NACK,
            TX_MODEL, RX_MODEL, GenericDeltaSet.class);

    /**
     * Signed 32-bit, sent whole as 4 bytes.
     */
    private int delta;					//!< Delta change.
    private int tid;					//!< Transaction id.
    private TransitionTime transitionTime;
    /**
     * Held in 5 ms units as sent; getDelay multiplies back to milliseconds.
     */
    private int delay;					//!< Message delay (in number of 5ms units).

    /**
     * Constructs a Generic Delta Set/SetUnacknowledged message.
     *
     * @param delta Delta change (X1 - X0).
     * @param tid Transaction id.
     */
    public GenericDeltaSet(int delta, int tid) {
        // Defaults to the acknowledged Set.
        this(delta, tid, true);
    }

    /**
     * Constructs a Generic Delta Set/SetUnacknowledged message.
     *
     * @param delta Delta change (X1 - X0).
     * @param tid Transaction id.
     * @param respond Response expected (Set/SetUnacknowledged).
     */
    public GenericDeltaSet(int delta, int tid, boolean respond) {
        // The opcode alone marks Set or SetUnacknowledged; getSpec reads it back to pick SPEC or
        // SPEC_NACK.
        super(respond ? OPCODE : OPCODE_NACK);
        this.delta = delta;
        this.tid = tid;
        // Must run after the fields are assigned, since pack() reads them. transitionTime stays
        // null here, so the 5-byte form is built.
        pack();
    }

    /**
     * Constructs a Generic Delta Set/SetUnacknowledged message.
     *
     * @param delta Delta change (X1 - X0).
     * @param tid Transaction id.
     * @param time Transition time (in milliseconds).
     * @param delay Message delay (in milliseconds).
     */
    public GenericDeltaSet(int delta, int tid, int time, int delay) {
        this(delta, tid, time, delay, true);
    }

    /**
     * Constructs a Generic Delta Set/SetUnacknowledged message.
     *
     * @param delta Delta change (X1 - X0).
     * @param tid Transaction id.
     * @param time Transition time (in milliseconds).
     * @param delay Message delay (in milliseconds).
     * @param respond Response expected (Set/SetUnacknowledged).
     */
    public GenericDeltaSet(int delta, int tid, int time, int delay, boolean respond) {
        // Integer division drops the remainder: a 1003 ms delay becomes 200 units (1000 ms).
        this(delta, tid, new TransitionTime(time), delay / 5, respond);
    }

    /**
     * Constructs a Generic Delta Set/SetUnacknowledged message.
     *
     * @param delta Delta change (X1 - X0).
     * @param tid Transaction id.
     * @param time Transition time.
     * @param delay Message delay (in number of 5ms units).
     * @param respond Response expected (Set/SetUnacknowledged).
     */
    public GenericDeltaSet(int delta, int tid, TransitionTime time, int delay, boolean respond) {
        super(respond ? OPCODE : OPCODE_NACK);
        this.delta = delta;
        this.tid = tid;
        // A null time is accepted; pack() then leaves out both the transition time and the delay.
        this.transitionTime = time;
        // Delay travels in one byte, so it is clamped to 0..255. 300 units becomes 255 (1275 ms),
        // and negatives become 0.
        this.delay = MeshUtils.applyRange(delay, 0, 255);
        pack();
    }

    /** Constructs a Generic Delta Set/SetUnacknowledged message from a received PDU. */
    public GenericDeltaSet(MeshPDU pdu) { super(pdu); }

    /** Received message specification. */
    @Override
    public MeshProfile.MessageSpec getSpec() { return opcode != OPCODE_NACK ? SPEC : SPEC_NACK; }

    /** Packs parameters. */
    @Override
    public byte[] pack() {
        // Layout is little-endian: 4-byte delta, 1-byte tid, then transition time and delay. 7 = 4
        // + 1 + 1 + 1, so transitionTime.pack() must return exactly one byte or put throws
        // BufferOverflowException.
        ByteBuffer data = ByteBuffer.allocate(transitionTime != null ? 7 : 5).order(ByteOrder.LITTLE_ENDIAN);
        // tid keeps only its low 8 bits: 300 goes out as 44.
        data.putInt(delta).put((byte) tid);
        // Transition time and delay are sent together or not at all; with a null transitionTime
        // only the 5-byte form is sent.
        if (transitionTime != null)
            data.put(transitionTime.pack()).put((byte) delay);
        // Stores the bytes in parameters as well as returning them, so the pack() call in each
        // constructor fills the payload.
        return this.parameters = data.array();
    }

    /** Unpacks parameters. */
    @Override
    public void unpack() { }

    /**
     * Gets delta change.
     *
     * @return Delta change.
     */
    public int getDelta() { return delta; }

    /**
     * Gets transaction id.
     *
     * @return Transaction id.
     */
    public int getTid() { return tid; }

    /**
     * Gets transition time (in milliseconds).
     *
     * @return Transition time (in milliseconds).
     */
    public int getTransitionTime() { return transitionTime.getTime(); }

    /**
     * Gets transition time.
     *
     * @return Transition time.
     */
    public TransitionTime getTransitionTimeRaw() { return transitionTime; }

    /**
     * Gets message delay (in milliseconds).
     *
     * @return Message delay (in milliseconds).
     */
    public int getDelay() { return delay * 5; }

    /**
     * Gets message delay (in number of 5ms units).
     *
     * @return Message delay (in number of 5ms units).
     */
    public int getDelayRaw() { return delay; }
}
