/*
 * Describes the acknowledged Scene Register Get message as one MessageSpec built from the
 * constants below; getSpec always returns it.
 */
package com.alveno.blemeshlib.message.scene;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Scene Register Get.
 */
public class SceneRegisterGet extends MeshMessage {

	/**
	 * Scene Register Get spec.
	 */
	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(SceneRegisterGet.NAME, SceneRegisterGet.OPCODE, SceneRegisterGet.ACK, SceneRegisterGet.TX_MODEL, SceneRegisterGet.RX_MODEL, SceneRegisterGet.class);

	public static final String TAG = "SceneRegisterGet";

	public static final String NAME = "Scene Register Get";

	public static final int OPCODE = 0x8244;

	public static final boolean ACKNOWLEDGED = true;

	/**
	 * Equals SceneRegisterStatus.OPCODE, the reply this request names; SceneStore and SceneDelete
	 * name it too.
	 */
	public static final int ACK = 0x8245;

	/**
	 * Shares TX and RX models with SceneGet, the other request received by 0x1203.
	 */
	public static final int TX_MODEL = 0x1205;

	public static final int RX_MODEL = 0x1203;

	public SceneRegisterGet(MeshPDU pdu) {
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
		return SPEC;
	}
}
