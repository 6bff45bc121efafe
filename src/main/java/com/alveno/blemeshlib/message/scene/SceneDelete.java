/*
 * Describes the Scene Delete message in its acknowledged and unacknowledged forms, one MessageSpec
 * each; getSpec picks between them from the inherited opcode field.
 */
package com.alveno.blemeshlib.message.scene;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Scene Delete.
 */
public class SceneDelete extends MeshMessage {

	/**
	 * Scene Delete spec.
	 */
	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(SceneDelete.NAME, SceneDelete.OPCODE, SceneDelete.ACK, SceneDelete.TX_MODEL, SceneDelete.RX_MODEL, SceneDelete.class);
	/**
	 * Scene Delete Unacknowledged spec.
	 */
	public static final MeshProfile.MessageSpec SPEC_NACK = new MeshProfile.MessageSpec(SceneDelete.NAME_NACK, SceneDelete.OPCODE_NACK, SceneDelete.TX_MODEL, SceneDelete.RX_MODEL, SceneDelete.class);

	/**
	 * These constants are read by the SPEC fields above before their declarations, which works
	 * because each is a constant variable whose value is inlined at compile time.
	 */
	public static final String TAG = "SceneDelete";

	public static final String NAME = "Scene Delete";

	public static final String NAME_NACK = "Scene Delete Unacknowledged";

	public static final int OPCODE = 0x829E;

	public static final int OPCODE_NACK = 0x829F;

	public static final boolean ACK_OPTIONAL = true;

	/**
	 * Same value as SceneRegisterStatus.OPCODE, so that is the expected reply; SPEC_NACK is built
	 * without it.
	 */
	public static final int ACK = 0x8245;

	public static final int TX_MODEL = 0x1205;

	public static final int RX_MODEL = 0x1204;

	public SceneDelete(MeshPDU pdu) {
		super(pdu);
	}

	@Override
	public void unpack() {
	}

	@Override
	public byte[] pack() {
		return null;
	}

	@Override
	public MeshProfile.MessageSpec getSpec() {
		// Any opcode but 0x829F, including 0x829E, gives SPEC.
		return opcode == OPCODE_NACK ? SPEC_NACK : SPEC;
	}
}
