package com.alveno.blemeshlib.message.sensor;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Sent by a Sensor Client to set the cadence values for a sensor about the
 * state of an element.
 */
public class SensorCadenceSet extends MeshMessage {

	public static final String TAG = "SensorCadenceSet";

	/* Mesh message specification */
	public static final String NAME = "Sensor Cadence Set";
	/**
	 * 0x55 is a one-octet opcode, while the Get requests use two-octet 0x82xx values. ACK 0x57 is
	 * the SensorCadenceStatus reply.
	 */
	public static final int OPCODE = 0x55, RX_MODEL = 0x1101, TX_MODEL = 0x1102, ACK = 0x57;
	public static final boolean ACK_OPTIONAL = true;
	public final static String NAME_NACK = "Sensor Cadence Set Unacknowledged";
	public final static int OPCODE_NACK = 0x56;
	public final static MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, SensorCadenceSet.class);
	/**
	 * The unacknowledged form uses the same class and models. It omits ACK, so no status reply is
	 * expected for it.
	 */
	public final static MeshProfile.MessageSpec SPEC_NACK = new MeshProfile.MessageSpec(NAME_NACK, OPCODE_NACK, TX_MODEL, RX_MODEL, SensorCadenceSet.class);

	/* Getters */
	@Override
	public MeshProfile.MessageSpec getSpec() {
		// Every opcode except OPCODE_NACK, including unexpected values, maps to the acknowledged
		// SPEC.
		return opcode != OPCODE_NACK ? SPEC : SPEC_NACK;
	}

	/* Constructor */
	public SensorCadenceSet(MeshPDU pdu) {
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
