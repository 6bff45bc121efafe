package com.alveno.blemeshlib.message.sensor;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/** A Sensor Server uses this message to send sensor cadence information to a remote element. */
public class SensorCadenceStatus extends MeshMessage {

	public static final String TAG = "SensorCadenceStatus";

	/* Mesh message specification */
	public final static int OPCODE = 0x57, RX_MODEL = 0x1102, TX_MODEL = 0x1101;
	public final static boolean ACKNOWLEDGED = false;
	public final static String NAME = "Sensor Cadence Status";
	/**
	 * There is no ACK argument because this status is itself the reply to SensorCadenceGet and
	 * SensorCadenceSet. TX and RX models are swapped relative to those requests.
	 */
	public final static MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, SensorCadenceStatus.class);

	/* Getters */
	@Override
	public MeshProfile.MessageSpec getSpec() {
		return SPEC;
	}

	/* Constructor */
	public SensorCadenceStatus(MeshPDU pdu) {
		super(pdu);
	}

	/* Transform message fields to PDU data */
	@Override
	public byte[] pack() {
		return null;
	}

	/* Transform PDU data to message fields */
	@Override
	public void unpack() {
	}
}
