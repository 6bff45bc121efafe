/*
 * Builds Light HSL Default Set messages from an HSL value. The constructor picks the acknowledged
 * opcode or the unacknowledged opcode, stores the value and immediately calls pack, which
 * serialises the HSL into the inherited parameters array. getSpec maps the chosen opcode back to
 * SPEC or SPEC_NACK, and getHSL exposes the stored value.
 */
package com.alveno.blemeshlib.message.light;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.state.HSL;

public class LightHslDefaultSet extends MeshMessage {

    public static final String TAG = "LightHslDefaultSet";

    public static final String NAME = "Light HSL Default Set";
    public static final int OPCODE = 0x827f;
    public static final int ACK = 0x827c;
    public static final boolean ACK_OPTIONAL = true;
    public static final int LENGTH = 6;
    public static final int TX_MODEL = 0x1309;
    public static final int RX_MODEL = 0x1308;

    public static final MeshProfile.MessageSpec SPEC = new MeshProfile.MessageSpec(NAME, OPCODE, ACK, TX_MODEL, RX_MODEL, LightHslDefaultSet.class);

    public static final String NAME_NACK = "Light HSL Default Set Unacknowledged";
    public static final int OPCODE_NACK = 0x8280;

    public static final MeshProfile.MessageSpec SPEC_NACK = new MeshProfile.MessageSpec(NAME_NACK, OPCODE_NACK, TX_MODEL, RX_MODEL, LightHslDefaultSet.class);

    /**
     * This is set only by the HSL-taking constructors and is read by pack and getHSL.
     */
    private HSL hsl;

    public LightHslDefaultSet(HSL hsl) {
        this(hsl, true);
    }

    /**
     * For example, ack=true sends opcode 0x827f with a reply expected on 0x827c, while ack=false
     * sends 0x8280 with no reply.
     */
    public LightHslDefaultSet(HSL hsl, boolean ack) {
        super(ack ? OPCODE : OPCODE_NACK);
        this.hsl = hsl;
        // Runs after hsl is assigned, because pack reads it; the parameters are ready as soon as
        // construction ends.
        pack();
    }

    public LightHslDefaultSet(MeshPDU pdu) {
        super(pdu);
    }

    @Override
    public MeshProfile.MessageSpec getSpec() {
        // Exactly 0x8280 returns SPEC_NACK, and every other opcode returns SPEC.
        return opcode != OPCODE_NACK ? SPEC : SPEC_NACK;
    }

    @Override
    public void unpack() {
    }

    @Override
    public byte[] pack() {
        // Stores and returns the same array from hsl.pack(). hsl must be non-null here, or this
        // throws a NullPointerException.
        return this.parameters = hsl.pack();
    }

    public HSL getHSL() {
        return hsl;
    }
}
