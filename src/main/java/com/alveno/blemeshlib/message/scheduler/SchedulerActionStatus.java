/*
 * Describes Scheduler Action Status, the reply named by SchedulerActionGet and SchedulerActionSet,
 * as one MessageSpec that getSpec always returns.
 */
package com.alveno.blemeshlib.message.scheduler;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Scheduler Action Status.
 */
public class SchedulerActionStatus extends MeshMessage {

	/**
	 * Scheduler Action Status spec.
	 */
	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(SchedulerActionStatus.NAME, SchedulerActionStatus.OPCODE, SchedulerActionStatus.TX_MODEL, SchedulerActionStatus.RX_MODEL, SchedulerActionStatus.class);

	public static final String TAG = "SchedulerActionStatus";

	public static final String NAME = "Scheduler Action Status";

	public static final int OPCODE = 0x005F;

	/**
	 * False; SPEC is built with the five-argument constructor, which takes no reply opcode.
	 */
	public static final boolean ACKNOWLEDGED = false;

	/**
	 * Sent from 0x1206 to 0x1208, the reverse of SchedulerActionGet, so the reply returns to the
	 * requester's model.
	 */
	public static final int TX_MODEL = 0x1206;

	public static final int RX_MODEL = 0x1208;

	public SchedulerActionStatus(MeshPDU pdu) {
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
		return SPEC;
	}
}
