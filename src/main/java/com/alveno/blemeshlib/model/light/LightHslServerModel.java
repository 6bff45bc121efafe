package com.alveno.blemeshlib.model.light;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshServerModel;
import com.alveno.blemeshlib.state.HSL;
import com.alveno.blemeshlib.state.TransitionTime;

/**
 * A Bluetooth Mesh 4871 - Light HSL Server Model.
 * 
 */
public class LightHslServerModel extends MeshServerModel {

	public static final String TAG = LightHslServerModel.class.getSimpleName();

	public static final String NAME = "Light HSL Server";
	public static final boolean SERVER = true;

	public static final int ID = 0x1307, TX_OPCODES[] = {0x8278, 0x827A, 0x827C, 0x827E}, RX_OPCODES[] = {0x826D, 0x8276, 0x8277, 0x8279, 0x827B, 0x827D};

	public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, LightHslServerModel.class);

	/**
	 * Every constructor sets this to a new HSL, so getHSL does not return null unless setHSL(null)
	 * is called.
	 */
	private HSL hsl;
	/**
	 * False until setHSL runs. readHSL and writeHSL leave it unchanged.
	 */
	private boolean validHSL;
	private HSL pendingHsl;
	private int tid;
	private TransitionTime remainingTime;

	/**
	 * All three constructors set hsl, and any new constructor must do the same or getHSL returns
	 * null.
	 */
	public LightHslServerModel() {
		super(ID);
		hsl = new HSL();
	}

	public LightHslServerModel(MeshElement element) {
		super(element, ID);
		hsl = new HSL();
	}

	public LightHslServerModel(MeshGroup group) {
		super(group, ID);
		hsl = new HSL();
	}

	@Override
	public MeshProfile.ModelSpec getSpec() {
		return SPEC;
	}

	/** @return Cached HSL value */
	public HSL getHSL() {
		return hsl;
	}

	/** Sets the HSL value of the model. Use {@link #writeHSL(HSL)} to set the HSL of the remote Server. */
	public void setHSL(HSL hsl) {
		// Keeps the given object itself and marks it valid. Any pending write is cleared because a
		// value is now set.
		this.hsl = hsl;
		validHSL = true;
		pendingHsl = null;
	}

	/** @return true if HSL is up to date, false if {@link #readHSL()} must be called */
	public boolean validHSL() {
		return validHSL;
	}

	/** Reads the HSL of the remote Server. */
	public void readHSL() {
		network.getLightHslClient().getHSL(this);
	}

	/** Writes the HSL to the remote Server. */
	public void writeHSL(HSL hsl) {
		// Recorded before the request is sent and kept until setHSL clears it.
		pendingHsl = hsl;
		network.getLightHslClient().setHSL(this, hsl);
	}

	/** @return HSL value that will be set or null if none is pending */
	public HSL getPendingHSL() {
		return pendingHsl;
	}

	/** @return Transaction ID that will be used for the next request */
	public int getTid() {
		return tid;
	}

	/** Sets the transaction ID that will be used for the next request */
	public void setTid(int tid) {
		this.tid = tid;
	}

	/** @return Current transaction ID and increments it for the next request */
	public int getNextTid() {
		// Post-increment, so with tid 5 this returns 5 and leaves 6. No wrapping is done here
		// other than int overflow.
		return tid++;
	}

	/** @return Remaining time of a HSL change */
	public TransitionTime getRemainingTime() {
		return remainingTime;
	}

	/** Sets the remaining time of a HSL change reported by the remote Server, or null if none is. */
	public void setRemainingTime(TransitionTime remainingTime) {
		this.remainingTime = remainingTime;
	}

	/** @return true if an HSL change indicated by {@link #getRemainingTime()} is in progress. */
	public boolean changingHSL() {
		return remainingTime != null;
	}
}
