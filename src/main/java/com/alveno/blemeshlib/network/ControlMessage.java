/*
 * Turns a received PDU into a control message: processPDU picks the class by opcode, and the
 * constructor copies the PDU's addresses, TTL, opcode and upper transport payload, then calls the
 * overridable unpack. Heartbeat overrides unpack to decode its three-byte payload. processPDU
 * returns null for unlisted opcodes or a wrong-length heartbeat.
 */
package com.alveno.blemeshlib.network;

import com.alveno.blemeshlib.MeshUtils;

public class ControlMessage {

    protected int src = 0;
    protected int dst = 0;
    protected int ttl = -1;
    protected int opcode = -1;
    protected byte[] parameters;

    public ControlMessage(MeshPDU pdu) {
        this.src = pdu.getSrc();
        this.dst = pdu.getDst();
        this.ttl = pdu.getTTL();
        this.opcode = pdu.getOpcode();
        this.parameters = pdu.getUpperTransportPDU();
        // unpack runs inside the superclass constructor, so any subclass field initializers would
        // run afterwards and overwrite its results; Heartbeat's fields have none.
        unpack();
    }

    public int getSrc() {
        return src;
    }

    public int getDst() {
        return dst;
    }

    public int getTTL() {
        return ttl;
    }

    public int getOpcode() {
        return opcode;
    }

    public byte[] getParameters() {
        return parameters;
    }

    public static ControlMessage processPDU(MeshPDU pdu) {
        ControlMessage msg = null;
        int opcode = pdu.getOpcode();
        byte[] param = pdu.getUpperTransportPDU();

        // Opcodes 1 to 9 give an undecoded ControlMessage; only 10 is decoded further.
        switch (opcode) {
            case 1:
                msg = new ControlMessage(pdu);
                break;
            case 2:
                msg = new ControlMessage(pdu);
                break;
            case 3:
                msg = new ControlMessage(pdu);
                break;
            case 4:
                msg = new ControlMessage(pdu);
                break;
            case 5:
                msg = new ControlMessage(pdu);
                break;
            case 6:
                msg = new ControlMessage(pdu);
                break;
            case 7:
                msg = new ControlMessage(pdu);
                break;
            case 8:
                msg = new ControlMessage(pdu);
                break;
            case 9:
                msg = new ControlMessage(pdu);
                break;
            case 10:
                // Any other payload length leaves msg null, which is returned.
                if (param.length == Heartbeat.LENGTH)
                    msg = new Heartbeat(pdu);
                break;
        }
        return msg;
    }

    protected void unpack() {
    }

    public static class Heartbeat extends ControlMessage {

        public static final int LENGTH = 3;

        private int initTTL;
        private int features;

        public Heartbeat(MeshPDU pdu) {
            super(pdu);
        }

        @Override
        protected void unpack() {
            // Keeps the low 7 bits of byte 0, so 0x85 gives initTTL 5; features comes from bytes 1
            // and 2.
            initTTL = parameters[0] & 0x7f;
            features = (int) MeshUtils.numberFromBytesBE(parameters, 1, 2);
        }

        public int getInitTTL() {
            return initTTL;
        }

        public int getFeatures() {
            return features;
        }
    }
}
