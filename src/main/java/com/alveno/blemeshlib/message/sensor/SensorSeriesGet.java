package com.alveno.blemeshlib.message.sensor;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Sent by a Sensor Client to get the Sensor Data state of all sensors or
 * a sensor of an element.
 */
public class SensorSeriesGet extends MeshMessage {

	public static final String TAG = "SensorSeriesGet";

	/* Mesh message specification */
	public final static int OPCODE = 0x8233, RX_MODEL = 0x1100, TX_MODEL = 0x1102, ACK = 0x54;
	public final static boolean ACKNOWLEDGED = true;
	public final static String NAME = "Sensor Series Get";
	/**
	 * ACK 0x54 ties this request to SensorSeriesStatus as its reply. It goes from client model
	 * 0x1102 to server model 0x1100.
	 */
	public final static MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, SensorSeriesGet.class);

	/* Getters */
	@Override
	public MeshProfile.MessageSpec getSpec() {
		// This is always the acknowledged spec, because no unacknowledged form exists.
		return SPEC;
	}

	/* Constructor */
	public SensorSeriesGet(MeshPDU pdu) {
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
