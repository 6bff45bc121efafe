package com.alveno.blemeshlib.message.generic;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/** Bluetooth Mesh Generic Power Last Get Message (acknowledged). */
public class GenericPowerLastGet extends MeshMessage {
	public static final String TAG = "GenericPowerLastGet";

	public static final boolean ACKNOWLEDGED = true;

	/** Supported by Generic Power Level server models. */
	public static final int RX_MODEL = 0x1009;
	/** Supported by Generic Power Level client models. */
	public static final int TX_MODEL = 0x100B;
	public static final int OPCODE = 0x8219;
	public static final int ACK = GenericPowerLastStatus.OPCODE;
	public static final String NAME = "Generic Power Last Get";

	/**
	 * Client 0x100B asks server 0x1009; the reply is Generic Power Last Status, 0x821A.
	 */
	public static final MeshProfile.MessageSpec SPEC =
			new MeshProfile.MessageSpec(NAME, OPCODE, GenericPowerLastStatus.OPCODE, TX_MODEL, RX_MODEL, GenericPowerLastGet.class);

	/**
	 * Used for received PDUs; this constructor sets no fields itself.
	 */
	public GenericPowerLastGet(MeshPDU pdu) {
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
