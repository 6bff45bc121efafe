/*
 * Keeps a local copy of a level state: the stored level, a pending write, a transaction counter,
 * and an in-progress target with its remaining time. Reads and writes go out through the network's
 * level client, and setTarget arms a Handler timer that ends the transition by clearing
 * remainingTime.
 */
package com.alveno.blemeshlib.model.generic;

import android.os.Handler;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshServerModel;
import com.alveno.blemeshlib.state.TransitionTime;

/**
 * Generic Level Server Model implementation.
 *
 * Model ID: 0x1002
 */
public class GenericLevelServerModel extends MeshServerModel {

    public static final boolean SERVER = true;
    public static final int ID = 0x1002;
    public static final String NAME = "Generic Level Server";

    public static final String TAG = GenericLevelServerModel.class.getSimpleName();

    public static final int[] TX_OPCODES = {
        0x8208
    };
    public static final int[] RX_OPCODES = {
        0x8205,
        0x8206,
        0x8207,
        0x8209,
        0x820a,
        0x820b,
        0x820c
    };

    public static final MeshProfile.ModelSpec SPEC = new MeshProfile.ModelSpec(NAME, ID, SERVER, TX_OPCODES, RX_OPCODES, GenericLevelServerModel.class);

    /**
     * Starts at 0%, and validLevel stays false until setLevel runs.
     */
    private int level = Short.MIN_VALUE;
    private Integer pendingLevel;
    private boolean validLevel;
    private int tid;
    private int targetLevel;
    private TransitionTime remainingTime;

    private Runnable targetUpdate = new Runnable() {
        @Override
        public void run() {
            remainingTime = null;
        }
    };

    public GenericLevelServerModel(MeshElement element) {
        super(element, ID);
    }

    public GenericLevelServerModel(MeshGroup group) {
        super(group, ID);
    }

    public GenericLevelServerModel() {
        super(ID);
    }

    @Override
    public MeshProfile.ModelSpec getSpec() {
        return SPEC;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
        this.validLevel = true;
        this.pendingLevel = null;
    }

    public float getPercentage() {
        // Maps -32768..32767 onto 0..100; for example, level -1 gives 100*32767/65535, about
        // 49.999.
        return 100f * (level + 32768) / 0xffff;
    }

    public void setPercentage(float percentage) {
        // Inverse of getPercentage with truncation: 50 gives 3276750/100 = 32767.5, cast to 32767,
        // minus 32768 = -1. The input is not range-checked, so 150 yields 65534.
        setLevel((int) (percentage * 0xffff / 100) - 32768);
    }

    public boolean validLevel() {
        return validLevel;
    }

    public void readLevel() {
        network.getGenericLevelClient().getLevel(this);
    }

    public void writeLevel(int level) {
        // Set before sending and cleared only by setLevel, so it stays non-null from a write until
        // the next stored value.
        pendingLevel = level;
        network.getGenericLevelClient().setLevel(this, level);
    }

    public void writePercentage(float percentage) {
        writeLevel((int) (percentage * 0xffff / 100) - 32768);
    }

    public Integer getPendingLevel() {
        return pendingLevel;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int id) {
        tid = id;
    }

    public int getNextTid() {
        // Post-increment returns the current value and then advances it, so tid 0 returns 0 and
        // leaves 1.
        return tid++;
    }

    public void setTarget(int target, TransitionTime remainingTime) {
        Handler handler = network.getHandler();
        // Cancels any earlier timer first, so a previous transition cannot clear the remainingTime
        // of this one.
        handler.removeCallbacks(targetUpdate);
        targetLevel = target;
        this.remainingTime = remainingTime;
        // A null or unknown time arms no timer, so an unknown time keeps changingLevel true until
        // the next setTarget; getTime is used as a millisecond delay.
        if (remainingTime != null && !remainingTime.isUnknown()) {
            handler.postDelayed(targetUpdate, remainingTime.getTime());
        }
    }

    public int getTargetLevel() {
        return targetLevel;
    }

    public TransitionTime getRemainingTime() {
        return remainingTime;
    }

    public boolean changingLevel() {
        return remainingTime != null;
    }

}
