package com.alveno.blemeshlib.message.sensor;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/** Sent by a Sensor Client to get the column specified by the property ID. */
public class SensorColumnGet extends MeshMessage {

	public static final String TAG = "SensorColumnGet";

	/* Mesh message specification */
	public final static int OPCODE = 0x8232, RX_MODEL = 0x1100, TX_MODEL = 0x1102, ACK = 0x53;
	public final static boolean ACKNOWLEDGED = true;
	public final static String NAME = "Sensor Column Get";
	/**
	 * ACK 0x53 ties this request to SensorColumnStatus as its reply. Unlike the cadence and
	 * setting requests, the receiving model here is 0x1100.
	 */
	public final static MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, SensorColumnGet.class);

	/* Getters */
	@Override
	public MeshProfile.MessageSpec getSpec() {
		// There is only one spec, because Column Get is always acknowledged.
		return SPEC;
	}

	/* Constructor */
	public SensorColumnGet(MeshPDU pdu) {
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
