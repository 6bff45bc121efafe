/*
 * Describes Scene Store in acknowledged and unacknowledged forms as two MessageSpec constants;
 * getSpec picks one by comparing the inherited opcode with OPCODE_NACK.
 */
package com.alveno.blemeshlib.message.scene;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Scene Store.
 */
public class SceneStore extends MeshMessage {

	/**
	 * Scene Store spec.
	 */
	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(SceneStore.NAME, SceneStore.OPCODE, SceneStore.ACK, SceneStore.TX_MODEL, SceneStore.RX_MODEL, SceneStore.class);
	/**
	 * Scene Store Unacknowledged spec.
	 */
	public static final MeshProfile.MessageSpec SPEC_NACK = new MeshProfile.MessageSpec(SceneStore.NAME_NACK, SceneStore.OPCODE_NACK, SceneStore.TX_MODEL, SceneStore.RX_MODEL, SceneStore.class);

	/**
	 * SPEC and SPEC_NACK read these before their declarations; this holds only while each stays a
	 * constant variable, inlined at compile time.
	 */
	public static final String TAG = "SceneStore";

	public static final String NAME = "Scene Store";

	public static final String NAME_NACK = "Scene Store Unacknowledged";

	public static final int OPCODE = 0x8246;

	public static final int OPCODE_NACK = 0x8247;

	public static final boolean ACK_OPTIONAL = true;

	/**
	 * Equals SceneRegisterStatus.OPCODE; only SPEC carries it.
	 */
	public static final int ACK = 0x8245;

	public static final int TX_MODEL = 0x1205;

	public static final int RX_MODEL = 0x1204;

	public SceneStore(MeshPDU pdu) {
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
		// 0x8247 yields SPEC_NACK, while 0x8246 or any other value yields SPEC.
		return opcode == OPCODE_NACK ? SPEC_NACK : SPEC;
	}
}
