/*
 * Describes the acknowledged Scheduler Action Get message as one MessageSpec, returned by getSpec
 * regardless of the opcode field.
 */
package com.alveno.blemeshlib.message.scheduler;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Scheduler Action Get.
 */
public class SchedulerActionGet extends MeshMessage {

	/**
	 * Scheduler Action Get spec.
	 */
	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(SchedulerActionGet.NAME, SchedulerActionGet.OPCODE, SchedulerActionGet.ACK, SchedulerActionGet.TX_MODEL, SchedulerActionGet.RX_MODEL, SchedulerActionGet.class);

	public static final String TAG = "SchedulerActionGet";

	public static final String NAME = "Scheduler Action Get";

	public static final int OPCODE = 0x8248;

	/**
	 * True, and accordingly SPEC is built with the six-argument constructor that includes ACK.
	 */
	public static final boolean ACKNOWLEDGED = true;

	/**
	 * Equals SchedulerActionStatus.OPCODE, the reply; SchedulerActionSet names the same one.
	 */
	public static final int ACK = 0x005F;

	/**
	 * TX and RX are the reverse of SchedulerActionStatus's pair, and RX differs from
	 * SchedulerActionSet's 0x1207.
	 */
	public static final int TX_MODEL = 0x1208;

	public static final int RX_MODEL = 0x1206;

	public SchedulerActionGet(MeshPDU pdu) {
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
