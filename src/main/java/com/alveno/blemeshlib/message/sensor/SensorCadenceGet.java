package com.alveno.blemeshlib.message.sensor;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/** Sent by a Sensor Client to get the cadence values for a sensor about the state of an element. */
public class SensorCadenceGet extends MeshMessage {

	public static final String TAG = "SensorCadenceGet";

	/* Mesh message specification */
	public final static int OPCODE = 0x8234, RX_MODEL = 0x1101, TX_MODEL = 0x1102, ACK = 0x57;
	public final static boolean ACKNOWLEDGED = true;
	public final static String NAME = "Sensor Cadence Get";
	/**
	 * Passing ACK makes this a request that waits for the message with opcode 0x57,
	 * SensorCadenceStatus. The client sends from TX_MODEL to a server on RX_MODEL.
	 */
	public final static MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, SensorCadenceGet.class);

	/* Getters */
	@Override
	public MeshProfile.MessageSpec getSpec() {
		// This is always the acknowledged spec, because Get has no unacknowledged form.
		return SPEC;
	}

	/* Constructor */
	public SensorCadenceGet(MeshPDU pdu) {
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
