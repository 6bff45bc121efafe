package com.alveno.blemeshlib.message.sensor;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Sent by a Sensor Client to get the values of a specified setting within a
 * sensor of an element.
 */
public class SensorSettingGet extends MeshMessage {

	public static final String TAG = "SensorSettingGet";

	/* Mesh message specification */
	public final static int OPCODE = 0x8236, RX_MODEL = 0x1101, TX_MODEL = 0x1102, ACK = 0x5B;
	public final static boolean ACKNOWLEDGED = true;
	public final static String NAME = "Sensor Setting Get";
	/**
	 * ACK 0x5B is also used by SensorSettingSet, so both requests are answered by
	 * SensorSettingStatus. The receiver is model 0x1101, not 0x1100.
	 */
	public final static MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, SensorSettingGet.class);

	/* Getters */
	@Override
	public MeshProfile.MessageSpec getSpec() {
		// There is only one spec, because Setting Get is always acknowledged.
		return SPEC;
	}

	/* Constructor */
	public SensorSettingGet(MeshPDU pdu) {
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
