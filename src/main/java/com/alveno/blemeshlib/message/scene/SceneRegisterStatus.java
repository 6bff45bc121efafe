/*
 * Describes Scene Register Status, the reply named by SceneRegisterGet, SceneStore and
 * SceneDelete, as one MessageSpec that getSpec always returns.
 */
package com.alveno.blemeshlib.message.scene;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;

/**
 * Scene Register Status.
 */
public class SceneRegisterStatus extends MeshMessage {

	/**
	 * Scene Register Status spec.
	 */
	public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(SceneRegisterStatus.NAME, SceneRegisterStatus.OPCODE, SceneRegisterStatus.TX_MODEL, SceneRegisterStatus.RX_MODEL, SceneRegisterStatus.class);

	public static final String TAG = "SceneRegisterStatus";

	public static final String NAME = "Scene Register Status";

	public static final int OPCODE = 0x8245;

	/**
	 * False, and the spec is built with the five-argument constructor that takes no reply opcode.
	 */
	public static final boolean ACKNOWLEDGED = false;

	/**
	 * Models are swapped relative to the requests: sent from 0x1203 and received by 0x1205.
	 */
	public static final int TX_MODEL = 0x1203;

	public static final int RX_MODEL = 0x1205;

	public SceneRegisterStatus(MeshPDU pdu) {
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
