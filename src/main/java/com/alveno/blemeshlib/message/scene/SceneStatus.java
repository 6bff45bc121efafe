/*
 * Describes Scene Status, the reply named by SceneGet and SceneRecall, as one MessageSpec that
 * getSpec always returns.
 */
package com.alveno.blemeshlib.message.scene;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Scene Status.
 */
public class SceneStatus extends MeshMessage {

	/**
	 * Scene Status spec.
	 */
	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(SceneStatus.NAME, SceneStatus.OPCODE, SceneStatus.TX_MODEL, SceneStatus.RX_MODEL, SceneStatus.class);

	public static final String TAG = "SceneStatus";

	public static final String NAME = "Scene Status";

	public static final int OPCODE = 0x005E;

	/**
	 * False, matching a SPEC built without a reply opcode.
	 */
	public static final boolean ACKNOWLEDGED = false;

	/**
	 * TX and RX are the reverse of SceneGet's, so the reply travels back the way the request came.
	 */
	public static final int TX_MODEL = 0x1203;

	public static final int RX_MODEL = 0x1205;

	public SceneStatus(MeshPDU pdu) {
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
