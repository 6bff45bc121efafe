package com.alveno.blemeshlib.message.sensor;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/** An element whose model inherits the Sensor Server uses this message to send requested Sensor Descriptor state to a remote element. */
public class SensorDescriptorStatus extends MeshMessage {

	public static final String TAG = "SensorDescriptorStatus";

	/* Mesh message specification */
	public final static int OPCODE = 0x51, RX_MODEL = 0x1102, TX_MODEL = 0x1100;
	public final static boolean ACKNOWLEDGED = false;
	public final static String NAME = "Sensor Descriptor Status";
	/**
	 * No ACK is passed because this message answers SensorDescriptorGet, whose ACK is 0x51. The
	 * sender is model 0x1100 and the receiver is 0x1102, the mirror of the request.
	 */
	public final static MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, SensorDescriptorStatus.class);

	/* Getters */
	@Override
	public MeshProfile.MessageSpec getSpec() {
		return SPEC;
	}

	/* Constructor */
	public SensorDescriptorStatus(MeshPDU pdu) {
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
