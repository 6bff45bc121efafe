package com.alveno.blemeshlib.message.sensor;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Sent by a Sensor Client to set a sensor setting value of an element.
 */
public class SensorSettingSet extends MeshMessage {

	public static final String TAG = "SensorSettingSet";

	/* Mesh message specification */
	public final static int OPCODE = 0x59, RX_MODEL = 0x1101, TX_MODEL = 0x1102, ACK = 0x5B;
	public final static boolean ACK_OPTIONAL = true;
	public final static String NAME = "Sensor Setting Set", NAME_NACK = "Sensor Setting Set Unacknowledged";
	public final static int OPCODE_NACK = 0x5A;
	public final static MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, SensorSettingSet.class);
	/**
	 * The unacknowledged variant keeps this class and its models but carries no ACK, so no status
	 * reply is linked to it.
	 */
	public final static MeshProfile.MessageSpec SPEC_NACK = new MeshProfile.MessageSpec(NAME_NACK, OPCODE_NACK, TX_MODEL, RX_MODEL, SensorSettingSet.class);

	/* Getters */
	@Override
	public MeshProfile.MessageSpec getSpec() {
		// Any opcode other than OPCODE_NACK, including unknown values, resolves to the
		// acknowledged SPEC.
		return opcode != OPCODE_NACK ? SPEC : SPEC_NACK;
	}

	/* Constructor */
	public SensorSettingSet(MeshPDU pdu) {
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
