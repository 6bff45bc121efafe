package com.alveno.blemeshlib.message.sensor;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/** Used by a Sensor Server to provide sensor data for all sensors or for a single sensor of an element. */
public class SensorStatus extends MeshMessage {

	public static final String TAG = "SensorStatus";

	/* Mesh message specification */
	public final static int OPCODE = 0x52, RX_MODEL = 0x1102, TX_MODEL = 0x1100;
	public final static boolean ACKNOWLEDGED = false;
	public final static String NAME = "Sensor Status";
	/**
	 * No ACK is passed because this status answers SensorGet, whose ACK equals 0x52. The sender is
	 * model 0x1100 and the receiver is 0x1102, reversing the request.
	 */
	public final static MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, SensorStatus.class);

	/* Getters */
	@Override
	public MeshProfile.MessageSpec getSpec() {
		return SPEC;
	}

	/* Constructor */
	public SensorStatus(MeshPDU pdu) {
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
