package com.alveno.blemeshlib.message.sensor;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * A Sensor Server uses this message to send a report about a single column of
 * the sensor data series.
 */
public class SensorColumnStatus extends MeshMessage {

	public static final String TAG = "SensorColumnStatus";

	/* Mesh message specification */
	public final static int OPCODE = 0x53, RX_MODEL = 0x1102, TX_MODEL = 0x1100;
	public final static boolean ACKNOWLEDGED = false;
	public final static String NAME = "Sensor Column Status";
	/**
	 * This is sent without ACK because it answers SensorColumnGet, whose ACK equals this OPCODE.
	 * The models are the reverse of that request: it goes from 0x1100 to 0x1102.
	 */
	public final static MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, SensorColumnStatus.class);

	/* Getters */
	@Override
	public MeshProfile.MessageSpec getSpec() {
		return SPEC;
	}

	/* Constructor */
	public SensorColumnStatus(MeshPDU pdu) {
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
