package com.alveno.blemeshlib.message.sensor;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/** Sent by a Sensor Client to get the sensor data for all sensors or for a single sensor of an element. */
public class SensorGet extends MeshMessage {

	public static final String TAG = "SensorGet";

	/* Mesh message specification */
	public final static int OPCODE = 0x8231, RX_MODEL = 0x1100, TX_MODEL = 0x1102, ACK = 0x52;
	public final static boolean ACKNOWLEDGED = true;
	public final static String NAME = "Sensor Get";
	/**
	 * ACK 0x52 makes SensorStatus the awaited reply. The request is sent by the client model
	 * 0x1102 and handled by the server model 0x1100.
	 */
	public final static MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, SensorGet.class);

	/* Getters */
	@Override
	public MeshProfile.MessageSpec getSpec() {
		// There is only one spec, because Sensor Get is always acknowledged.
		return SPEC;
	}

	/* Constructor */
	public SensorGet(MeshPDU pdu) {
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
