package com.alveno.blemeshlib.network;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.security.MeshKey;
import com.alveno.blemeshlib.security.NetKey;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import static com.alveno.blemeshlib.MeshProfile.createSeqAuth;
import static com.alveno.blemeshlib.MeshProfile.getSeqAuthFromSeqZero;
import static com.alveno.blemeshlib.MeshProfile.isOpcodeValid;
import static com.alveno.blemeshlib.MeshProfile.opcodeBytes;
import static com.alveno.blemeshlib.MeshProfile.opcodeFromBytes;
import static com.alveno.blemeshlib.MeshProfile.opcodeSize;
import static com.alveno.blemeshlib.MeshUtils.hex;
import static com.alveno.blemeshlib.MeshUtils.numberBytesBE3;
import static com.alveno.blemeshlib.MeshUtils.numberBytesBE4;
import static com.alveno.blemeshlib.MeshUtils.numberFromBytesBE;
import static com.alveno.blemeshlib.security.MeshSecurity.aesDecryptCCM;
import static com.alveno.blemeshlib.security.MeshSecurity.aesEncrypt;
import static com.alveno.blemeshlib.security.MeshSecurity.aesEncryptCCM;
import static java.nio.ByteOrder.BIG_ENDIAN;
import static java.util.Arrays.asList;

/**
 * Represents a mesh PDU.
 * <p>
 * Used to store the information needed to process a PDU.
 * Also provides the functionality to process it.
 */
public class MeshPDU {

    /**
     * Receives a PDU and an int error code for a failed send; within this class the callback is
     * only stored and returned, never invoked.
     */
    public static interface Callback {
        void onSendError(MeshPDU pdu, int error);
    }

    private Callback callback;

    /**
     * Set by the unpack, decrypt, segmenting and init steps when input is too short, inconsistent
     * or too large; no code here ever sets it back to false.
     */
    private boolean invalid;

    // Network
    private int ivIndex;
    private byte[] ivIndexBE;
    private int seq;
    private byte[] seqBE;
    /**
     * Source and destination are written as 16-bit big-endian shorts in nonces and headers, so
     * only the low 16 bits count.
     */
    private int src = 0;
    private int dst = 0;
    private boolean control;
    private boolean proxy;
    private boolean mic64;
    private boolean forceSegmented;
    /**
     * -1 means no TTL was chosen; setTTL masks to 7 bits because the top bit of the CTL/TTL byte
     * is the control flag.
     */
    private int ttl = -1;
    /**
     * Recomputed from ivIndex and seq each time either setter runs, so it always reflects the
     * latest pair.
     */
    private long seqAuth;

    // Access
    private int nid = -1;
    /**
     * Filled from the low 6 bits of the lower transport header of received access PDUs.
     */
    private int aid = -1;
    private boolean akf;
    private MeshKey key;
    /**
     * accessDecrypt reuses an existing nonce, while accessEncrypt always rebuilds it from the
     * current seq, src, dst and IV index.
     */
    private byte[] accessNonce;
    /**
     * When set, its UUID bytes are passed to CCM as extra authenticated data in both access
     * encryption and decryption.
     */
    private MeshVirtualAddress virtualAddress;
    private MeshMessage meshMessage;

    // Payload
    private int opcode = -1;
    private byte[] parameters;
    private byte[] message;
    private byte[] accessPDU;
    private byte[] upperTransportPDU;

    // Segmentation
    private boolean segmented;
    /**
     * pduSegments holds bare payload chunks; segments holds the same chunks each prefixed with its
     * four-byte segment header, ready to become lower transport PDUs.
     */
    private ArrayList<byte[]> pduSegments;
    private ArrayList<byte[]> segments;
    /**
     * SeqAuth of the segmented message; on transmit it is copied from seqAuth, on receive it is
     * derived from seqZero.
     */
    private long segSeqAuth;
    /**
     * Layout as packed by createSegments: bits 24-31 lower transport header, bit 23 SZMIC, bits
     * 10-22 SeqZero, bits 5-9 SegO, bits 0-4 SegN.
     */
    private int segHeader;
    private int seqZero;
    private int segO;
    private int segN;
    /**
     * Bitmask with one bit per expected segment; the message is complete when segBlockAck equals
     * it.
     */
    private int segAck;
    /**
     * Bit n set means segment n was received (reassembly) or acknowledged by the peer (transmit).
     */
    private int segBlockAck;
    private boolean obo;

    // Lower Transport
    private byte[] lowerTransportPDU;

    // Network
    private byte[] pecb;
    private byte[] networkObfuscated;
    private NetKey netKey;
    private byte[] networkNonce;
    /**
     * Plaintext of the network layer: two bytes of DST followed by the lower transport PDU.
     */
    private byte[] networkDecrypted;
    private byte[] networkEncrypted;
    private byte[] networkPDU;

    private ControlMessage controlMessage;

    /**
     * Used by createSegmentPDU and createSegmentAck, which fill the fields directly.
     */
    public MeshPDU() {
    }

    /**
     * Constructs a MeshPDU for proxy configuration messages.
     *
     * @param network network this PDU belongs to
     * @param netKey proxy key to use for the obfuscation/encryption
     * @param lowerTransportPDU lower transport PDU to use
     */
    public MeshPDU(MeshNetwork network, NetKey netKey, byte[] lowerTransportPDU) {
        initProxyConfigPDU(network, netKey, lowerTransportPDU);
    }

    /**
     * Constructs a MeshPDU for incoming network PDUs.
     *
     * @param network network this PDU belongs to
     * @param networkPDU network PDU to be parsed
     */
    public MeshPDU(MeshNetwork network, byte[] networkPDU) {
        initNetworkPDU(network, networkPDU);
    }

    public MeshPDU(MeshMessage meshMessage) {
        initAccessPDU(meshMessage);
    }

    public MeshPDU(ControlMessage controlMessage) {
        initControlMessage(controlMessage);
    }

    public MeshMessage getMeshMessage() {
        return meshMessage;
    }

    public void setMeshMessage(MeshMessage meshMessage) {
        // Re-runs the full access initialization, so the access PDU is repacked from the new
        // message.
        initAccessPDU(meshMessage);
    }

    public ControlMessage getControlMessage() {
        return controlMessage;
    }

    public void setControlMessage(ControlMessage controlMessage) {
        initControlMessage(controlMessage);
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean isValid() {
        return !invalid;
    }

    public int getIvIndex() {
        return ivIndex;
    }

    public void setIvIndex(int ivIndex) {
        this.ivIndex = ivIndex;
        // Updates the cached bytes and SeqAuth together so later nonces never mix an old IV index
        // with a new one.
        this.ivIndexBE = numberBytesBE4(ivIndex);
        this.seqAuth = createSeqAuth(ivIndex, seq);
    }

    public int getIvIndexLSB() {
        return ivIndex & 0x01;
    }

    public byte getIvIndexNid() {
        // First byte of a network PDU: the IV index parity bit in bit 7 and the net key id in the
        // lower bits; the net key must be set first.
        return (byte) ((getIvIndexLSB() << 7) | netKey.getId());
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
        // Only three bytes are kept, so bits above 24 of seq never reach the wire.
        this.seqBE = numberBytesBE3(seq);
        this.seqAuth = createSeqAuth(ivIndex, seq);
    }

    public long getSeqAuth() {
        return seqAuth;
    }

    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    public int getDst() {
        return dst;
    }

    public void setDst(int dst) {
        this.dst = dst;
    }

    public void setDst(MeshNode node) {
        setDst(node.getAddress());
    }

    public void setDst(MeshElement element) {
        setDst(element.getAddress());
    }

    public void setDst(MeshGroup group) {
        setDst(group.getAddress());
        // Unlike the other overloads, a group destination also replaces the key with the group's
        // key.
        this.key = group.getKey();
    }

    public void setDst(MeshVirtualAddress vaddr) {
        // Goes through setVirtualAddress so dst becomes the virtual address's 16-bit value and the
        // UUID is kept for encryption.
        setVirtualAddress(vaddr);
    }

    public int getTTL() {
        return ttl;
    }

    public void setTTL(int ttl) {
        // Masks to 7 bits; for example 200 (0xC8) is stored as 72 (0x48).
        this.ttl = ttl & 0x7F;
    }

    public boolean isProxy() {
        return proxy;
    }

    public void setProxy(boolean proxy) {
        this.proxy = proxy;
    }

    public boolean isControl() {
        return control;
    }

    public void setControl(boolean control) {
        this.control = control;
    }

    public byte getCtlTtl() {
        // For example a control PDU with TTL 5 gives 0x85, and an access PDU with TTL 5 gives
        // 0x05.
        return (byte) ((control ? 0x80 : 0) | (ttl & 0x7F));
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

    public int getNid() {
        return nid;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public boolean hasAkf() {
        return akf;
    }

    public void setAkf(boolean akf) {
        this.akf = akf;
    }

    public MeshKey getKey() {
        return key;
    }

    public void setKey(MeshKey key) {
        this.key = key;
    }

    public NetKey getNetKey() {
        return netKey;
    }

    public void setNetKey(NetKey netKey) {
        this.netKey = netKey;
    }

    public MeshVirtualAddress getVirtualAddress() {
        return virtualAddress;
    }

    public void setVirtualAddress(MeshVirtualAddress virtualAddress) {
        this.virtualAddress = virtualAddress;
        // A null virtual address also resets dst to 0.
        this.dst = virtualAddress != null ? virtualAddress.getAddress() : 0;
    }

    public int getOpcode() {
        return opcode;
    }

    public void setOpcode(int opcode) {
        this.opcode = opcode;
    }

    public byte[] getParameters() {
        return parameters;
    }

    public void setParameters(byte[] parameters) {
        this.parameters = parameters;
    }

    public byte[] getMessage() {
        return message;
    }

    public void setMessage(byte[] message) {
        this.message = message;
    }

    public byte[] getAccessPDU() {
        return accessPDU;
    }

    public void setAccessPDU(byte[] accessPDU) {
        this.accessPDU = accessPDU;
    }

    public byte[] getUpperTransportPDU() {
        return upperTransportPDU;
    }

    public void setUpperTransportPDU(byte[] upperTransportPDU) {
        this.upperTransportPDU = upperTransportPDU;
    }

    public byte[] getLowerTransportPDU() {
        return lowerTransportPDU;
    }

    public void setLowerTransportPDU(byte[] lowerTransportPDU) {
        this.lowerTransportPDU = lowerTransportPDU;
    }

    public boolean isSegmented() {
        return segmented;
    }

    public void setSegmented(boolean segmented) {
        this.segmented = segmented;
    }

    public ArrayList<byte[]> getPduSegments() {
        return pduSegments;
    }

    public void setPduSegments(ArrayList<byte[]> pduSegments) {
        this.pduSegments = pduSegments;
    }

    public ArrayList<byte[]> getSegments() {
        return segments;
    }

    public void setSegments(ArrayList<byte[]> segments) {
        this.segments = segments;
    }

    public long getSegSeqAuth() {
        return segSeqAuth;
    }

    public void setSegSeqAuth(long segSeqAuth) {
        this.segSeqAuth = segSeqAuth;
    }

    public int getSegHeader() {
        return segHeader;
    }

    public void setSegHeader(int segHeader) {
        this.segHeader = segHeader;
    }

    public int getSeqZero() {
        return seqZero;
    }

    public void setSeqZero(int seqZero) {
        this.seqZero = seqZero;
    }

    public int getSegO() {
        return segO;
    }

    public void setSegO(int segO) {
        this.segO = segO;
    }

    public int getSegN() {
        return segN;
    }

    public void setSegN(int segN) {
        this.segN = segN;
    }

    public int getSegCount() {
        // segN is the zero-based index of the last segment, so segN 3 means four segments.
        return segN + 1;
    }

    public int getSegBlockAck() {
        return segBlockAck;
    }

    public void setSegBlockAck(int segBlockAck) {
        this.segBlockAck = segBlockAck;
    }

    public boolean isObo() {
        return obo;
    }

    public void setObo(boolean obo) {
        this.obo = obo;
    }

    public byte[] getPecb() {
        return pecb;
    }

    public void setPecb(byte[] pecb) {
        this.pecb = pecb;
    }

    public byte[] getNetworkObfuscated() {
        return networkObfuscated;
    }

    public void setNetworkObfuscated(byte[] networkObfuscated) {
        this.networkObfuscated = networkObfuscated;
    }

    public byte[] getNetworkEncrypted() {
        return networkEncrypted;
    }

    public void setNetworkEncrypted(byte[] networkEncrypted) {
        this.networkEncrypted = networkEncrypted;
    }

    public byte[] getNetworkDecrypted() {
        return networkDecrypted;
    }

    public void setNetworkDecrypted(byte[] networkDecrypted) {
        this.networkDecrypted = networkDecrypted;
    }

    public byte[] getNetworkPDU() {
        return networkPDU;
    }

    public void setNetworkPDU(byte[] networkPDU) {
        this.networkPDU = networkPDU;
    }

    /**
     * Initializes this MeshPDU for an access message.
     * Fills the fields: src, dst, ttl (when applicable), opcode, parameters, key, accessPDU
     */
    public void initAccessPDU(MeshMessage meshMessage) {
        this.meshMessage = meshMessage;
        // Chooses the virtual overload so the UUID is kept and used as CCM extra data; otherwise
        // the plain 16-bit address is used.
        if (!meshMessage.getDst().isVirtual())
            initAccessPDU(meshMessage.getSrc(), meshMessage.getDst().getAddress(),
                    meshMessage.getKey(), meshMessage.getOpcode(), meshMessage.getParameters());
        else
            initAccessPDU(meshMessage.getSrc(), meshMessage.getDst().getVirtualAddress(),
                    meshMessage.getKey(), meshMessage.getOpcode(), meshMessage.getParameters());
        // A TTL of -1 in the message leaves the PDU's current TTL untouched.
        if (meshMessage.getTTL() != -1)
            this.ttl = meshMessage.getTTL();
        // These are set after the access PDU is packed because they only affect later encryption
        // and segmentation, not the opcode/parameter bytes.
        this.mic64 = meshMessage.isMic64();
        this.forceSegmented = meshMessage.isForceSegmented();
    }

    /**
     * Initializes this MeshPDU for an access message with src 0.
     * Fills the fields: src (0), dst, opcode, parameters, key, accessPDU
     */
    public void initAccessPDU(int dst, MeshKey key, int opcode, byte[] parameters) {
        initAccessPDU(0, dst, key, opcode, parameters);
    }

    /**
     * Initializes this MeshPDU for an access message with src 0.
     * Fills the fields: src (0), dst, opcode, parameters, key, virtualAddress, accessPDU
     */
    public void initAccessPDU(MeshVirtualAddress virtualAddress, MeshKey key, int opcode, byte[] parameters) {
        initAccessPDU(0, virtualAddress, key, opcode, parameters);
    }

    /**
     * Initializes this MeshPDU for an access message.
     * Fills the fields: src, dst, opcode, parameters, key, accessPDU
     */
    public void initAccessPDU(int src, int dst, MeshKey key, int opcode, byte[] parameters) {
        this.src = src;
        this.dst = dst;
        this.key = key;
        this.opcode = opcode;
        // Null parameters become an empty array so packAccessPDU can read their length.
        this.parameters = parameters != null ? parameters : new byte[0];
        packAccessPDU();
    }

    /**
     * Initializes this MeshPDU for an access message.
     * Fills the fields: src, dst, opcode, parameters, key, virtualAddress, accessPDU
     */
    public void initAccessPDU(int src, MeshVirtualAddress virtualAddress, MeshKey key, int opcode, byte[] parameters) {
        this.src = src;
        // The setter is used so dst is derived from the virtual address at the same time.
        this.setVirtualAddress(virtualAddress);
        this.key = key;
        this.opcode = opcode;
        this.parameters = parameters != null ? parameters : new byte[0];
        packAccessPDU();
    }

    /**
     * Fills the fields: accessPDU
     */
    public void packAccessPDU() {
        // Opcode bytes followed by parameters; if opcodeSize returns 2 for the opcode and there
        // are 3 parameter bytes, the access PDU is 5 bytes.
        accessPDU = ByteBuffer.allocate(opcodeSize(opcode) + parameters.length)
                .put(opcodeBytes(opcode))       // fill opcode
                .put(parameters)                // fill parameters
                .array();
    }

    public void unpackAccessPDU() {
        // An unrecognised opcode only marks the PDU invalid and leaves parameters as they were.
        opcode = opcodeFromBytes(accessPDU, 0);
        if (isOpcodeValid(opcode))
            parameters = Arrays.copyOfRange(accessPDU, opcodeSize(opcode), accessPDU.length);
        else
            invalid = true;
    }

    public boolean accessEncrypt() {
        // An application key selects the application nonce and any other key the device nonce;
        // both embed seq, src, dst, IV index and mic64, so these must be final before encrypting.
        accessNonce = key.isAppKey() ? createApplicationNonce() : createDeviceNonce();
        byte[] virtualAddressUuid = virtualAddress == null ? null : virtualAddress.getUuidBytes();
        // mic64 selects the longer TransMIC; a null result from CCM counts as failure.
        upperTransportPDU = aesEncryptCCM(key.getKey(), accessNonce, accessPDU, mic64, virtualAddressUuid);
        return upperTransportPDU != null;
    }

    public boolean accessDecrypt() {
        // The payload must hold at least one byte plus the TransMIC, so 5 bytes minimum with a
        // 4-byte MIC and 9 with an 8-byte MIC.
        if (upperTransportPDU.length < (mic64 ? 8 : 4) + 1) {
            invalid = true;
            return false;
        }
        // A nonce set earlier is reused; otherwise it is built from the current header fields.
        if (accessNonce == null)
            accessNonce = key.isAppKey() ? createApplicationNonce() : createDeviceNonce();
        byte[] virtualAddressUuid = virtualAddress == null ? null : virtualAddress.getUuidBytes();
        // Returns false when CCM rejects the data, leaving accessPDU null.
        accessPDU = aesDecryptCCM(key.getKey(), accessNonce, upperTransportPDU, mic64, virtualAddressUuid);
        return accessPDU != null;
    }

    public void initControlMessage(ControlMessage controlMessage) {
        this.controlMessage = controlMessage;
        this.src = controlMessage.getSrc();
        this.dst = controlMessage.getDst();
        // The TTL is copied unmasked, unlike setTTL.
        this.ttl = controlMessage.getTTL();
        this.opcode = controlMessage.getOpcode();
        this.parameters = controlMessage.getParameters();
        if (this.parameters == null)
            this.parameters = new byte[0];
        // Control messages skip upper transport encryption, so the parameters are used as the
        // upper transport PDU directly.
        this.upperTransportPDU = this.parameters;
        this.control = true;
    }

    public boolean requiresSegmentation() {
        // Unsegmented payloads hold at most 15 bytes for access and 11 for control; for example a
        // 16-byte access payload is segmented, and an access PDU with a 64-bit MIC is always
        // segmented.
        return upperTransportPDU.length > (!control ? 15 : 11) || forceSegmented || (!control && mic64);
    }

    public byte packLowerTransportHeader() {
        // Bit 7 is SEG; access PDUs then add AKF in bit 6 when an application key is used plus the
        // key id, while control PDUs carry their 7-bit opcode.
        return (byte) ((segmented ? 0x80 : 0) |
                (!control ? (key.isAppKey() ? 0x40 : 0) | key.getId() : opcode & 0x7F));
    }

    public void packUnsegmentedPDU() {
        // One header byte followed by the upper transport PDU.
        lowerTransportPDU = ByteBuffer.allocate(1 + upperTransportPDU.length)
                .put(packLowerTransportHeader())
                .put(upperTransportPDU)
                .array();
    }

    public void unpackUnsegmentedPDU() {
        // Everything after the single header byte is the upper transport payload.
        upperTransportPDU = Arrays.copyOfRange(lowerTransportPDU, 1, lowerTransportPDU.length);
    }

    public void unpackLowerTransportPDU() {
        // An empty lower transport PDU has no header to read.
        if (lowerTransportPDU.length < 1) {
            invalid = true;
            return;
        }
        this.segmented = (lowerTransportPDU[0] & 0x80) != 0;
        if (!control) {
            akf = (lowerTransportPDU[0] & 0x40) != 0;
            aid = lowerTransportPDU[0] & 0x3F;
        } else {
            opcode = lowerTransportPDU[0] & 0x7F;
        }
        if (segmented) {
            if (lowerTransportPDU.length < 4) {
                invalid = true;
                return;
            }
            // Reads the first four bytes as a big-endian int, so the header byte itself sits in
            // the top 8 bits.
            segHeader = (int) numberFromBytesBE(lowerTransportPDU, 0, 4);
            // Bit 23 is SZMIC, meaning the 64-bit TransMIC; it only applies to access messages.
            if (!control) mic64 = (segHeader & 0x00800000) != 0;
            seqZero = (segHeader >> 10) & 0x1FFF;
            segSeqAuth = getSeqAuthFromSeqZero(ivIndex, seq, seqZero);
            segO = (segHeader >> 5) & 0x1F;
            segN = segHeader & 0x1F;
            // Sets the low segN+1 bits; for segN 2, 0xFFFFFFFF << 3 is 0xFFFFFFF8, and its inverse
            // is 0b111 = 7.
            segAck = ~(0xFFFFFFFF << (segN + 1));  // 1 = segment needs to be acked, 0 = segment doesn't need to be acked
            // Nothing counts as received yet; processSegmentPDU sets bits as segments arrive.
            segBlockAck = 0;
            int segSize = !control ? 12 : 8;     // maximum segment size
            // check that this PDU fills segSize or that it is the last segment
            if (segO > segN || ((segO != segN) && (lowerTransportPDU.length - 4) != segSize)) {
                invalid = true;
                return;
            }
        }
    }

    public void createSegments() {
        int segSize = !control ? 12 : 8;     // maximum segment size
        // Ceiling division: a 30-byte access payload gives (30 + 11) / 12 = 3 segments of 12, 12
        // and 6 bytes.
        int segCount = (upperTransportPDU.length + segSize - 1) / segSize;
        // SegN is 5 bits and the ack mask is 32 bits, so at most 32 segments can be described.
        if (segCount > 32) {
            invalid = true;
            return;
        }

        segmented = true;
        segO = 0;
        segN = segCount - 1;
        segSeqAuth = seqAuth;
        // SeqZero is the low 13 bits of SeqAuth and is shared by every segment of this message.
        seqZero = (int) segSeqAuth & 0x1FFF;
        // Uses a long shift so 32 segments give 0xFFFFFFFF; 3 segments give 7.
        segAck = (int) ((1L << segCount) - 1);     // 1 = segment needs to be acked
        segBlockAck = 0;

        // SegO is left as 0 here; the loop below adds it per segment.
        segHeader = packLowerTransportHeader() << 24 |
                (!control && mic64 ? 1 << 23 : 0) |
                seqZero << 10 |
                segN;

        pduSegments = new ArrayList<>(segCount);
        segments = new ArrayList<>(segCount);
        // A local copy is used so that adding 1 << 5 per iteration writes SegO 0, 1, 2… into each
        // segment header without changing the stored header.
        int segHeader = this.segHeader;
        for (int offset = 0; offset < segCount; offset++, segHeader += 1 << 5) {
            // The last segment takes only the remaining bytes and may be shorter than segSize.
            byte[] seg = Arrays.copyOfRange(upperTransportPDU, offset * segSize, Math.min((offset + 1) * segSize, upperTransportPDU.length));
            pduSegments.add(seg);
            segments.add(ByteBuffer.allocate(4 + seg.length).order(BIG_ENDIAN)
                    .putInt(segHeader)
                    .put(seg)
                    .array());
        }
    }

    /**
     * Each segment is sent as its own PDU with a fresh sequence number and transmit IV index,
     * while its bytes keep the original SeqZero and SegO; createSegments must have run first.
     */
    public MeshPDU createSegmentPDU(MeshNetwork meshNetwork, int segO) {
        MeshPDU pdu = new MeshPDU();
        pdu.segmented = true;
        pdu.src = this.src;
        pdu.dst = this.dst;
        pdu.control = this.control;
        pdu.ttl = this.ttl;
        pdu.setSeq(meshNetwork.getNextSequenceNumber());
        pdu.setIvIndex(meshNetwork.getIvIndexForTransmit());
        pdu.key = this.key;
        pdu.netKey = this.netKey;
        pdu.lowerTransportPDU = this.segments.get(segO);
        return pdu;
    }

    public boolean isSegmentAck() {
        // A segment acknowledgment is an unsegmented control PDU with opcode 0.
        return control && !segmented && opcode == 0;
    }

    public void unpackSegmentAck() {
        // Exactly 7 bytes: the header byte, two bytes holding OBO and SeqZero, and a 32-bit block
        // ack.
        if (lowerTransportPDU.length != 7) {
            invalid = true;
            return;
        }
        obo = (lowerTransportPDU[1] & 0x80) != 0;
        // Bytes 1-2 shifted right by 2 and masked to 13 bits, which drops OBO from the top and two
        // low bits.
        seqZero = (int) (numberFromBytesBE(lowerTransportPDU, 1, 2) >> 2) & 0x1FFF;
        segBlockAck = (int) numberFromBytesBE(lowerTransportPDU, 3, 4);
    }

    public void processSegmentAck(MeshPDU pdu) {
        // An ack for a different SeqZero is marked invalid on the incoming PDU, leaving this one
        // unchanged.
        if (pdu.seqZero != seqZero) {
            pdu.invalid = true;
            return;
        }
        // Replaces rather than merges the mask, so the newest ack decides which segments still
        // need resending.
        segBlockAck = pdu.segBlockAck;
    }

    public boolean isAcknowledged() {
        return segBlockAck == segAck;
    }

    public boolean isSegmentAcknowledged(int segO) {
        return (segBlockAck & (1 << segO)) != 0;
    }

    public void processSegmentPDU(MeshPDU pdu) {
        // The incoming segment must match this PDU's header byte and every segment header field
        // except SegO, and SegO must not exceed segN; otherwise only the incoming PDU is marked
        // invalid.
        if (pdu.lowerTransportPDU[0] != lowerTransportPDU[0] || pdu.segO > segN || (pdu.segHeader & ~(0x1F << 5)) != (segHeader & ~(0x1F << 5))) {
            pdu.invalid = true;
            return;
        }
        int mask = 1 << pdu.segO;
        // A duplicate segment is ignored, so its payload is stored only once.
        if ((segBlockAck & mask) != 0)
            return;
        segBlockAck |= mask;
        if (pduSegments == null) {
            pduSegments = new ArrayList<>(segN + 1);
            // Pre-fills the list with segN+1 nulls so set() can place segments that arrive out of
            // order.
            pduSegments.addAll(asList(new byte[segN + 1][]));
        }
        // Keeps the payload without the four-byte segment header.
        pduSegments.set(pdu.segO, Arrays.copyOfRange(pdu.lowerTransportPDU, 4, pdu.lowerTransportPDU.length));
    }

    public MeshPDU createSegmentAck(MeshNetwork meshNetwork, int ttl) {
        MeshPDU pdu = new MeshPDU();
        // The ack goes back to the sender, so source and destination are swapped.
        pdu.src = this.dst;
        pdu.dst = this.src;
        pdu.control = true;
        pdu.ttl = ttl;
        pdu.setSeq(meshNetwork.getNextSequenceNumber());
        pdu.setIvIndex(meshNetwork.getIvIndexForTransmit());
        pdu.netKey = this.netKey;
        // Header byte 0, then SeqZero shifted left by 2 in 16 bits with OBO clear, then the 32-bit
        // block ack.
        pdu.lowerTransportPDU = ByteBuffer.allocate(3 + 4)
                .order(BIG_ENDIAN)
                .put((byte) 0)          // unsegmented, opcode 0 (segment acknowledgment)
                .putShort((short) (seqZero << 2))
                .putInt(this.segBlockAck)
                .array();
        return pdu;
    }

    public MeshPDU createSegmentNack(MeshNetwork meshNetwork, int ttl) {
        // Clears this PDU's received mask before building the ack, so the peer sees no segment
        // acknowledged.
        this.segBlockAck = 0;
        return createSegmentAck(meshNetwork, ttl);
    }

    public void reassembleSegmentedPDU() {
        int segSize = !control ? 12 : 8;     // maximum segment size
        // All but the last segment are full; for segN 2 with a 6-byte last access segment the
        // buffer is 2 * 12 + 6 = 30 bytes, and every slot must be filled or the loop fails.
        ByteBuffer pdu = ByteBuffer.allocate((segN * segSize) + pduSegments.get(segN).length);
        for (byte[] seg : pduSegments) pdu.put(seg);
        // Uses the low 24 bits of SeqAuth as seq, so the access nonce built later does not use the
        // last segment's own sequence number.
        setSeq((int) segSeqAuth & 0x00FFFFFF);
        upperTransportPDU = pdu.array();
    }

    public void packNetworkPDU() {
        networkPDU = ByteBuffer.allocate(1 + 6 + networkEncrypted.length)
                .put(getIvIndexNid())
                .put(networkObfuscated)
                .put(networkEncrypted)
                .array();
    }

    public void initNetworkPDU(MeshNetwork meshNetwork, byte[] networkPDU) {
        this.networkPDU = networkPDU;
        // Needs the IVI/NID byte, six header bytes and at least 7 encrypted bytes.
        if (networkPDU.length < 1 + 6 + 7) {
            this.invalid = true;
            return;
        }
        int ivIndex = meshNetwork.getIvIndex();
        // If the packet's IVI bit differs from the local IV index parity, the sender uses the
        // previous index; for example a local index of 5 with IVI 0 gives 4.
        setIvIndex(((ivIndex & 0x1) == ((networkPDU[0] & 0xFF) >> 7) ? ivIndex : ivIndex - 1));
        nid = networkPDU[0] & 0x7F;                                 // networkPDU[0] & 0x80 added to ivi
        networkObfuscated = Arrays.copyOfRange(networkPDU, 1, 7);   // CTL+TTL(1)+SEQ(3)+SRC(2)
        networkEncrypted = Arrays.copyOfRange(networkPDU, 7, networkPDU.length);
    }

    public void initProxyConfigPDU(MeshNetwork meshNetwork, NetKey netKey, byte[] lowerTransportPDU) {
        // Control, TTL 0 and destination 0 are exactly what isProxyConfigPDU checks, and proxy
        // selects the proxy nonce.
        proxy = true;
        this.netKey = netKey;
        this.lowerTransportPDU = lowerTransportPDU;
        control = true;
        ttl = 0;
        src = meshNetwork.getPrimaryAddress();
        dst = 0;    // ProxyConfig
        setSeq(meshNetwork.getNextSequenceNumber());
        setIvIndex(meshNetwork.getIvIndexForTransmit());
    }

    public boolean isProxyConfigPDU() {
        return proxy && control && ttl == 0 && dst == 0;
    }

    public boolean networkEncrypt() {
        // The network layer encrypts the destination together with the lower transport PDU.
        networkDecrypted = ByteBuffer.allocate(2 + lowerTransportPDU.length)
                .order(BIG_ENDIAN)
                .putShort((short) dst)
                .put(lowerTransportPDU)
                .array();
        networkNonce = !proxy ? createNetworkNonce() : createProxyNonce();
        // The control flag selects the 64-bit NetMIC; access PDUs get the 32-bit one.
        networkEncrypted = aesEncryptCCM(netKey.getEncryptionKey(), networkNonce, networkDecrypted, control, null);
        return networkEncrypted != null;
    }

    public boolean networkDecrypt() {
        if (networkEncrypted.length < 1 + (control ? 8 : 4)) {      // at least one octet + NetMIC (8 octets for control, 4 for access)
            this.invalid = true;
            return false;
        }
        if (networkNonce == null)
            networkNonce = !proxy ? createNetworkNonce() : createProxyNonce();
        networkDecrypted = aesDecryptCCM(netKey.getEncryptionKey(), networkNonce, networkEncrypted, control, null);
        if (networkDecrypted == null)
            return false;
        // The first two decrypted bytes are the destination; the rest is the lower transport PDU.
        dst = (int) numberFromBytesBE(networkDecrypted, 0, 2);
        lowerTransportPDU = Arrays.copyOfRange(networkDecrypted, 2, networkDecrypted.length);
        return true;
    }

    public void generatePECB() {
        // Only the first 7 encrypted bytes feed the PECB, which is why it can be built on receive
        // before decryption.
        byte[] networkEncrypted7 = Arrays.copyOf(networkEncrypted, 7); // first 7 bytes of the encrypted network payload
        ByteBuffer pecbData = ByteBuffer.allocate(16);   // 0x0000000000 (5) + IVi(4) + (first) 7 bytes of encrypted message
        ((Buffer) pecbData).position(5);
        pecbData.put(ivIndexBE)
                .put(networkEncrypted7);
        pecb = Arrays.copyOf(aesEncrypt(netKey.getPrivacyKey(), pecbData.array()), 6);
    }

    public void obfuscate() {
        generatePECB();
        // Builds the plaintext CTL/TTL, SEQ and SRC before masking; networkEncrypted must already
        // exist because the PECB depends on it.
        networkObfuscated =
                ByteBuffer.allocate(1 + 3 + 2)
                        .order(BIG_ENDIAN)
                        .put(getCtlTtl())
                        .put(seqBE)
                        .putShort((short) src)
                        .array();
        for (int i = 0; i < 6; i++) networkObfuscated[i] ^= pecb[i];
    }

    public void deobfuscate() {
        generatePECB();
        for (int i = 0; i < 6; i++) networkObfuscated[i] ^= pecb[i];
        control = (networkObfuscated[0] & 0x80) != 0;
        ttl = networkObfuscated[0] & 0x7F;
        // Going through setSeq also refreshes the cached bytes and SeqAuth used by later nonces
        // and segment handling.
        setSeq((int) numberFromBytesBE(networkObfuscated, 1, 3));
        src = (int) numberFromBytesBE(networkObfuscated, 4, 2);
    }

    /**
     * All four nonce builders return 13 bytes and read seqBE and ivIndexBE, so setSeq and
     * setIvIndex must have run first.
     */
    public byte[] createNetworkNonce() {
        /* nonce type                           - 1 octet    - 0x00 for the Network Nonce
         * CTL/TTL                              - 1 octet
         * (control message or access message)
         * sequence number                      - 3 octets
         * source address of originating node   - 2 octets
         * pad                                  - 2 octets   - 0x0000
         * IV Index                             - 4 octets   - current IV Index of the mesh network
         */
        return ByteBuffer.allocate(13)
                .order(BIG_ENDIAN)
                .put((byte) 0x00)
                .put(getCtlTtl())
                .put(seqBE)
                .putShort((short) src)
                .putShort((short) 0x0000)
                .put(ivIndexBE)
                .array();
    }

    /**
     * dst is included, so a virtual destination contributes its 16-bit value here and its UUID
     * through CCM.
     */
    public byte[] createApplicationNonce() {
        /* nonce type                           - 1 octet    - 0x01 for Application Nonce
         * ASZMIC/pad                           - 1 octet    - 0x80 for 64-bit TransMIC, 0x00 otherwise
         * sequence number                      - 3 octets
         * source address of originating node   - 2 octets
         * destination address of the message   - 2 octets
         * IV Index                             - 4 octets   - current IV Index of the mesh network
         */
        return ByteBuffer.allocate(13)
                .order(BIG_ENDIAN)
                .put((byte) 0x01)
                .put((byte) (mic64 ? 0x80 : 0x00))
                .put(seqBE)
                .putShort((short) src)
                .putShort((short) dst)
                .put(ivIndexBE)
                .array();
    }

    public byte[] createDeviceNonce() {
        /* nonce type                           - 1 octet    - 0x02 for Device Nonce
         * ASZMIC/pad                           - 1 octet    - 0x80 for 64-bit TransMIC, 0x00 otherwise
         * sequence number                      - 3 octets
         * source address of originating node   - 2 octets
         * destination address of the message   - 2 octets
         * IV Index                             - 4 octets   - current IV Index of the mesh network
         */
        return ByteBuffer.allocate(13)
                .order(BIG_ENDIAN)
                .put((byte) 0x02)
                .put((byte) (mic64 ? 0x80 : 0x00))
                .put(seqBE)
                .putShort((short) src)
                .putShort((short) dst)
                .put(ivIndexBE)
                .array();
    }

    /**
     * Identical to the network nonce except for the type byte and a zero byte in place of CTL/TTL.
     */
    public byte[] createProxyNonce() {
        /* nonce type                           - 1 octet    - 0x03 for Proxy Nonce
         * pad                                  - 1 octet    - 0x00
         * sequence number                      - 3 octets
         * source address of originating node   - 2 octets
         * pad                                  - 2 octets   - 0x0000
         * IV Index                             - 4 octets   - current IV Index of the mesh network
         */
        return ByteBuffer.allocate(13)
                .order(BIG_ENDIAN)
                .put((byte) 0x03)
                .put((byte) 0x00)
                .put(seqBE)
                .putShort((short) src)
                .putShort((short) 0x0000)
                .put(ivIndexBE)
                .array();
    }

    /**
     * Returns the cache entry of network message.
     * <br>Exactly 8 bytes + network encrypted message length, as a hex string.
     */
    public String cacheEntry() {
        // Built from the IVI/NID byte, sequence, source, destination and encrypted payload, so a
        // repeated transmission of the same packet yields the same entry.
        ByteBuffer cache = ByteBuffer.allocate(1 + 3 + 2 + 2 + networkEncrypted.length)
                .order(BIG_ENDIAN)
                .put(getIvIndexNid())
                .put(seqBE)
                .putShort((short) src)
                .putShort((short) dst)
                .put(networkEncrypted);
        return hex(cache.array(), false);
    }

}
