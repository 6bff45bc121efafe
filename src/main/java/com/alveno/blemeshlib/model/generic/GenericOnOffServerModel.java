package com.alveno.blemeshlib.model.generic;

import android.os.Handler;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshServerModel;
import com.alveno.blemeshlib.state.TransitionTime;

/**
 * Mesh Generic OnOff Server model.
 * 
 * @see GenericOnOffClientModel
 */
public class GenericOnOffServerModel extends MeshServerModel {

	public static final String TAG = "GenericOnOffServerModel";

	public static final String NAME = "Generic OnOff Server";
	public static final int ID = 0x1000;
	public static final boolean SERVER = true;

	public static final int[] RX_OPCODES = new int[] { 0x8201, 0x8202, 0x8203 };
	public static final int[] TX_OPCODES = new int[] { 0x8204 };

	public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES,
			GenericOnOffServerModel.class);

	private int state;
	private boolean validState;
	/**
	 * Null while no write is awaiting a reply. setState clears it, so any reported state replaces
	 * the pending write.
	 */
	private Boolean pendingState;
	private int tid;

	private TransitionTime remainingTime;
	private int targetState;
	/**
	 * Runs when the posted transition time elapses. Clearing remainingTime makes changingState()
	 * return false.
	 */
	private Runnable targetUpdate = new Runnable() {
		@Override
		public void run() {
			remainingTime = null;
		}
	};

	@Override
	public MeshProfile.ModelSpec getSpec() {
		return SPEC;
	}

	public GenericOnOffServerModel() {
		super(ID);
	}

	public GenericOnOffServerModel(MeshElement element) {
		super(element, ID);
	}

	public GenericOnOffServerModel(MeshGroup group) {
		super(group, ID);
	}

	/**
	 * Get the Generic OnOff state.
	 * 
	 * @return the state.
	 */
	public int getState() {
		return state;
	}

	/**
	 * Set the Generic OnOff state. This is not a new state to be written. To write a state, use
	 * {@link #writeState(boolean)}.
	 * 
	 * @param state The new state.
	 */
	public void setState(int state) {
		this.state = state;
		// Any state passed in is taken as valid. There is no way here to mark it invalid again.
		validState = true;
		pendingState = null;
	}

	/**
	 * Check if the current state is valid. (Set to <code>true</code> when the state is set.)
	 * 
	 * @return <code>true</code> if the state is valid.
	 */
	public boolean validState() {
		return validState;
	}

	/**
	 * Read the Generic OnOff state from the server.
	 */
	public void readState() {
		network.getGenericOnOffClient().getState(this);
	}

	/**
	 * Write a new Generic OnOff state to the server.
	 * 
	 * @param on The new state.
	 */
	public void writeState(boolean on) {
		// Set before sending, so getPendingState() already reports the value while the reply is
		// outstanding.
		pendingState = on;
		network.getGenericOnOffClient().setState(this, on);
	}

	/**
	 * Returns true if the state is on.
	 */
	public boolean isOn() {
		// Only 1 counts as on. Every other value of the int state reads as off.
		return state == 1;
	}

	/**
	 * Get the Generic OnOff state that has been written to the server.
	 * 
	 * @return the state; <code>null</code> if there is no pending state.
	 */
	public Boolean getPendingState() {
		return pendingState;
	}

	/**
	 * Get the Generic OnOff transaction ID.
	 * 
	 * @return the transaction ID.
	 */
	public int getTid() {
		return tid;
	}

	/**
	 * Set the Generic OnOff transaction ID.
	 * 
	 * @param tid The transaction ID.
	 */
	public void setTid(int tid) {
		this.tid = tid;
	}

	/**
	 * Get the next Generic OnOff transaction ID.
	 * 
	 * @return the next transaction ID.
	 */
	public int getNextTid() {
		// Post-increment: with tid at 5 this returns 5 and leaves 6 for the next call.
		return tid++;
	}

	/**
	 * Set the Generic OnOff target state.
	 * 
	 * @param targetState The target state.
	 * @param remainingTime The remaining time to reaching the target state.
	 */
	public void setTarget(int targetState, TransitionTime remainingTime) {
		Handler handler = network.getHandler();
		// Cancel the earlier timer first. Otherwise an older transition could clear remainingTime
		// for this newer target too soon.
		handler.removeCallbacks(targetUpdate);
		this.targetState = targetState;
		this.remainingTime = remainingTime;
		// A null time means changingState() is false at once. An unknown time posts no timer, so
		// changingState() stays true until the next setTarget.
		if (remainingTime != null && !remainingTime.isUnknown())
			handler.postDelayed(targetUpdate, remainingTime.getTime());
	}

	/**
	 * Get the Generic OnOff target state.
	 * 
	 * @return the target state.
	 */
	public int getTargetState() {
		return targetState;
	}

	/**
	 * Get the remaining time for the Generic OnOff target state to be reached.
	 * 
	 * @return the time; <code>null</code> if no time is available.
	 */
	public TransitionTime getRemainingTime() {
		return remainingTime;
	}

	/**
	 * Check if the Generic OnOff state is currently changing.
	 * 
	 * @return <code>true</code> if the state is changing.
	 */
	public boolean changingState() {
		return remainingTime != null;
	}

	/**
	 * Returns true if the target state is on.
	 */
	public boolean willBeOn() {
		return targetState == 1;
	}
}
