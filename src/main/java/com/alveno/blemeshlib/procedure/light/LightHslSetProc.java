package com.alveno.blemeshlib.procedure.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.LightHslClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.light.LightHslSet;
import com.alveno.blemeshlib.message.light.LightHslStatus;
import com.alveno.blemeshlib.model.light.LightHslServerModel;
import com.alveno.blemeshlib.state.HSL;
import com.alveno.blemeshlib.state.TransitionTime;

/**
 * Mesh procedure for Light HSL Set / Light HSL Status / Light HSL Set Unacknowledged.
 */
public class LightHslSetProc extends LightHslProcType {

	/** HSL value. */
	private HSL hsl;
	/** Transaction Identifier value. */
	private int tid;
	/** Transition Time value. */
	private TransitionTime transitionTime;
	/** Delay value. */
	private int delay;
	/** Acknowledged operation flag. */
	private boolean ack;

	/**
	 * Creates a new Mesh procedure.
	 * @param lightHslClient Light HSL client.
	 * @param model Mesh model.
	 * @param hsl HSL value.
	 * @param ack If true, Acknowledged message is sent.
	 */
	public LightHslSetProc(LightHslClient lightHslClient, LightHslServerModel model, HSL hsl, boolean ack) {
		// Zero transition time and zero delay, with a new TID drawn from the model through the
		// millisecond constructor.
		this(lightHslClient, model, hsl, 0, 0, ack);
	}

	/**
	 * Creates a new Mesh procedure.
	 * @param lightHslClient Light HSL client.
	 * @param model Mesh model.
	 * @param hsl HSL value.
	 * @param transitionTimeMs Transition Time value, in milliseconds.
	 * @param delayMs Delay value, in milliseconds.
	 * @param ack If true, Acknowledged message is sent.
	 */
	public LightHslSetProc(LightHslClient lightHslClient, LightHslServerModel model, HSL hsl, int transitionTimeMs, int delayMs, boolean ack) {
		// Delay is sent in 5 ms steps
		this(lightHslClient, model, hsl, model.getNextTid(), new TransitionTime(transitionTimeMs), delayMs / 5, ack);
	}

	/**
	 * Creates a new Mesh procedure.
	 * @param lightHslClient Light HSL client.
	 * @param model Mesh model.
	 * @param hsl HSL value.
	 * @param tid Transaction Identifier value.
	 * @param transitionTime Transition Time value.
	 * @param delay Delay value.
	 * @param ack If true, Acknowledged message is sent.
	 */
	public LightHslSetProc(LightHslClient lightHslClient, LightHslServerModel model, HSL hsl, int tid, TransitionTime transitionTime, int delay, boolean ack) {
		// Acknowledged and unacknowledged Sets use different opcodes. This constructor takes the
		// TID as given and does not advance the model's counter, so a caller can repeat a
		// transaction's TID.
		super(lightHslClient, model, ack ? MeshProfile.Opcode.LightHslSet : MeshProfile.Opcode.LightHslSetUnacknowledged);
		this.hsl = hsl;
		this.tid = tid;
		this.transitionTime = transitionTime;
		// The delay is already in 5 ms steps here; the millisecond constructor turns 12 ms into 2,
		// dropping the 2 ms remainder.
		this.delay = delay;
		this.ack = ack;
	}

	@Override
	protected MeshMessage getMessage() {
		// The ack flag goes into the message as well as choosing the opcode.
		LightHslSet message = new LightHslSet(hsl, tid, transitionTime, delay, ack);
		message.setDst(model);
		return message;
	}

	@Override
	protected boolean process(MeshMessage message) {
		if (message.getSrc() != model.getAddress())
			return false;
		client.onLightHslStatus((LightHslStatus) message);
		return true;
	}
}
