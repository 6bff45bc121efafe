package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/** Bluetooth Mesh Generic Power Default Status Message (unacknowledged). */
public class GenericPowerDefaultStatus extends MeshMessage {
	public static final String TAG = "GenericPowerDefaultStatus";

	public static final boolean ACKNOWLEDGED = false;

	/** Supported by Generic Power Level client models. */
	public static final int RX_MODEL = 0x100B;
	/** Supported by Generic Power Level server models. */
	public static final int TX_MODEL = 0x1009;
	public static final int OPCODE = 0x821C;
	public static final String NAME = "Generic Power Default Status";

	/**
	 * No reply opcode; it goes from server 0x1009 to client 0x100B and answers both Power Default
	 * Get and Set.
	 */
	public static final MeshProfile.MessageSpec SPEC =
			new MeshProfile.MessageSpec(NAME, OPCODE, TX_MODEL, RX_MODEL, GenericPowerDefaultStatus.class);

	public GenericPowerDefaultStatus(MeshPDU pdu) {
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
