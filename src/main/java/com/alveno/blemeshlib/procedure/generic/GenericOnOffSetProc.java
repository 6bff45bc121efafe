package com.alveno.blemeshlib.procedure.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.GenericOnOffClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.generic.GenericOnOffSet;
import com.alveno.blemeshlib.message.generic.GenericOnOffStatus;
import com.alveno.blemeshlib.model.generic.GenericOnOffServerModel;
import com.alveno.blemeshlib.state.TransitionTime;

/**
 * Mesh procedure for Generic OnOff Set / Generic OnOff Status / Generic OnOff Set Unacknowledged.
 */
public class GenericOnOffSetProc extends GenericOnOffProcType {

	/** State value. */
	private int state;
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
	 * @param genericOnOffClient Generic OnOff client.
	 * @param model Mesh model.
	 * @param on State value.
	 * @param ack If true, Acknowledged message is sent.
	 */
	public GenericOnOffSetProc(GenericOnOffClient genericOnOffClient, GenericOnOffServerModel model, boolean on, boolean ack) {
		// Zero transition time and zero delay, with a new TID drawn from the model through the
		// millisecond constructor.
		this(genericOnOffClient, model, on, 0, 0, ack);
	}

	/**
	 * Creates a new Mesh procedure.
	 * @param genericOnOffClient Generic OnOff client.
	 * @param model Mesh model.
	 * @param on State value.
	 * @param transitionTimeMs Transition Time value, in milliseconds.
	 * @param delayMs Delay value, in milliseconds.
	 * @param ack If true, Acknowledged message is sent.
	 */
	public GenericOnOffSetProc(GenericOnOffClient genericOnOffClient, GenericOnOffServerModel model, boolean on, int transitionTimeMs, int delayMs, boolean ack) {
		// Delay is sent in 5 ms steps
		this(genericOnOffClient, model, on ? 1 : 0, model.getNextTid(), new TransitionTime(transitionTimeMs), delayMs / 5, ack);
	}

	/**
	 * Creates a new Mesh procedure.
	 * @param genericOnOffClient Generic OnOff client.
	 * @param model Mesh model.
	 * @param state State value (1 for on, 0 for off).
	 * @param tid Transaction Identifier value.
	 * @param transitionTime Transition Time value.
	 * @param delay Delay value.
	 * @param ack If true, Acknowledged message is sent.
	 */
	public GenericOnOffSetProc(GenericOnOffClient genericOnOffClient, GenericOnOffServerModel model, int state, int tid, TransitionTime transitionTime, int delay, boolean ack) {
		// Acknowledged and unacknowledged Sets use different opcodes. This constructor takes the
		// TID as given and does not advance the model's counter, so a caller can repeat a
		// transaction's TID.
		super(genericOnOffClient, model, ack ? MeshProfile.Opcode.GenericOnOffSet : MeshProfile.Opcode.GenericOnOffSetUnacknowledged);
		// The state is passed on as given; only the boolean constructors limit it to 1 or 0.
		this.state = state;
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
		GenericOnOffSet message = new GenericOnOffSet(state, tid, transitionTime, delay, ack);
		message.setDst(model);
		return message;
	}

	@Override
	protected boolean process(MeshMessage message) {
		if (message.getSrc() != model.getAddress())
			return false;
		client.onGenericOnOffStatus((GenericOnOffStatus) message);
		return true;
	}
}
