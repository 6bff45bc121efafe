package com.alveno.blemeshlib.message.sensor;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Sent by a Sensor Client to get the sensor settings values of a sensor of an
 * element.
 */
public class SensorSettingsGet extends MeshMessage {

	public static final String TAG = "SensorSettingsGet";

	/* Mesh message specification */
	public final static int OPCODE = 0x8235, RX_MODEL = 0x1101, TX_MODEL = 0x1102, ACK = 0x58;
	public final static boolean ACKNOWLEDGED = true;
	public final static String NAME = "Sensor Settings Get";
	/**
	 * ACK 0x58 makes SensorSettingsStatus the reply to wait for. This request is sent from the
	 * client model 0x1102 to model 0x1101.
	 */
	public final static MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, SensorSettingsGet.class);

	/* Getters */
	@Override
	public MeshProfile.MessageSpec getSpec() {
		// This is always the single acknowledged spec, because no unacknowledged variant exists.
		return SPEC;
	}

	/* Constructor */
	public SensorSettingsGet(MeshPDU pdu) {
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
