package com.alveno.blemeshlib.message.sensor;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Sent by a Sensor Client to get the Sensor Descriptor state of all
 * sensors or a sensor of an element.
 */
public class SensorDescriptorGet extends MeshMessage {

	public static final String TAG = "SensorDescriptorGet";

	/* Mesh message specification */
	public final static int OPCODE = 0x8230, RX_MODEL = 0x1100, TX_MODEL = 0x1102, ACK = 0x51;
	public final static boolean ACKNOWLEDGED = true;
	public final static String NAME = "Sensor Descriptor Get";
	/**
	 * ACK 0x51 makes SensorDescriptorStatus the reply awaited for this request. The request
	 * travels from client model 0x1102 to server model 0x1100.
	 */
	public final static MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, SensorDescriptorGet.class);

	/* Getters */
	@Override
	public MeshProfile.MessageSpec getSpec() {
		// This is always the single acknowledged spec, because no unacknowledged variant is
		// defined.
		return SPEC;
	}

	/* Constructor */
	public SensorDescriptorGet(MeshPDU pdu) {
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
