/*
 * Base type for mesh data messages. It holds the opcode, raw parameter bytes, addressing, TTL, key
 * and flags, and subclasses convert typed fields into parameters through pack and back again
 * through unpack. An outgoing message starts from an opcode, and its subclass fills the
 * parameters. An incoming one is built from a PDU, checked against MeshProfile and the subclass
 * spec, and then unpacked. After that, restore can resolve indexes against a MeshNetwork, and
 * setAckFor copies addressing from the message being answered.
 */
package com.alveno.blemeshlib.message;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.network.MeshDstAddress;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.network.MeshVirtualAddress;
import com.alveno.blemeshlib.procedure.MeshProcedure;
import com.alveno.blemeshlib.security.MeshKey;

/**
 * Data messages exchanged between mesh nodes.
 */
public class MeshMessage {

    protected MeshProcedure procedure;
    protected int opcode = -1;
    protected byte[] parameters;
    protected int src = 0;
    protected MeshDstAddress dst;
    /**
     * -1 is the default until set; setAckFor only ever overrides it with 0.
     */
    protected int ttl = -1;
    protected MeshKey key;
    protected boolean mic64;
    protected boolean forceSegmented;
    protected long timestamp;
    /**
     * Set by a failed check in the PDU constructor, unpack, restore or setInvalid; nothing here
     * clears it again.
     */
    protected boolean invalid;

    /**
     * The message this one answers; a non-null value makes isAck true.
     */
    protected MeshMessage ack;

    public MeshMessage(int opcode) {
        this.opcode = opcode;
    }

    public MeshMessage(int opcode, byte[] parameters) {
        this.opcode = opcode;
        this.parameters = parameters;
        unpack();
    }

    public MeshMessage(MeshPDU pdu) {
        this.src = pdu.getSrc();
        this.dst = (pdu.getVirtualAddress() == null) ? new MeshDstAddress(pdu.getDst()) : new MeshDstAddress(pdu.getVirtualAddress());
        this.ttl = pdu.getTTL();
        this.key = pdu.getKey();
        this.opcode = pdu.getOpcode();
        this.parameters = pdu.getParameters();
        // The opcode must be known to MeshProfile and, when the subclass has a spec, equal the
        // spec's opcode. getSpec dispatches to the subclass, which returns a static constant that
        // is already initialized. On a mismatch unpack is skipped, so subclass fields stay at
        // their defaults.
        if (!MeshProfile.isOpcodeValid(opcode) || (getSpec() != null && opcode != getSpec().getOpcode())) {
            invalid = true;
        } else
            unpack();
    }

    public MeshProcedure getProcedure() {
        return procedure;
    }

    public void setProcedure(MeshProcedure procedure) {
        this.procedure = procedure;
    }

    public int getOpcode() {
        return opcode;
    }

    public byte[] getParameters() {
        return parameters;
    }

    public byte[] pack() {
        return parameters;
    }

    public void unpack(byte[] parameters) {
        this.parameters = parameters;
        unpack();
    }

    public void unpack() {
    }

    /**
     * Whether the message has been successfully created (or unpacked).
     *
     * @return True if the message is valid.
     */
    public boolean isValid() {
        // A message built only from an opcode has null parameters until a subclass pack fills
        // them.
        return opcode != -1 && parameters != null && !invalid;
    }

    /**
     * Marks message as invalid.
     */
    public void setInvalid() {
        this.invalid = true;
    }

    /**
     * Whether the message spec declares that the message requires acknowledgment.
     *
     * @return True if the message has a spec and must be acknowledged.
     */
    public boolean isAcknowledged() {
        return getSpec() != null && getSpec().isAcknowledged();
    }

    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    public MeshDstAddress getDst() {
        return dst;
    }

    public void setDst(MeshDstAddress dst) {
        this.dst = dst;
    }

    public void setDst(MeshNode node) {
        this.dst = new MeshDstAddress(node);
    }

    public void setDst(MeshElement element) {
        this.dst = new MeshDstAddress(element);
    }

    public void setDst(MeshGroup group) {
        this.dst = new MeshDstAddress(group);
        // A key chosen earlier wins; the group key only fills an empty slot.
        if (key == null)
            key = group.getKey();
    }

    public void setDst(MeshModel model) {
        // A non-group model is addressed by its element and takes the model's first key when none
        // is set. A group model goes through setDst(MeshGroup), which may take the group key.
        if (!model.isGroupModel()) {
            setDst(model.getElement());
            if (key == null && !model.getKeys().isEmpty())
                key = model.getKeys().get(0);
        } else
            setDst(model.getGroup());
    }

    public void setDst(MeshVirtualAddress address) {
        this.dst = new MeshDstAddress(address);
    }

    public MeshKey getKey() {
        return key;
    }

    public void setKey(MeshKey key) {
        this.key = key;
    }

    public int getTTL() {
        return ttl;
    }

    public void setTTL(int ttl) {
        this.ttl = ttl;
    }

    public boolean isMic64() {
        return mic64;
    }

    public void setMic64(boolean mic64) {
        this.mic64 = mic64;
    }

    public boolean isForceSegmented() {
        return forceSegmented;
    }

    public void setForceSegmented(boolean forceSegmented) {
        this.forceSegmented = forceSegmented;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isAck() {
        return ack != null;
    }

    public void setAckFor(MeshMessage ack) {
        this.ack = ack;
        // The reply goes back to the sender of the acked message, under the same key and carrying
        // its timestamp.
        this.dst = new MeshDstAddress(this.ack.src);
        this.key = ack.key;
        this.timestamp = ack.timestamp;
        if (ack.ttl == 0) this.ttl = 0; // If acked message was sent with zero TTL use zero TTL in ack too.
    }

    /**
     * Does nothing here; subclasses resolve parsed indexes against the network and mark the
     * message invalid when a lookup fails.
     */
    public void restore(MeshNetwork network) {
    }

    /**
     * null means there is no spec, so the PDU constructor skips the opcode match and
     * isAcknowledged returns false.
     */
    public MeshProfile.MessageSpec getSpec() {
        return null;
    }
}
