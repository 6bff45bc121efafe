package com.alveno.blemeshlib.message.sensor;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Sent by a Sensor Server to send the settings of a sensor of an element as
 * a list of values of Sensor Setting Property IDs.
 */
public class SensorSettingsStatus extends MeshMessage {

	public static final String TAG = "SensorSettingsStatus";

	/* Mesh message specification */
	public final static int OPCODE = 0x58, RX_MODEL = 0x1102, TX_MODEL = 0x1101;
	public final static boolean ACKNOWLEDGED = false;
	public final static String NAME = "Sensor Settings Status";
	/**
	 * There is no ACK because this message is the reply to SensorSettingsGet, whose ACK is 0x58.
	 * The models mirror that request, from 0x1101 to 0x1102.
	 */
	public final static MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, SensorSettingsStatus.class);

	/* Getters */
	@Override
	public MeshProfile.MessageSpec getSpec() {
		return SPEC;
	}

	/* Constructor */
	public SensorSettingsStatus(MeshPDU pdu) {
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
