package com.alveno.blemeshlib.procedure.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.client.GenericLevelClient;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.generic.GenericLevelSet;
import com.alveno.blemeshlib.message.generic.GenericLevelStatus;
import com.alveno.blemeshlib.model.generic.GenericLevelServerModel;
import com.alveno.blemeshlib.state.TransitionTime;

/**
 * Mesh procedure for Generic Level Set / Generic Level Status / Generic Level Set Unacknowledged.
 */
public class GenericLevelSetProc extends GenericLevelProcType {

	/** Level value. */
	private int level;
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
	 * @param genericLevelClient Generic Level client.
	 * @param model Mesh model.
	 * @param level Level value.
	 * @param ack If true, Acknowledged message is sent.
	 */
	public GenericLevelSetProc(GenericLevelClient genericLevelClient, GenericLevelServerModel model, int level, boolean ack) {
		// Zero transition time and zero delay, with a new TID drawn from the model through the
		// millisecond constructor.
		this(genericLevelClient, model, level, 0, 0, ack);
	}

	/**
	 * Creates a new Mesh procedure.
	 * @param genericLevelClient Generic Level client.
	 * @param model Mesh model.
	 * @param level Level value.
	 * @param transitionTimeMs Transition Time value, in milliseconds.
	 * @param delayMs Delay value, in milliseconds.
	 * @param ack If true, Acknowledged message is sent.
	 */
	public GenericLevelSetProc(GenericLevelClient genericLevelClient, GenericLevelServerModel model, int level, int transitionTimeMs, int delayMs, boolean ack) {
		// Delay is sent in 5 ms steps
		this(genericLevelClient, model, level, model.getNextTid(), new TransitionTime(transitionTimeMs), delayMs / 5, ack);
	}

	/**
	 * Creates a new Mesh procedure.
	 * @param genericLevelClient Generic Level client.
	 * @param model Mesh model.
	 * @param level Level value.
	 * @param tid Transaction Identifier value.
	 * @param transitionTime Transition Time value.
	 * @param delay Delay value.
	 * @param ack If true, Acknowledged message is sent.
	 */
	public GenericLevelSetProc(GenericLevelClient genericLevelClient, GenericLevelServerModel model, int level, int tid, TransitionTime transitionTime, int delay, boolean ack) {
		// Acknowledged and unacknowledged Sets use different opcodes. This constructor takes the
		// TID as given and does not advance the model's counter, so a caller can repeat a
		// transaction's TID.
		super(genericLevelClient, model, ack ? MeshProfile.Opcode.GenericLevelSet : MeshProfile.Opcode.GenericLevelSetUnacknowledged);
		this.level = level;
		this.tid = tid;
		this.transitionTime = transitionTime;
		// The delay is already in 5 ms steps here; the millisecond constructor turns 12 ms into 2,
		// dropping the 2 ms remainder.
		this.delay = delay;
		this.ack = ack;
	}

	@Override
	protected MeshMessage getMessage() {
		// The ack flag goes into the message as well as choosing the opcode above.
		GenericLevelSet message = new GenericLevelSet(level, tid, transitionTime, delay, ack);
		message.setDst(model);
		return message;
	}

	@Override
	protected boolean process(MeshMessage message) {
		if (message.getSrc() != model.getAddress())
			return false;
		client.onGenericLevelStatus((GenericLevelStatus) message);
		return true;
	}
}
