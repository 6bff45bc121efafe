/*
 * Stands in for a Bluetooth mesh node: a device (for example a lamp with Generic OnOff, Generic Level
 * and Light HSL servers), which is not rebuilt here. It sits behind Robolectric's Bluetooth shadows
 * (ShadowBluetoothLeScanner for its advertisements, ShadowBluetoothDevice's GATT connection
 * interceptor and ShadowBluetoothGatt for its PB-GATT and proxy services) and reuses the mesh
 * library's own crypto and codec (MeshSecurity, NetKey/AppKey/DevKey, MeshPDU, SecureNetworkBeacon,
 * ProvisioningPDU, NodeComposition and the state and message classes). It answers from its own state.
 */
package com.alveno.blemesh.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.MeshUtils;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.network.MeshVirtualAddress;
import com.alveno.blemeshlib.network.SecureNetworkBeacon;
import com.alveno.blemeshlib.security.AppKey;
import com.alveno.blemeshlib.security.DevKey;
import com.alveno.blemeshlib.security.MeshKey;
import com.alveno.blemeshlib.security.NetKey;
import com.alveno.blemeshlib.state.HSL;
import com.alveno.blemeshlib.state.NetTransmitConfig;
import com.alveno.blemeshlib.state.Publication;
import com.alveno.blemeshlib.state.RelayConfig;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * A mesh node in radio range of the phone.
 * <p>
 * Create it with a name, a device UUID and its elements (each a list of server model IDs:
 * {@code 0x1000} Generic OnOff, {@code 0x1002} Generic Level, {@code 0x1307} Light HSL; the
 * Configuration and Health servers are added to the first element), then call
 * {@link #bringIntoRange()} with the phone's Bluetooth adapter enabled. Unprovisioned, it advertises
 * the provisioning service and accepts PB-GATT provisioning; provisioned, it advertises as a proxy of
 * its network, serves a proxy connection and answers as a node until a Config Node Reset makes it
 * unprovisioned again.
 * <p>
 * The device runs on its own thread. Robolectric's Bluetooth shadows call back synchronously, but the
 * library works on its own threads and posts to the main looper, so let both sides work with
 * {@link #runUntil(BooleanSupplier, long)}, which idles the main looper while real time passes.
 * Timers (heartbeats, periodic publications, the library's retransmissions and timeouts) follow the
 * Robolectric clock: {@link #runFor(long)} moves it on in small steps, so each of them fires in turn
 * ({@code shadowOf(getMainLooper()).idleFor(...)} moves it at once: a background timer fires once).
 */
public class MeshNodeStandIn {

    static final String TAG = "MeshNodeStandIn";

    /** Nodes in range of each other and of the phone: what one of them sends, the others hear. */
    private static final CopyOnWriteArrayList<MeshNodeStandIn> AIR = new CopyOnWriteArrayList<>();

    private final String name;
    private final UUID uuid;
    private final String macAddress;
    private final Handler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int rssi = -50;

    private BluetoothAdapter adapter;
    private BluetoothDevice device;
    private ScanResult advertisement;
    private Link link;

    int outputOobSize;
    int outputOobActions;
    int inputOobSize;
    int inputOobActions;
    private StandInProvisioning provisioning;

    boolean provisioned;
    NetKey netKey;
    DevKey devKey;
    int ivIndex;
    int flags;
    int address;
    private int seq;
    final LinkedHashMap<Integer, AppKey> appKeys = new LinkedHashMap<>();
    final ArrayList<StandInElement> elements = new ArrayList<>();
    final StandInConfigServer config;
    private final HashMap<Integer, Long> replay = new HashMap<>();
    private final HashMap<Integer, MeshPDU> receptions = new HashMap<>();

    /**
     * Creates an unprovisioned node.
     *
     * @param name     the Bluetooth name it shows in scans
     * @param uuid     its device UUID (advertised while unprovisioned)
     * @param elements the server model IDs of each element, the primary element first
     */
    public MeshNodeStandIn(String name, UUID uuid, int[]... elements) {
        if (elements.length == 0)
            throw new IllegalArgumentException("A node has at least one element");
        this.name = name;
        this.uuid = uuid;
        for (int i = 0; i < elements.length; i++)
            this.elements.add(new StandInElement(i, elements[i]));
        byte[] u = MeshUtils.uuidBytes(uuid);
        macAddress = String.format("C0:%02X:%02X:%02X:%02X:%02X",
                u[11] & 0xFF, u[12] & 0xFF, u[13] & 0xFF, u[14] & 0xFF, u[15] & 0xFF);
        HandlerThread thread = new HandlerThread(TAG + " " + name);
        thread.start();
        handler = new Handler(thread.getLooper());
        config = new StandInConfigServer(this);
    }

    /**
     * Offers output OOB authentication: the node shows a value that the user types on the phone.
     * Call before provisioning.
     *
     * @param size    the maximum number of digits or characters (1..8)
     * @param actions a bit mask: 0x01 blink, 0x02 beep, 0x04 vibrate, 0x08 numeric, 0x10 alphanumeric
     */
    public synchronized void setOutputOob(int size, int actions) {
        outputOobSize = size;
        outputOobActions = actions;
    }

    /**
     * Offers input OOB authentication: the phone shows a value that the user enters on the node with
     * {@link #enterInput(String)}. Call before provisioning.
     *
     * @param size    the maximum number of digits or characters (1..8)
     * @param actions a bit mask: 0x01 push, 0x02 twist, 0x04 numeric, 0x08 alphanumeric
     */
    public synchronized void setInputOob(int size, int actions) {
        inputOobSize = size;
        inputOobActions = actions;
    }

    /** Sets the signal strength its scan results report (-50 dBm unless set). */
    public synchronized void setRssi(int rssi) {
        this.rssi = rssi;
    }

    // Radio

    /**
     * Puts the node in range: its advertisement is added to the phone's scanner and handed to the
     * scans that are running, and connections to it reach its GATT services. Call on the main thread
     * with the shadow Bluetooth adapter enabled.
     */
    public void bringIntoRange() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter.getBluetoothLeScanner() == null)
            throw new IllegalStateException("Bluetooth is off: enable the shadow adapter first");
        device = adapter.getRemoteDevice(macAddress);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onGattConnection);
        // Nodes of earlier tests are on another (reset) adapter.
        AIR.removeIf(node -> node.adapter != adapter);
        AIR.addIfAbsent(this);
        advertise();
    }

    /**
     * Takes the node out of range: it stops advertising, drops its connection and no longer hears
     * the other nodes. Call on the main thread.
     */
    public void leaveRange() {
        AIR.remove(this);
        advertise();
        Link l = link;
        if (l != null)
            shadowOf(l.gatt).notifyDisconnection(macAddress);
    }

    /** Returns the Bluetooth address it advertises with. */
    public String getMacAddress() {
        return macAddress;
    }

    /** Replaces its advertisement by one that tells its current state (main thread). */
    private void advertise() {
        if (adapter == null)
            return;
        BluetoothLeScanner leScanner = adapter.getBluetoothLeScanner();
        if (leScanner == null)
            return;
        ShadowBluetoothLeScanner scanner = shadowOf(leScanner);
        Set<ScanResult> results = ReflectionHelpers.getField(scanner, "scanResults");
        if (advertisement != null)
            results.remove(advertisement);
        advertisement = null;
        if (!AIR.contains(this))
            return;
        synchronized (this) {
            advertisement = new ScanResult(device, ScanRecord.parseFromBytes(advertisingData()), rssi,
                    SystemClock.elapsedRealtimeNanos());
        }
        scanner.addScanResult(advertisement);
        for (ScanCallback callback : new ArrayList<>(scanner.getScanCallbacks()))
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement);
    }

    /**
     * Unprovisioned: flags, the provisioning service UUID and its service data (device UUID, OOB
     * information). Provisioned: flags, the proxy service UUID and its service data (type 0, the
     * Network ID of its NetKey).
     */
    private byte[] advertisingData() {
        if (!provisioned)
            return ByteBuffer.allocate(29)
                    .put(new byte[] {2, 1, 6, 3, 3, 0x27, 0x18, 0x15, 0x16, 0x27, 0x18})
                    .put(MeshUtils.uuidBytes(uuid))
                    .putShort((short) 0)
                    .array();
        return ByteBuffer.allocate(20)
                .put(new byte[] {2, 1, 6, 3, 3, 0x28, 0x18, 0x0C, 0x16, 0x28, 0x18, 0})
                .put(netKey.getNetworkID())
                .array();
    }

    /** Runs inside connectGatt: exposes the service for its state and watches the link. */
    private void onGattConnection(BluetoothGatt gatt) {
        // Out of range, the connection attempt never completes.
        if (!AIR.contains(this))
            return;
        boolean provisioningLink;
        synchronized (this) {
            provisioningLink = !provisioned;
        }
        BluetoothGattService service = new BluetoothGattService(provisioningLink
                ? MeshProfile.Uuid.MESH_PROVISIONING_SERVICE_UUID : MeshProfile.Uuid.MESH_PROXY_SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic dataIn = new BluetoothGattCharacteristic(provisioningLink
                ? MeshProfile.Uuid.MESH_PROVISIONING_DATA_IN_UUID : MeshProfile.Uuid.MESH_PROXY_DATA_IN_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic dataOut = new BluetoothGattCharacteristic(provisioningLink
                ? MeshProfile.Uuid.MESH_PROVISIONING_DATA_OUT_UUID : MeshProfile.Uuid.MESH_PROXY_DATA_OUT_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        BluetoothGattDescriptor ccc = new BluetoothGattDescriptor(MeshProfile.Uuid.CLIENT_CONFIG_DESCRIPTOR,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
        dataOut.addDescriptor(ccc);
        service.addCharacteristic(dataIn);
        service.addCharacteristic(dataOut);
        final ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(dataOut);
        final Link l = new Link(gatt, shadow.getGattCallback(), provisioningLink, dataOut, ccc);
        shadow.setGattCallback(l);
        post(() -> {
            link = l;
            if (l.provisioning)
                provisioning = new StandInProvisioning(this);
        });
        mainHandler.post(() -> {
            if (!shadow.isClosed())
                shadow.notifyConnection(macAddress);
        });
    }

    /** Runs the given work on the node's thread, holding the node. */
    void post(Runnable work) {
        handler.post(() -> {
            synchronized (MeshNodeStandIn.this) {
                work.run();
            }
        });
    }

    /** Runs the given work on the node's thread after a delay on the Robolectric clock. */
    void postDelayed(Runnable work, long delayMillis) {
        handler.postDelayed(work, delayMillis);
    }

    /** Cancels work given to {@link #postDelayed(Runnable, long)}. */
    void cancel(Runnable work) {
        handler.removeCallbacks(work);
    }

    /** A GATT connection from the phone, seen from the node's side. */
    private class Link extends BluetoothGattCallback {

        final BluetoothGatt gatt;
        final BluetoothGattCallback client;
        final boolean provisioning;
        final BluetoothGattCharacteristic dataOut;
        final BluetoothGattDescriptor ccc;
        volatile int mtu = 23;
        volatile boolean notifying;
        volatile boolean open = true;

        /** Proxy PDU reassembly (node thread). */
        byte[] sarMessage;
        /** Proxy filter: 0 white list, 1 black list (node thread). */
        int filterType;
        final HashSet<Integer> filter = new HashSet<>();

        Link(BluetoothGatt gatt, BluetoothGattCallback client, boolean provisioning,
             BluetoothGattCharacteristic dataOut, BluetoothGattDescriptor ccc) {
            this.gatt = gatt;
            this.client = client;
            this.provisioning = provisioning;
            this.dataOut = dataOut;
            this.ccc = ccc;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState != BluetoothProfile.STATE_CONNECTED) {
                open = false;
                notifying = false;
            }
            client.onConnectionStateChange(g, status, newState);
            if (!open)
                post(() -> onLinkClosed(this));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            client.onServicesDiscovered(g, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            this.mtu = mtu;
            client.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (descriptor == ccc)
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            client.onDescriptorWrite(g, descriptor, status);
            if (notifying)
                post(() -> onLinkReady(this));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            // Queued before the client hears of the write, since the client then writes its next
            // segment from inside this call.
            final byte[] value = characteristic.getValue().clone();
            post(() -> onDataIn(this, value));
            client.onCharacteristicWrite(g, characteristic, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            client.onReadRemoteRssi(g, rssi, status);
        }

        /** Notifies a proxy PDU of the given type, in segments that fit the MTU (node thread). */
        void send(int type, byte[] data) {
            if (!open || !notifying)
                return;
            int size = mtu - 4;     // 3 bytes of ATT header and the proxy PDU header
            for (int offset = 0; offset < data.length || offset == 0; offset += size) {
                int length = Math.min(size, data.length - offset);
                int sar = data.length <= size ? 0 : offset == 0 ? 1 : offset + length < data.length ? 2 : 3;
                byte[] pdu = ByteBuffer.allocate(1 + length).put((byte) (sar << 6 | type))
                        .put(data, offset, length).array();
                dataOut.setValue(pdu);
                client.onCharacteristicChanged(gatt, dataOut, pdu);
            }
        }

        boolean passes(int dst) {
            return filterType == 0 ? filter.contains(dst) : !filter.contains(dst);
        }
    }

    /** A proxy PDU segment written by the phone (node thread). */
    private void onDataIn(Link l, byte[] value) {
        if (l != link || value.length == 0)
            return;
        int sar = (value[0] >> 6) & 0x03;
        int type = value[0] & 0x3F;
        byte[] payload = Arrays.copyOfRange(value, 1, value.length);
        if (sar == 0 || sar == 1) {
            l.sarMessage = payload;
        } else if (l.sarMessage != null) {
            byte[] message = Arrays.copyOf(l.sarMessage, l.sarMessage.length + payload.length);
            System.arraycopy(payload, 0, message, l.sarMessage.length, payload.length);
            l.sarMessage = message;
        }
        if (sar == 1 || sar == 2 || l.sarMessage == null)
            return;
        byte[] message = l.sarMessage;
        l.sarMessage = null;
        if (l.provisioning) {
            if (type == 3 && provisioning != null)
                provisioning.onPdu(message);
        } else if (provisioned) {
            switch (type) {
                case 0:
                    onNetworkPdu(message, l);
                    break;
                case 1:
                    onBeacon(message);
                    break;
                case 2:
                    onProxyConfiguration(l, message);
                    break;
            }
        }
    }

    /** The phone enabled notifications: a proxy tells it the network's state with a beacon. */
    private void onLinkReady(Link l) {
        if (l == link && !l.provisioning && provisioned)
            l.send(1, new SecureNetworkBeacon(netKey, ivIndex, flags).generate());
    }

    private void onLinkClosed(Link l) {
        if (l != link)
            return;
        link = null;
        provisioning = null;
    }

    /** Sends a provisioning PDU over the PB-GATT link (node thread). */
    void sendProvisioningPdu(byte[] pdu) {
        if (link != null && link.provisioning)
            link.send(3, pdu);
    }

    // Provisioning

    /** Provisioning completed: the node joins the network (node thread). */
    void onProvisioned(byte[] netKeyBytes, int netKeyIndex, int flags, int ivIndex, int address, byte[] devKeyBytes) {
        netKey = new NetKey(netKeyIndex, netKeyBytes);
        devKey = new DevKey(devKeyBytes);
        this.flags = flags;
        this.ivIndex = ivIndex;
        this.address = address;
        provisioned = true;
        Log.i(TAG, name + " provisioned: address " + MeshUtils.hexAddr(address) + ", " + elements.size() + " element(s)");
        mainHandler.post(this::advertise);
    }

    /** Config Node Reset: the node forgets its network and is unprovisioned again (node thread). */
    void reset() {
        Log.i(TAG, name + " reset");
        provisioned = false;
        netKey = null;
        devKey = null;
        address = 0;
        appKeys.clear();
        replay.clear();
        receptions.clear();
        for (StandInElement element : elements)
            element.reset(this);
        config.reset();
        mainHandler.post(this::advertise);
    }

    // Network layer

    /** Deobfuscates and decrypts a network PDU with the node's NetKey, or returns null. */
    private MeshPDU openNetworkPdu(byte[] data, boolean proxyConfiguration) {
        if (data.length < 1 + 6 + 5 || (data[0] & 0x7F) != netKey.getId())
            return null;
        MeshPDU pdu = new MeshPDU();
        int ivi = (data[0] >> 7) & 0x01;
        pdu.setIvIndex((ivIndex & 0x01) == ivi ? ivIndex : ivIndex - 1);
        pdu.setNetKey(netKey);
        pdu.setProxy(proxyConfiguration);
        pdu.setNetworkPDU(data);
        pdu.setNetworkObfuscated(Arrays.copyOfRange(data, 1, 7));
        pdu.setNetworkEncrypted(Arrays.copyOfRange(data, 7, data.length));
        pdu.deobfuscate();
        if (!pdu.networkDecrypt())
            return null;
        // Replay protection: SeqAuth must grow for each source.
        Long last = replay.get(pdu.getSrc());
        if (last != null && pdu.getSeqAuth() <= last)
            return null;
        replay.put(pdu.getSrc(), pdu.getSeqAuth());
        return pdu;
    }

    /** Encrypts, obfuscates and packs a PDU whose sequence number is set. */
    private byte[] sealNetworkPdu(MeshPDU pdu) {
        pdu.setNetKey(netKey);
        pdu.setIvIndex(ivIndex);
        pdu.networkEncrypt();
        pdu.obfuscate();
        pdu.packNetworkPDU();
        return pdu.getNetworkPDU();
    }

    /** A network PDU from the phone (over the link) or from another node (link null). */
    private void onNetworkPdu(byte[] data, Link from) {
        MeshPDU pdu = openNetworkPdu(data, false);
        if (pdu == null || !MeshProfile.isUnicastAddress(pdu.getSrc()) || isElementAddress(pdu.getSrc()))
            return;
        int dst = pdu.getDst();
        if (from != null) {
            // A white list learns the phone's address, a black list forgets it.
            if (from.filterType == 0)
                from.filter.add(pdu.getSrc());
            else
                from.filter.remove(pdu.getSrc());
            if (config.proxy == 1 && !isElementAddress(dst))
                broadcast(data);
        } else if (config.proxy == 1 && link != null && !link.provisioning && !isElementAddress(dst) && link.passes(dst)) {
            link.send(0, data);
        }
        if (isForMe(dst))
            onLowerTransportPdu(pdu);
    }

    /** Sends a network PDU to the phone (when its filter lets it) and to the nodes around. */
    private void transmit(MeshPDU pdu) {
        byte[] data = sealNetworkPdu(pdu);
        if (link != null && !link.provisioning && link.passes(pdu.getDst()))
            link.send(0, data);
        broadcast(data);
    }

    private void broadcast(byte[] data) {
        for (MeshNodeStandIn node : AIR) {
            if (node != this && node.adapter == adapter)
                node.post(() -> {
                    if (node.provisioned)
                        node.onNetworkPdu(data, null);
                });
        }
    }

    private void onBeacon(byte[] beacon) {
        boolean known = beacon.length == 22 && beacon[0] == 1
                && Arrays.equals(Arrays.copyOfRange(beacon, 2, 10), netKey.getNetworkID());
        Log.d(TAG, name + (known ? " heard its network's beacon" : " ignored a beacon"));
    }

    /** Proxy configuration: filter type, add and remove addresses; answers with Filter Status. */
    private void onProxyConfiguration(Link l, byte[] data) {
        MeshPDU pdu = openNetworkPdu(data, true);
        if (pdu == null || !pdu.isProxyConfigPDU())
            return;
        byte[] message = pdu.getLowerTransportPDU();
        if (message.length < 1)
            return;
        switch (message[0]) {
            case 0:
                if (message.length != 2 || message[1] < 0 || message[1] > 1)
                    return;
                l.filterType = message[1];
                l.filter.clear();
                break;
            case 1:
            case 2:
                if (message.length % 2 != 1)
                    return;
                for (int i = 1; i < message.length; i += 2) {
                    int filterAddress = (int) MeshUtils.numberFromBytesBE(message, i, 2);
                    if (message[0] == 1)
                        l.filter.add(filterAddress);
                    else
                        l.filter.remove(filterAddress);
                }
                break;
            default:
                return;
        }
        MeshPDU status = new MeshPDU();
        status.setProxy(true);
        status.setControl(true);
        status.setTTL(0);
        status.setSrc(address);
        status.setDst(0);
        status.setSeq(seq++);
        status.setLowerTransportPDU(ByteBuffer.allocate(4).put((byte) 3).put((byte) l.filterType)
                .putShort((short) l.filter.size()).array());
        l.send(2, sealNetworkPdu(status));
    }

    boolean isElementAddress(int a) {
        return provisioned && a >= address && a < address + elements.size();
    }

    private boolean isForMe(int dst) {
        if (isElementAddress(dst))
            return true;
        switch (dst) {
            case MeshProfile.Address.ALL_NODES:
                return true;
            case MeshProfile.Address.ALL_PROXIES:
                return config.proxy == 1;
            case MeshProfile.Address.ALL_FRIENDS:
                return config.friend == 1;
            case MeshProfile.Address.ALL_RELAYS:
                return config.relay[0] == 1;
        }
        if (dst == config.heartbeatSubscriptionDst && dst != 0)
            return true;
        for (StandInElement element : elements)
            if (element.isSubscribed(dst))
                return true;
        return false;
    }

    // Lower and upper transport

    private void onLowerTransportPdu(MeshPDU pdu) {
        pdu.unpackLowerTransportPDU();
        if (!pdu.isValid())
            return;
        if (pdu.isControl()) {
            // Segment acknowledgments (opcode 0) need nothing: the node sends its segments once.
            if (!pdu.isSegmented() && pdu.getOpcode() == 0x0A) {
                pdu.unpackUnsegmentedPDU();
                config.onHeartbeat(pdu);
            }
            return;
        }
        if (!pdu.isSegmented()) {
            pdu.unpackUnsegmentedPDU();
            onUpperTransportPdu(pdu);
            return;
        }
        int src = pdu.getSrc();
        MeshPDU reception = receptions.get(src);
        long seqAuth = pdu.getSegSeqAuth();
        if (reception != null && seqAuth < reception.getSegSeqAuth())
            return;
        if (reception == null || seqAuth > reception.getSegSeqAuth()) {
            reception = pdu;
            receptions.put(src, reception);
        } else if (reception.isAcknowledged()) {
            // The sender missed the acknowledgment.
            if (MeshProfile.isUnicastAddress(reception.getDst()))
                sendSegmentAck(reception);
            return;
        }
        reception.processSegmentPDU(pdu);
        if (!pdu.isValid() || !reception.isAcknowledged())
            return;
        if (MeshProfile.isUnicastAddress(reception.getDst()))
            sendSegmentAck(reception);
        reception.reassembleSegmentedPDU();
        onUpperTransportPdu(reception);
    }

    private void sendSegmentAck(MeshPDU reception) {
        sendControl(reception.getDst(), reception.getSrc(), reception.getTTL() == 0 ? 0 : config.defaultTtl,
                ByteBuffer.allocate(7).put((byte) 0).putShort((short) (reception.getSeqZero() << 2))
                        .putInt(reception.getSegBlockAck()).array());
    }

    private void onUpperTransportPdu(MeshPDU pdu) {
        if (pdu.hasAkf()) {
            for (AppKey key : appKeys.values()) {
                if (key.getId() != pdu.getAid())
                    continue;
                pdu.setKey(key);
                if (MeshProfile.isVirtualAddress(pdu.getDst())) {
                    for (UUID label : labels(pdu.getDst())) {
                        pdu.setVirtualAddress(new MeshVirtualAddress(label));
                        if (pdu.accessDecrypt())
                            break;
                    }
                } else {
                    pdu.accessDecrypt();
                }
                if (pdu.getAccessPDU() != null)
                    break;
            }
        } else {
            pdu.setKey(devKey);
            pdu.accessDecrypt();
        }
        if (pdu.getAccessPDU() == null)
            return;
        pdu.unpackAccessPDU();
        if (!pdu.isValid())
            return;
        Log.d(TAG, name + " received <" + MeshUtils.hexOpcode(pdu.getOpcode()) + "> "
                + MeshUtils.hexArray(pdu.getParameters()) + " from " + MeshUtils.hexAddr(pdu.getSrc()));
        if (pdu.getKey().isDevKey()) {
            if (pdu.getDst() == address)
                config.onMessage(pdu);
            return;
        }
        for (StandInElement element : elements)
            element.onMessage(this, pdu);
    }

    private List<UUID> labels(int virtualAddress) {
        ArrayList<UUID> labels = new ArrayList<>();
        for (StandInElement element : elements)
            for (StandInElement.Model model : element.models.values())
                if (model.labels.containsKey(virtualAddress))
                    labels.add(model.labels.get(virtualAddress));
        return labels;
    }

    /** Sends an access message, segmented when it does not fit one PDU (node thread). */
    void sendAccess(int src, int dst, MeshVirtualAddress virtualAddress, MeshKey key, int opcode, byte[] parameters, int ttl) {
        MeshPDU pdu = new MeshPDU();
        if (virtualAddress != null)
            pdu.initAccessPDU(src, virtualAddress, key, opcode, parameters);
        else
            pdu.initAccessPDU(src, dst, key, opcode, parameters);
        pdu.setTTL(ttl);
        pdu.setSeq(seq++);
        pdu.setIvIndex(ivIndex);
        if (!pdu.accessEncrypt())
            return;
        Log.d(TAG, name + " sends <" + MeshUtils.hexOpcode(opcode) + "> " + MeshUtils.hexArray(parameters)
                + " to " + MeshUtils.hexAddr(pdu.getDst()));
        if (!pdu.requiresSegmentation()) {
            pdu.packUnsegmentedPDU();
            transmit(pdu);
            return;
        }
        pdu.createSegments();
        for (byte[] segment : pdu.getSegments()) {
            MeshPDU segmentPdu = new MeshPDU();
            segmentPdu.setSrc(src);
            segmentPdu.setDst(pdu.getDst());
            segmentPdu.setTTL(ttl);
            segmentPdu.setSeq(seq++);
            segmentPdu.setLowerTransportPDU(segment);
            transmit(segmentPdu);
        }
    }

    /** Sends an unsegmented control message; the lower transport PDU starts with its opcode. */
    void sendControl(int src, int dst, int ttl, byte[] lowerTransportPdu) {
        MeshPDU pdu = new MeshPDU();
        pdu.setControl(true);
        pdu.setSrc(src);
        pdu.setDst(dst);
        pdu.setTTL(ttl);
        pdu.setSeq(seq++);
        pdu.setLowerTransportPDU(lowerTransportPdu);
        transmit(pdu);
    }

    /** Answers a message: from the address it was sent to (or the given element), with its key. */
    void reply(MeshPDU request, int src, int opcode, byte[] parameters) {
        sendAccess(src, request.getSrc(), null, request.getKey(), opcode, parameters,
                request.getTTL() == 0 ? 0 : config.defaultTtl);
    }

    /** Publishes a status to a model's publication address, if it has one and knows its AppKey. */
    void publish(int src, StandInElement.Model model, int opcode, byte[] parameters) {
        Publication publication = model.publication;
        if (!provisioned || publication == null)
            return;
        AppKey key = appKeys.get(publication.getConfig().getAppKeyIndex());
        if (key == null)
            return;
        int ttl = publication.getConfig().getTTL() == 0xFF ? config.defaultTtl : publication.getConfig().getTTL();
        sendAccess(src, publication.getAddress().getAddress(), publication.getAddress().getVirtualAddress(),
                key, opcode, parameters, ttl);
    }

    // State, for tests and the start

    /** Whether it is provisioned (in a network). */
    public synchronized boolean isProvisioned() {
        return provisioned;
    }

    /** Its primary unicast address, 0 while unprovisioned. */
    public synchronized int getAddress() {
        return address;
    }

    /**
     * The value it shows for output OOB authentication (a number of blinks, beeps or vibrations, a
     * number or a string), once the phone started provisioning with output OOB; null otherwise.
     */
    public synchronized String getOutputOobValue() {
        return provisioning != null ? provisioning.getOutputValue() : null;
    }

    /** The user enters the value the phone shows for input OOB authentication on the node. */
    public void enterInput(String value) {
        post(() -> {
            if (provisioning != null)
                provisioning.onInput(value);
        });
    }

    /** Generic OnOff state of an element (index 0 is the primary element). */
    public synchronized boolean isOn(int element) {
        return elements.get(element).on;
    }

    /** Generic Level state of an element. */
    public synchronized int getLevel(int element) {
        return elements.get(element).level;
    }

    /** Light HSL state of an element. */
    public synchronized HSL getHsl(int element) {
        HSL hsl = elements.get(element).hsl;
        return new HSL(hsl.getHue(), hsl.getSaturation(), hsl.getLightness());
    }

    /** The user switches an element on or off on the device; a change is published. */
    public void setOn(int element, boolean on) {
        post(() -> elements.get(element).setOn(this, on));
    }

    /** The user sets an element's level on the device; a change is published. */
    public void setLevel(int element, int level) {
        post(() -> elements.get(element).setLevel(this, level));
    }

    /** The user sets an element's colour on the device; a change is published. */
    public void setHsl(int element, int lightness, int hue, int saturation) {
        post(() -> elements.get(element).setHsl(this, new HSL(hue, saturation, lightness)));
    }

    /** The AppKey indexes it knows. */
    public synchronized List<Integer> getAppKeyIndexes() {
        return new ArrayList<>(appKeys.keySet());
    }

    /** The AppKey indexes a model is bound to. */
    public synchronized List<Integer> getBoundKeys(int element, int modelId) {
        return new ArrayList<>(elements.get(element).models.get(modelId).keys);
    }

    /** A model's publication, or null when it does not publish. */
    public synchronized Publication getPublication(int element, int modelId) {
        return elements.get(element).models.get(modelId).publication;
    }

    /** The addresses a model subscribes to. */
    public synchronized List<Integer> getSubscriptions(int element, int modelId) {
        return new ArrayList<>(elements.get(element).models.get(modelId).subscriptions);
    }

    /** Relay state and retransmissions. */
    public synchronized RelayConfig getRelay() {
        return new RelayConfig(config.relay);
    }

    /** GATT Proxy state: 0 disabled, 1 enabled. */
    public synchronized int getProxyState() {
        return config.proxy;
    }

    /** Friend state: 0 disabled, 1 enabled. */
    public synchronized int getFriendState() {
        return config.friend;
    }

    /** Secure Network Beacon state: 0 off, 1 on. */
    public synchronized int getBeaconState() {
        return config.beacon;
    }

    /** Default TTL. */
    public synchronized int getDefaultTtl() {
        return config.defaultTtl;
    }

    /** Network Transmit state. */
    public synchronized NetTransmitConfig getNetTransmit() {
        return new NetTransmitConfig(new byte[] {config.netTransmit});
    }

    /** Heartbeat publication destination, 0 when it does not publish heartbeats. */
    public synchronized int getHeartbeatPublicationDst() {
        return config.heartbeatPublicationDst;
    }

    /** The number of heartbeats it has sent. */
    public synchronized int getHeartbeatsSent() {
        return config.heartbeatsSent;
    }

    /** Heartbeat subscription source, 0 when it has none. */
    public synchronized int getHeartbeatSubscriptionSrc() {
        return config.heartbeatSubscriptionSrc;
    }

    /** The number of heartbeats received in the current heartbeat subscription period. */
    public synchronized int getHeartbeatsReceived() {
        return config.heartbeatsReceived;
    }

    // Looper

    /**
     * Lets the phone and the node work until the condition holds: runs the main looper's due tasks
     * and gives the background threads (the library's and the node's) time, without moving the
     * Robolectric clock. Call on the main thread.
     *
     * @return whether the condition held before the timeout (real milliseconds)
     */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.nanoTime() + timeoutMillis * 1000000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return true;
            if (System.nanoTime() > end)
                return false;
            if (!pause(5))
                return false;
        }
    }

    /**
     * Moves the Robolectric clock on by the given time in steps of 100 ms, running the main looper's
     * tasks and giving the background threads time at each step, so that their timers (heartbeats,
     * periodic publications, the library's retransmissions and timeouts) fire in turn. Call on the
     * main thread.
     */
    public static void runFor(long clockMillis) {
        for (long step = 0; step < clockMillis; step += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, clockMillis - step)));
            if (!pause(2))
                return;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean pause(long millis) {
        try {
            Thread.sleep(millis);
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
