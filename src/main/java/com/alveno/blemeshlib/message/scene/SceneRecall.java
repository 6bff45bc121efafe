/*
 * Describes Scene Recall in acknowledged and unacknowledged forms, each a MessageSpec; getSpec
 * chooses by comparing the inherited opcode with OPCODE_NACK. Only the acknowledged spec is built
 * with ACK.
 */
package com.alveno.blemeshlib.message.scene;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Scene Recall.
 */
public class SceneRecall extends MeshMessage {

	/**
	 * Scene Recall spec.
	 */
	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(SceneRecall.NAME, SceneRecall.OPCODE, SceneRecall.ACK, SceneRecall.TX_MODEL, SceneRecall.RX_MODEL, SceneRecall.class);
	/**
	 * Scene Recall Unacknowledged spec.
	 */
	public static final MeshProfile.MessageSpec SPEC_NACK = new MeshProfile.MessageSpec(SceneRecall.NAME_NACK, SceneRecall.OPCODE_NACK, SceneRecall.TX_MODEL, SceneRecall.RX_MODEL, SceneRecall.class);

	public static final String TAG = "SceneRecall";

	public static final String NAME = "Scene Recall";

	public static final String NAME_NACK = "Scene Recall Unacknowledged";

	public static final int OPCODE = 0x8242;

	public static final int OPCODE_NACK = 0x8243;

	/**
	 * True because both forms exist: SPEC expects a reply, SPEC_NACK has none.
	 */
	public static final boolean ACK_OPTIONAL = true;

	/**
	 * Equals SceneStatus.OPCODE, unlike SceneStore and SceneDelete, which expect
	 * SceneRegisterStatus.
	 */
	public static final int ACK = 0x005E;

	public static final int TX_MODEL = 0x1205;

	public static final int RX_MODEL = 0x1203;

	public SceneRecall(MeshPDU pdu) {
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
		// 0x8243 gives SPEC_NACK; 0x8242 or any other value gives SPEC.
		return opcode == OPCODE_NACK ? SPEC_NACK : SPEC;
	}
}
