package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/** Bluetooth Mesh Generic Power Last Status Message (unacknowledged). */
public class GenericPowerLastStatus extends MeshMessage {
	public static final String TAG = "GenericPowerLastStatus";

	public static final boolean ACKNOWLEDGED = false;

	/** Supported by Generic Power Level client models. */
	public static final int RX_MODEL = 0x100B;
	/** Supported by Generic Power Level server models. */
	public static final int TX_MODEL = 0x1009;
	public static final int OPCODE = 0x821A;
	public static final String NAME = "Generic Power Last Status";

	/**
	 * No reply opcode; it goes from server 0x1009 to client 0x100B in answer to Power Last Get.
	 */
	public static final MeshProfile.MessageSpec SPEC =
			new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, GenericPowerLastStatus.class);

	public GenericPowerLastStatus(MeshPDU pdu) {
		super(pdu);
	}

	@Override
	public MeshProfile.MessageSpec getSpec() {
		return SPEC;
	}

	@Override
	public byte[] pack() {
		return null;
	}

	@Override
	public void unpack() {}
}
