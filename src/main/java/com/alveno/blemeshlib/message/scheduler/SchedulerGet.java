/*
 * Describes the acknowledged Scheduler Get message as one MessageSpec that getSpec returns for any
 * opcode.
 */
package com.alveno.blemeshlib.message.scheduler;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Scheduler Get.
 */
public class SchedulerGet extends MeshMessage {

	/**
	 * Scheduler Get spec.
	 */
	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(SchedulerGet.NAME, SchedulerGet.OPCODE, SchedulerGet.ACK, SchedulerGet.TX_MODEL, SchedulerGet.RX_MODEL, SchedulerGet.class);

	public static final String TAG = "SchedulerGet";

	public static final String NAME = "Scheduler Get";

	public static final int OPCODE = 0x8249;

	/**
	 * True, matching a SPEC built with ACK.
	 */
	public static final boolean ACKNOWLEDGED = true;

	/**
	 * Equals SchedulerStatus.OPCODE, the reply to this request.
	 */
	public static final int ACK = 0x824A;

	/**
	 * Same TX and RX as SchedulerActionGet; SchedulerStatus uses the reverse pair.
	 */
	public static final int TX_MODEL = 0x1208;

	public static final int RX_MODEL = 0x1206;

	public SchedulerGet(MeshPDU pdu) {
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
