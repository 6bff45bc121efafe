/*
 * Describes the acknowledged Scene Get message as a single MessageSpec, which getSpec returns
 * whatever the opcode.
 */
package com.alveno.blemeshlib.message.scene;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Scene Get.
 */
public class SceneGet extends MeshMessage {

	/**
	 * Scene Get spec.
	 */
	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(SceneGet.NAME, SceneGet.OPCODE, SceneGet.ACK, SceneGet.TX_MODEL, SceneGet.RX_MODEL, SceneGet.class);

	public static final String TAG = "SceneGet";

	public static final String NAME = "Scene Get";

	public static final int OPCODE = 0x8241;

	public static final boolean ACKNOWLEDGED = true;

	/**
	 * Equals SceneStatus.OPCODE, the expected reply; SceneRecall names the same one.
	 */
	public static final int ACK = 0x005E;

	/**
	 * TX and RX here are the reverse of SceneStatus's pair, matching a request one way and its
	 * status back.
	 */
	public static final int TX_MODEL = 0x1205;

	public static final int RX_MODEL = 0x1203;

	public SceneGet(MeshPDU pdu) {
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
