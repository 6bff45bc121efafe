/*
 * Describes Scheduler Status, the reply named by SchedulerGet, as one MessageSpec that getSpec
 * always returns.
 */
package com.alveno.blemeshlib.message.scheduler;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Scheduler Status.
 */
public class SchedulerStatus extends MeshMessage {

	/**
	 * Scheduler Status spec.
	 */
	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(SchedulerStatus.NAME, SchedulerStatus.OPCODE, SchedulerStatus.TX_MODEL, SchedulerStatus.RX_MODEL, SchedulerStatus.class);

	/**
	 * SPEC above reads NAME, OPCODE and the models before their declarations; that works only
	 * while they stay constant variables.
	 */
	public static final String TAG = "SchedulerStatus";

	public static final String NAME = "Scheduler Status";

	public static final int OPCODE = 0x824A;

	/**
	 * False, matching a SPEC built without a reply opcode.
	 */
	public static final boolean ACKNOWLEDGED = false;

	/**
	 * Reverse of SchedulerGet's pair: sent from 0x1206, received by 0x1208.
	 */
	public static final int TX_MODEL = 0x1206;

	public static final int RX_MODEL = 0x1208;

	public SchedulerStatus(MeshPDU pdu) {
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
