package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.MeshUtils;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.state.TransitionTime;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Light Lightness Linear Set message.<br><br>
 *
 * The Light Lightness Linear Set and the Light Lightness Linear Set Unacknowledged messages are used to set the Light Lightness Linear state of an element.<br>
 * The response to a Light Lightness Linear Set message is a Light Lightness Linear Status message.
 * No response is sent for the Light Lightness Linear Set Unacknowledged message.<br><br>
 *
 * <b>Message parameters:</b>
 * <ul>
 * <li><b>Lightness</b> (M) Target value of the Light Lightness Linear state</li>
 * <li><b>TID</b> (M) Transaction Identifier</li>
 * <li><b>TransitionTime</b> (O) If this field is present, the Delay field will also be present.</li>
 * <li><b>Delay</b> (O) Message execution delay in 5 millisecond steps</li>
 * </ul>
 *
 * @see LightLightnessLinearStatus
 */
public class LightLightnessLinearSet extends MeshMessage {
	
	public static final String TAG = "LightLightnessLinearSet";
	
	/** The message spec name. */
	public static final String NAME = "Light Lightness Linear Set";
	
	/** The message spec name (not acknowledged). */
	public static final String NAME_NACK = "Light Lightness Linear Set Unacknowledged";
	
	/** The message opcode. */
	public static final int OPCODE = 0x8250;
	
	/** The message opcode (not acknowledged). */
	public static final int OPCODE_NACK = 0x8251;
	
	/** The message response opcode (see {@link LightLightnessLinearStatus}) */
	public static final int ACK = 0x8252;
	
	/** The message length without the Transition Time and Delay fields (3 octets) */
	private static final int SHORT_MESSAGE_LENGTH = 3;
	
	/** The message full length (5 octets) */
	private static final int FULL_MESSAGE_LENGTH = 5;
	
	/** The message reception model. */
	public static final int RX_MODEL = 0x1300;
	
	/** The message generation model. */
	public static final int TX_MODEL = 0x1302;
	
	/** Specifies whether the message is acknowledged ({@value ACK_OPTIONAL}). */
	public static final boolean ACK_OPTIONAL = true;
	
	/** The message spec. */
	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, LightLightnessLinearSet.class);
	
	/** The message spec (not acknowledged). */
	public static final MeshProfile.MessageSpec SPEC_NACK = new MeshProfile.MessageSpec(NAME_NACK, OPCODE_NACK, TX_MODEL, RX_MODEL, LightLightnessLinearSet.class);
	
	/** The target lightness value. */
	private int lightness;
	
	/** The TID value. */
	private int tid;
	
	/** The transition time value. */
	private TransitionTime transitionTime;
	
	/** The delay value. */
	private int delay;
	
	/**
	 * Constructor.
	 * @param lightness     the target lightness value
	 * @param tid           the TID value
	 */
	public LightLightnessLinearSet(int lightness, int tid) {
		// Sends the acknowledged, short form. With no transition time, only lightness and TID are
		// packed (3 octets).
		this(lightness, tid, true);
	}
	
	/**
	 * Constructor.
	 * @param lightness     the target lightness value
	 * @param tid           the TID value
	 * @param acknowledged  specifies whether the message is acknowledged
	 */
	public LightLightnessLinearSet(int lightness, int tid, boolean acknowledged) {
		// transitionTime stays null here, so pack() emits the 3-octet form and delay is never
		// sent.
		super(acknowledged ? OPCODE : OPCODE_NACK);
		this.lightness = lightness;
		this.tid = tid;
		pack();
	}
	
	/**
	 * Constructor.
	 * @param lightness     the target lightness value
	 * @param tid           the TID value
	 * @param transition    the transition time in milliseconds
	 * @param delay         the delay in milliseconds (5 millisecond steps)
	 */
	public LightLightnessLinearSet(int lightness, int tid, int transition, int delay) {
		// Defaults to the acknowledged opcode. Transition and delay are given in milliseconds.
		this(lightness, tid, transition, delay, true);
	}
	
	/**
	 * Constructor.
	 * @param lightness      the target lightness value
	 * @param tid            the TID value
	 * @param transition     the transition time in milliseconds
	 * @param delay          the delay in milliseconds (5 millisecond steps)
	 * @param acknowledged   specifies whether the message is acknowledged
	 */
	public LightLightnessLinearSet(int lightness, int tid, int transition, int delay, boolean acknowledged) {
		// Delay is converted to 5 ms steps by integer division, so any remainder is dropped. For
		// example, 23 ms becomes 4 steps, which reads back as 20 ms.
		this(lightness, tid, new TransitionTime(transition), delay / 5, acknowledged);
	}
	
	/**
	 * Constructor.
	 * @param lightness         the target lightness value
	 * @param tid               the TID value
	 * @param transitionTime    the transition time
	 * @param delay             the delay in 5 millisecond steps (0-255)
	 * @param acknowledged      specifies whether the message is acknowledged
	 */
	public LightLightnessLinearSet(int lightness, int tid, TransitionTime transitionTime, int delay, boolean acknowledged) {
		super(acknowledged ? OPCODE : OPCODE_NACK);
		this.lightness = lightness;
		this.tid = tid;
		this.transitionTime = transitionTime;
		// Delay is kept within 0-255 steps, the range of its one-octet field. 255 steps is 1275
		// ms.
		this.delay = MeshUtils.applyRange(delay, 0, 255);
		// Encodes at construction. There are no setters, so parameters always matches the fields.
		pack();
	}
	
	public LightLightnessLinearSet(MeshPDU pdu) {
		super(pdu);
	}
	
	@Override
	public MeshProfile.MessageSpec getSpec() {
		// Any opcode other than OPCODE_NACK maps to the acknowledged spec.
		return opcode != OPCODE_NACK ? SPEC : SPEC_NACK;
	}
	
	@Override
	public void unpack() {
	}
	
	@Override
	public byte[] pack() {
		// Transition time and delay are sent together or not at all. The full form is 5 octets
		// (lightness 2, TID 1, transition 1, delay 1); the short form is 3.
		ByteBuffer buffer = ByteBuffer.allocate(transitionTime != null ? FULL_MESSAGE_LENGTH : SHORT_MESSAGE_LENGTH).order(ByteOrder.LITTLE_ENDIAN);
		// The casts keep only the low 16 bits of lightness and the low 8 bits of TID. For example,
		// TID 257 goes out as 1.
		buffer.putShort((short)lightness).put((byte)tid);
		if (transitionTime != null)
			buffer.put(transitionTime.pack()).put((byte)delay);
		return parameters = buffer.array();
	}
	
	/**
	 * Get the target lightness value.
	 * @return the target lightness value
	 */
	public int getLightness() {
		return lightness;
	}
	
	/**
	 * Get the TID value.
	 * @return the TID value
	 */
	public int getTid() {
		return tid;
	}
	
	/**
	 * Get the transition time value (in milliseconds).
	 * @return the transition time value (in milliseconds)
	 */
	public int getTransitionTime() {
		// Valid only when a transition time was given. Otherwise transitionTime is null and this
		// call cannot return a value.
		return transitionTime.getTime();
	}
	
	/**
	 * Get the transition time value.
	 * @return the transition time value
	 */
	public TransitionTime getTransitionTimeRaw() {
		return transitionTime;
	}
	
	/**
	 * Get the delay value (in milliseconds).
	 * @return the delay value (in milliseconds)
	 */
	public int getDelay() {
		// Converts steps back to milliseconds, so 4 steps gives 20 ms.
		return delay * 5;
	}
	
	/**
	 * Get the delay value.
	 * @return the delay value
	 */
	public int getDelayRaw() {
		// Raw step count, 0-255, as placed in the delay octet.
		return delay;
	}
}
