/*
 * Builds the parameter bytes for a saturation set request, either acknowledged or unacknowledged.
 * Each value constructor records the saturation and a transaction id, and optionally a transition
 * time and a delay, then calls pack. pack writes them little-endian into the inherited parameters
 * array. getSpec returns the spec that matches the opcode fixed at construction. The delay is kept
 * in raw 5 ms steps; getDelay multiplies it back into milliseconds, while getDelayRaw returns the
 * step count.
 */
package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.MeshUtils;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.state.TransitionTime;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LightHslSaturationSet extends MeshMessage {

	public static final String NAME = "Light HSL Saturation Set";
	public static final String NAME_NACK = "Light HSL Saturation Set Unacknowledged";

	public static final int RX_MODEL = 0x130B;
	public static final int TX_MODEL = 0x1309;

	public static final int OPCODE = 0x8273;
	public static final int OPCODE_NACK = 0x8274;
	public static final int ACK = 0x8275;

	public static final boolean ACK_OPTIONAL = true;

	public static final String TAG = "LightHslSaturationSet";

	/**
	 * Only SPEC receives the ACK opcode; SPEC_NACK is constructed without one.
	 */
	public static final MeshProfile.MessageSpec SPEC =
			new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, LightHslSaturationSet.class);

	public static final MeshProfile.MessageSpec SPEC_NACK =
			new MeshProfile.MessageSpec(NAME_NACK, OPCODE_NACK, TX_MODEL, RX_MODEL, LightHslSaturationSet.class);

	/**
	 * Long form: saturation (2 bytes), tid (1), transition time (1), delay (1). Short form:
	 * saturation and tid only. The length 5 fits exactly one byte from TransitionTime.pack.
	 */
	private static final int FULL_MESSAGE_LENGTH = 5;
	private static final int SHORT_MESSAGE_LENGTH = 3;

	private int saturation;
	private int tid;
	private TransitionTime transitionTime;
	private int delay;

	public LightHslSaturationSet(int saturation, int tid) {
		this(saturation, tid, true);
	}

	/**
	 * With no transition time set, pack falls to the 3-byte layout and no delay byte is written.
	 */
	public LightHslSaturationSet(int saturation, int tid, boolean acknowledge) {
		super(acknowledge ? OPCODE : OPCODE_NACK);
		this.saturation = saturation;
		this.tid = tid;
		pack();
	}

	public LightHslSaturationSet(int saturation, int tid, int transitionTimeMS, int delayMS) {
		this(saturation, tid, transitionTimeMS, delayMS, true);
	}

	// Delay is encoded in 5 ms steps.
	public LightHslSaturationSet(int saturation, int tid, int transitionTimeMS, int delayMS, boolean acknowledge) {
		// Milliseconds are divided down to 5 ms steps with truncation, so 49 ms becomes 9 steps,
		// reported later as 45 ms.
		this(saturation, tid, new TransitionTime(transitionTimeMS), delayMS / 5, acknowledge);
	}

	public LightHslSaturationSet(int saturation, int tid, TransitionTime transitionTime, int delayRaw, boolean acknowledge) {
		super(acknowledge ? OPCODE : OPCODE_NACK);
		this.saturation = saturation;
		this.tid = tid;
		this.transitionTime = transitionTime;
		// The range 0..255 matches the one byte the delay occupies in the packed form.
		this.delay = MeshUtils.applyRange(delayRaw, 0, 255);
		pack();
	}

	public LightHslSaturationSet(MeshPDU pdu) {
		super(pdu);
	}

	@Override
	public MeshProfile.MessageSpec getSpec() {
		// Any opcode other than OPCODE_NACK, including one taken from a PDU, selects SPEC.
		return opcode == OPCODE_NACK ? SPEC_NACK : SPEC;
	}

	@Override
	public void unpack() {}

	@Override
	public byte[] pack() {
		// Saturation is written as its low 16 bits, low byte first, so 0xABCD becomes CD AB; tid
		// keeps only its low 8 bits.
		ByteBuffer buffer = ByteBuffer.allocate(transitionTime != null ? FULL_MESSAGE_LENGTH : SHORT_MESSAGE_LENGTH)
				.order(ByteOrder.LITTLE_ENDIAN)
				.putShort((short) saturation)
				.put((byte) tid);
		// Only a non-null transitionTime adds the last two bytes, which keeps the buffer filled
		// exactly to the size chosen above.
		if (transitionTime != null)
			buffer.put(transitionTime.pack())
					.put((byte) delay);
		// Storing into the inherited field attaches the bytes to the message; the value
		// constructors rely on this by calling pack last.
		return parameters = buffer.array();
	}

	public int getSaturation() {
		return saturation;
	}

	public int getTid() {
		return tid;
	}

	public int getTransitionTime() {
		return transitionTime.getTime();
	}

	public TransitionTime getTransitionTimeRaw() {
		return transitionTime;
	}

	public int getDelay() {
		// A raw delay of 9 returns 45 ms.
		return delay * 5;
	}

	public int getDelayRaw() {
		return delay;
	}
}
