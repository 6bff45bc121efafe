package com.alveno.blemeshlib.message.sensor;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/** A Sensor Server uses this message to send a status report for a specified setting within a sensor of an element. */
public class SensorSettingStatus extends MeshMessage {

	public static final String TAG = "SensorSettingStatus";

	/* Mesh message specification */
	public final static int OPCODE = 0x5B, RX_MODEL = 0x1102, TX_MODEL = 0x1101;
	public final static boolean ACKNOWLEDGED = false;
	public final static String NAME = "Sensor Setting Status";
	/**
	 * No ACK is passed because this answers both SensorSettingGet and SensorSettingSet, which
	 * share ACK 0x5B. It is sent from model 0x1101 to 0x1102.
	 */
	public final static MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, SensorSettingStatus.class);

	/* Getters */
	@Override
	public MeshProfile.MessageSpec getSpec() {
		return SPEC;
	}

	/* Constructor */
	public SensorSettingStatus(MeshPDU pdu) {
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
