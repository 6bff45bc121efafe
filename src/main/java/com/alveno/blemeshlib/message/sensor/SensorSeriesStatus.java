package com.alveno.blemeshlib.message.sensor;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/** A Sensor Server uses this message to send a report about a series of columns in the sensor data series. */
public class SensorSeriesStatus extends MeshMessage {

	public static final String TAG = "SensorSeriesStatus";

	/* Mesh message specification */
	public final static int OPCODE = 0x54, RX_MODEL = 0x1102, TX_MODEL = 0x1100;
	public final static boolean ACKNOWLEDGED = false;
	public final static String NAME = "Sensor Series Status";
	/**
	 * There is no ACK because this is the reply to SensorSeriesGet, whose ACK equals 0x54. The
	 * models are swapped relative to that request.
	 */
	public final static MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, SensorSeriesStatus.class);

	/* Getters */
	@Override
	public MeshProfile.MessageSpec getSpec() {
		return SPEC;
	}

	/* Constructor */
	public SensorSeriesStatus(MeshPDU pdu) {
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
