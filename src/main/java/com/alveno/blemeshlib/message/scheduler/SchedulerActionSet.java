/*
 * Describes Scheduler Action Set in acknowledged and unacknowledged forms, each a MessageSpec;
 * getSpec chooses by the inherited opcode. Only the acknowledged spec includes ACK, which is
 * SchedulerActionStatus.OPCODE.
 */
package com.alveno.blemeshlib.message.scheduler;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Scheduler Action Set.
 */
public class SchedulerActionSet extends MeshMessage {

	/**
	 * Scheduler Action Set spec.
	 */
	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(SchedulerActionSet.NAME, SchedulerActionSet.OPCODE, SchedulerActionSet.ACK, SchedulerActionSet.TX_MODEL, SchedulerActionSet.RX_MODEL, SchedulerActionSet.class);
	/**
	 * Scheduler Action Set Unacknowledged spec.
	 */
	public static final MeshProfile.MessageSpec SPEC_NACK = new MeshProfile.MessageSpec(SchedulerActionSet.NAME_NACK, SchedulerActionSet.OPCODE_NACK, SchedulerActionSet.TX_MODEL, SchedulerActionSet.RX_MODEL, SchedulerActionSet.class);

	/**
	 * The SPEC fields read these before their declarations, which is valid because each is a
	 * constant variable inlined at compile time.
	 */
	public static final String TAG = "SchedulerActionSet";

	public static final String NAME = "Scheduler Action Set";

	public static final String NAME_NACK = "Scheduler Action Set Unacknowledged";

	public static final int OPCODE = 0x0060;

	public static final int OPCODE_NACK = 0x0061;

	public static final boolean ACK_OPTIONAL = true;

	public static final int ACK = 0x005F;

	public static final int TX_MODEL = 0x1208;

	/**
	 * Unlike the Get messages of this package, which are received by 0x1206, Set is received by
	 * 0x1207.
	 */
	public static final int RX_MODEL = 0x1207;

	public SchedulerActionSet(MeshPDU pdu) {
		super(pdu);
	}

	@Override
	public void unpack() {
	}

	@Override
	public byte[] pack() {
		return null;
	}

	@Override
	public MeshProfile.MessageSpec getSpec() {
		// 0x0061 yields SPEC_NACK; 0x0060 or any other opcode yields SPEC.
		return opcode == OPCODE_NACK ? SPEC_NACK : SPEC;
	}
}
