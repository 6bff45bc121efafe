package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.MeshUtils;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.state.TransitionTime;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Light Lightness Set message.
 * <p>The Light Lightness Set is an acknowledged message used to set the <i>Light Lightness Actual</i> state of an
 * element.</p>
 * 
 * <p>The response to a Light Lightness Set message is a Light Lightness Status message.</p>
 * 
 * @see LightLightnessGet
 * @see LightLightnessStatus
 */
public class LightLightnessSet extends MeshMessage {

	public static final String TAG = "LightLightnessSet";

	public static final String NAME = "Light Lightness Set";
	public static final String NAME_NACK = "Light Lightness Set Unacknowledged";
	/**
	 * ACK is the opcode of LightLightnessStatus, so an acknowledged Set is answered by that
	 * status. The unacknowledged opcode gets no reply.
	 */
	public static final int OPCODE = 0x824c, OPCODE_NACK = 0x824d, ACK = 0x824e;
	public static final boolean ACK_OPTIONAL = true;
	/**
	 * TX_MODEL sends this message and RX_MODEL receives it. LightLightnessStatus uses the same
	 * pair swapped.
	 */
	public static final int TX_MODEL = 0x1302, RX_MODEL = 0x1300;
	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL,
																 LightLightnessSet.class);
	/**
	 * This spec is built without ACK, so a message sent with OPCODE_NACK expects no reply.
	 */
	public static final MeshProfile.MessageSpec SPEC_NACK = new MeshProfile.MessageSpec(NAME_NACK, OPCODE_NACK, TX_MODEL, RX_MODEL,
																		  LightLightnessSet.class);

	/**
	 * Lightness (2 bytes) plus TID (1 byte) gives 3. The full form adds one transition-time byte
	 * and one delay byte, for 5.
	 */
	private static final int SHORT_MESSAGE_LENGTH = 2 + 1;
	private static final int FULL_MESSAGE_LENGTH = SHORT_MESSAGE_LENGTH + 2;

	private int lightness;
	private int tid;
	private TransitionTime transitionTime;
	private int delay;

	/**
	 * Light Lightness Set message constructor.
	 * 
	 * @param lightness Lightness value.
	 * @param tid Transaction identifier.
	 */
	public LightLightnessSet(int lightness, int tid) {
		// Uses the acknowledged opcode by default.
		this(lightness, tid, true);
	}

	/**
	 * Light Lightness Set message constructor.
	 * 
	 * @param lightness Lightness value.
	 * @param tid Transaction identifier.
	 * @param ack Whether an acknowledged or unacknowledged message is required.
	 */
	public LightLightnessSet(int lightness, int tid, boolean ack) {
		super(ack ? OPCODE : OPCODE_NACK);
		this.lightness = lightness;
		this.tid = tid;
		pack();
	}

	/**
	 * Light Lightness Set message constructor.
	 * 
	 * @param lightness Lightness value.
	 * @param tid Transaction identifier.
	 * @param transitionTime Transition time in units of 100 milliseconds.
	 * @param delay Delay in milliseconds.
	 */
	public LightLightnessSet(int lightness, int tid, int transitionTime, int delay) {
		this(lightness, tid, transitionTime, delay, true);
	}

	/**
	 * Light Lightness Set message constructor.
	 * 
	 * @param lightness Lightness value.
	 * @param tid Transaction identifier.
	 * @param transitionTime Transition time in units of 100 milliseconds.
	 * @param delay Delay in milliseconds.
	 * @param ack Whether an acknowledged or unacknowledged message is required.
	 */
	public LightLightnessSet(int lightness, int tid, int transitionTime, int delay, boolean ack) {
		// Integer division to 5 ms steps drops the remainder, so 12 ms becomes 2 (10 ms). The
		// result is then limited to 0..255.
		this(lightness, tid, new TransitionTime(transitionTime), delay / 5, ack);
	}

	/**
	 * Light Lightness Set message constructor.
	 * 
	 * @param lightness Lightness value.
	 * @param tid Transaction identifier.
	 * @param transitionTimeRaw Transition time.
	 * @param delayRaw Raw delay in units of 5 milliseconds.
	 * @param ack Whether an acknowledged or unacknowledged message is required.
	 */
	public LightLightnessSet(int lightness, int tid, TransitionTime transitionTimeRaw, int delayRaw, boolean ack) {
		super(ack ? OPCODE : OPCODE_NACK);
		this.lightness = lightness;
		this.tid = tid;
		this.transitionTime = transitionTimeRaw;
		// Delay is sent as one byte, so it is held to 0..255 steps (up to 1275 ms).
		this.delay = MeshUtils.applyRange(delayRaw, 0, 255);
		pack();
	}

	/**
	 * Light Lightness Set message constructor.
	 * 
	 * @param message Request PDU to parse.
	 */
	public LightLightnessSet(MeshPDU message) {
		super(message);
	}

	@Override
	public MeshProfile.MessageSpec getSpec() {
		// The opcode chosen at construction decides which spec applies.
		return opcode == OPCODE_NACK ? SPEC_NACK : SPEC;
	}

	@Override
	public void unpack() {}

	@Override
	public byte[] pack() {
		// Transition time and delay are written together or not at all. A null transitionTime
		// gives the 3-byte form.
		ByteBuffer bb = ByteBuffer.allocate(transitionTime != null ? FULL_MESSAGE_LENGTH : SHORT_MESSAGE_LENGTH).order(ByteOrder.LITTLE_ENDIAN);
		// Writes the low 16 bits of lightness, then the low 8 bits of tid, little-endian. For
		// example, 0x1234 is sent as 34 12.
		bb.putShort((short) lightness).put((byte) tid);
		if (transitionTime != null)
			bb.put(transitionTime.pack()).put((byte) delay);
		return parameters = bb.array();
	}

	/**
	 * Retrieves the Light Lightness value.
	 * @return the Light Lightness value.
	 */
	public int getLightness() {
		return lightness;
	}

	/**
	 * Retrieves the Transaction identifier.
	 * @return the Transaction identifier.
	 */
	public int getTid() {
		return tid;
	}

	/**
	 * Retrieves the Transition Time value.
	 * @return the Transition Time value.
	 */
	public int getTransitionTime() {
		// transitionTime is null when the message was built without a transition time.
		return transitionTime.getTime();
	}

	/**
	 * Retrieves the raw Transition Time value.
	 * @return the raw Transition Time value.
	 */
	public TransitionTime getTransitionTimeRaw() {
		return transitionTime;
	}

	/**
	 * Retrieves the Delay value.
	 * @return the Delay value.
	 */
	public int getDelay() {
		// Delay is stored in 5 ms steps, so a raw value of 2 reads back as 10 ms.
		return delay * 5;
	}

	/**
	 * Retrieves the raw Delay value.
	 * @return the raw Delay value.
	 */
	public int getDelayRaw() {
		return delay;
	}

}
