/*
 * Part of the stand-in for a Bluetooth mesh node (see MeshNodeStandIn): the device's Configuration
 * Server, with its features, keys, model configuration and heartbeats.
 */
package com.alveno.blemesh.standin;

import android.os.SystemClock;
import android.util.Log;

import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.MeshUtils;
import com.alveno.blemeshlib.message.config.ConfigBeaconStatus;
import com.alveno.blemeshlib.message.config.ConfigCompositionDataStatus;
import com.alveno.blemeshlib.message.config.ConfigDefaultTtlStatus;
import com.alveno.blemeshlib.message.config.ConfigFriendStatus;
import com.alveno.blemeshlib.message.config.ConfigGattProxyStatus;
import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.network.MeshVirtualAddress;
import com.alveno.blemeshlib.security.AppKey;
import com.alveno.blemeshlib.security.MeshKey;
import com.alveno.blemeshlib.state.NodeComposition;
import com.alveno.blemeshlib.state.Publication;
import com.alveno.blemeshlib.state.RelayConfig;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The Configuration Server of a {@link MeshNodeStandIn}. Messages come DevKey-encrypted to the
 * primary element and are answered from it with the same key.
 */
class StandInConfigServer {

    // Status codes
    private static final int SUCCESS = 0x00;
    private static final int INVALID_ADDRESS = 0x01;
    private static final int INVALID_MODEL = 0x02;
    private static final int INVALID_APP_KEY_INDEX = 0x03;
    private static final int INVALID_NET_KEY_INDEX = 0x04;
    private static final int INSUFFICIENT_RESOURCES = 0x05;
    private static final int KEY_INDEX_ALREADY_STORED = 0x06;
    private static final int NOT_A_SUBSCRIBE_MODEL = 0x08;
    private static final int CANNOT_UPDATE = 0x0B;

    /** AppKeys, and subscriptions per model, the device has room for. */
    private static final int CAPACITY = 8;

    private final MeshNodeStandIn node;

    byte[] relay;
    int proxy;
    int friend;
    int beacon;
    int defaultTtl;
    byte netTransmit;

    int heartbeatPublicationDst;
    private int heartbeatPublicationCount;
    private int heartbeatPublicationPeriodLog;
    private int heartbeatPublicationTtl;
    private int heartbeatPublicationFeatures;
    private int heartbeatPublicationNetKeyIndex;
    int heartbeatsSent;

    int heartbeatSubscriptionSrc;
    int heartbeatSubscriptionDst;
    private long heartbeatSubscriptionEnd;
    int heartbeatsReceived;
    private int heartbeatMinHops;
    private int heartbeatMaxHops;

    private final Runnable heartbeatTimer = new Runnable() {
        @Override
        public void run() {
            synchronized (node) {
                if (heartbeatPublicationDst == 0 || heartbeatPublicationCount == 0)
                    return;
                sendHeartbeat();
                // 0xFFFF stands for an endless count.
                if (heartbeatPublicationCount != 0xFFFF)
                    heartbeatPublicationCount--;
                if (heartbeatPublicationCount != 0)
                    node.postDelayed(this, (1000L << (heartbeatPublicationPeriodLog - 1)));
            }
        }
    };

    StandInConfigServer(MeshNodeStandIn node) {
        this.node = node;
        reset();
    }

    /** Back to the states of a device out of the box. */
    void reset() {
        relay = new RelayConfig(1, 2, 1).pack();
        proxy = 1;
        friend = 0;
        beacon = 1;
        defaultTtl = 7;
        netTransmit = (byte) (2 | 1 << 3);
        node.cancel(heartbeatTimer);
        heartbeatPublicationDst = 0;
        heartbeatPublicationCount = 0;
        heartbeatPublicationPeriodLog = 0;
        heartbeatPublicationTtl = 0;
        heartbeatPublicationFeatures = 0;
        heartbeatPublicationNetKeyIndex = 0;
        heartbeatSubscriptionSrc = 0;
        heartbeatSubscriptionDst = 0;
        heartbeatSubscriptionEnd = 0;
        heartbeatsReceived = 0;
        heartbeatMinHops = 0;
        heartbeatMaxHops = 0;
    }

    void onMessage(MeshPDU pdu) {
        byte[] p = pdu.getParameters();
        // Opcodes with no case here get no answer at all. That includes NetKey Add, Update, Delete
        // and Get, Key Refresh Phase Get and Set, Node Identity Get and Set, and Low Power Node
        // PollTimeout Get. A Configuration Server under the Bluetooth Mesh Profile answers each of
        // these with a status message.
        switch (pdu.getOpcode()) {
            case 0x8008:    // Composition Data Get
                if (p.length == 1)
                    reply(pdu, 0x02, new ConfigCompositionDataStatus(0, composition().pack()).getParameters());
                break;
            case 0x00:      // AppKey Add
            case 0x01:      // AppKey Update
            case 0x8000:    // AppKey Delete
                onAppKey(pdu, p);
                break;
            case 0x8001:    // AppKey Get
                if (p.length == 2)
                    onAppKeyGet(pdu, MeshKey.unpackIndex(p));
                break;
            case 0x803D:    // Model App Bind
            case 0x803F:    // Model App Unbind
                if (p.length == 6 || p.length == 8)
                    onModelApp(pdu, p);
                break;
            case 0x03:      // Model Publication Set
            case 0x801A:    // Model Publication Virtual Address Set
            case 0x8018:    // Model Publication Get
                onPublication(pdu, p);
                break;
            case 0x801B:    // Model Subscription Add
            case 0x801C:    // Model Subscription Delete
            case 0x801D:    // Model Subscription Delete All
            case 0x801E:    // Model Subscription Overwrite
            case 0x8020:    // Model Subscription Virtual Address Add
            case 0x8021:    // Model Subscription Virtual Address Delete
            case 0x8022:    // Model Subscription Virtual Address Overwrite
                onSubscription(pdu, p);
                break;
            case 0x8029:    // SIG Model Subscription Get
            case 0x802B:    // Vendor Model Subscription Get
                onSubscriptionGet(pdu, p);
                break;
            case 0x8026:    // Relay Get
            case 0x8027:    // Relay Set
                if (p.length == 2 && p[0] >= 0 && p[0] <= 1) {
                    setFeature(0x01, relay[0], p[0]);
                    relay = p.clone();
                } else if (p.length != 0) {
                    break;
                }
                reply(pdu, 0x8028, relay);
                break;
            case 0x8012:    // GATT Proxy Get
            case 0x8013:    // GATT Proxy Set
                if (p.length == 1 && p[0] >= 0 && p[0] <= 1) {
                    setFeature(0x02, proxy, p[0]);
                    proxy = p[0];
                } else if (p.length != 0) {
                    break;
                }
                reply(pdu, 0x8014, new ConfigGattProxyStatus(proxy).getParameters());
                break;
            case 0x800F:    // Friend Get
            case 0x8010:    // Friend Set
                if (p.length == 1 && p[0] >= 0 && p[0] <= 1) {
                    setFeature(0x04, friend, p[0]);
                    friend = p[0];
                } else if (p.length != 0) {
                    break;
                }
                reply(pdu, 0x8011, new ConfigFriendStatus(friend).getParameters());
                break;
            case 0x8009:    // Beacon Get
            case 0x800A:    // Beacon Set
                if (p.length == 1 && p[0] >= 0 && p[0] <= 1)
                    beacon = p[0];
                else if (p.length != 0)
                    break;
                reply(pdu, 0x800B, new ConfigBeaconStatus(beacon).getParameters());
                break;
            case 0x800C:    // Default TTL Get
            case 0x800D:    // Default TTL Set
                if (p.length == 1 && (p[0] == 0 || (p[0] >= 2 && p[0] <= 0x7F)))
                    defaultTtl = p[0];
                else if (p.length != 0)
                    break;
                reply(pdu, 0x800E, new ConfigDefaultTtlStatus(defaultTtl).getParameters());
                break;
            case 0x8023:    // Network Transmit Get
            case 0x8024:    // Network Transmit Set
                if (p.length == 1)
                    netTransmit = p[0];
                else if (p.length != 0)
                    break;
                reply(pdu, 0x8025, new byte[] {netTransmit});
                break;
            case 0x8038:    // Heartbeat Publication Get
                if (p.length == 0)
                    reply(pdu, 0x06, heartbeatPublicationStatus(SUCCESS));
                break;
            case 0x8039:    // Heartbeat Publication Set
                if (p.length == 9)
                    onHeartbeatPublicationSet(pdu, p);
                break;
            case 0x803A:    // Heartbeat Subscription Get
                if (p.length == 0)
                    reply(pdu, 0x803C, heartbeatSubscriptionStatus());
                break;
            case 0x803B:    // Heartbeat Subscription Set
                if (p.length == 5)
                    onHeartbeatSubscriptionSet(pdu, p);
                break;
            case 0x8049:    // Node Reset
                if (p.length == 0) {
                    reply(pdu, 0x804A, new byte[0]);
                    node.reset();
                }
                break;
        }
    }

    private void reply(MeshPDU request, int opcode, byte[] parameters) {
        node.reply(request, node.address, opcode, parameters);
    }

    /** Composition Data page 0: IDs, features (relay, proxy, friend) and the elements' models. */
    private NodeComposition composition() {
        NodeComposition composition = new NodeComposition();
        composition.setCid(0xFFFF);
        composition.setPid(0x0001);
        composition.setVid(0x0001);
        composition.setCrpl(0x0020);
        composition.setRelay(true);
        composition.setProxy(true);
        composition.setFriend(true);
        NodeComposition.Element[] elements = new NodeComposition.Element[node.elements.size()];
        for (int i = 0; i < elements.length; i++) {
            elements[i] = new NodeComposition.Element();
            elements[i].models = node.elements.get(i).models.keySet().stream().mapToInt(Integer::intValue).toArray();
            elements[i].vendorModels = new int[0];
        }
        composition.setElements(elements);
        return composition;
    }

    // AppKeys

    private void onAppKey(MeshPDU pdu, byte[] p) {
        int opcode = pdu.getOpcode();
        if (p.length != (opcode == 0x8000 ? 3 : 19))
            return;
        int[] indexes = MeshKey.unpackIndexes(p);
        int status = SUCCESS;
        AppKey known = node.appKeys.get(indexes[1]);
        if (indexes[0] != node.netKey.getIndex()) {
            status = INVALID_NET_KEY_INDEX;
        } else if (opcode == 0x00) {
            byte[] key = Arrays.copyOfRange(p, 3, 19);
            if (known != null && !Arrays.equals(known.getKey(), key))
                status = KEY_INDEX_ALREADY_STORED;
            else if (known == null && node.appKeys.size() >= CAPACITY)
                status = INSUFFICIENT_RESOURCES;
            else if (known == null)
                node.appKeys.put(indexes[1], new AppKey(node.netKey, indexes[1], key));
        } else if (opcode == 0x01) {
            // Updates belong to a key refresh, which this device is not in.
            status = known == null ? INVALID_APP_KEY_INDEX : CANNOT_UPDATE;
        } else if (known != null) {
            node.appKeys.remove(indexes[1]);
            for (StandInElement element : node.elements) {
                for (StandInElement.Model model : element.models.values()) {
                    model.keys.remove(indexes[1]);
                    if (model.publication != null && model.publication.getConfig().getAppKeyIndex() == indexes[1])
                        element.setPublication(node, model, null);
                }
            }
        }
        reply(pdu, 0x8003, ByteBuffer.allocate(4).put((byte) status)
                .put(MeshKey.packIndex(indexes[0], indexes[1])).array());
    }

    private void onAppKeyGet(MeshPDU pdu, int netKeyIndex) {
        boolean known = netKeyIndex == node.netKey.getIndex();
        List<Integer> indexes = known ? new ArrayList<>(node.appKeys.keySet()) : new ArrayList<>();
        ByteBuffer list = ByteBuffer.allocate(3 + indexes.size() / 2 * 3 + indexes.size() % 2 * 2)
                .put((byte) (known ? SUCCESS : INVALID_NET_KEY_INDEX))
                .put(MeshKey.packIndex(netKeyIndex));
        // Two indexes per 3 bytes, an odd last one in 2.
        for (int i = 0; i < indexes.size(); i += 2)
            list.put(i + 1 < indexes.size() ? MeshKey.packIndex(indexes.get(i), indexes.get(i + 1))
                    : MeshKey.packIndex(indexes.get(i)));
        reply(pdu, 0x8002, list.array());
    }

    // Models

    /** The element at a unicast address of this node, or null. */
    private StandInElement element(int address) {
        return node.isElementAddress(address) ? node.elements.get(address - node.address) : null;
    }

    /** The SIG model of an element that 2 model ID bytes name; 4 (vendor) bytes name none here. */
    private static StandInElement.Model model(StandInElement element, byte[] p, int offset) {
        if (element == null || p.length - offset != 2)
            return null;
        return element.models.get((int) MeshUtils.numberFromBytesLE(p, offset, 2));
    }

    /** Status, element address, the given fields and the model ID bytes of the request. */
    private static byte[] modelStatus(int status, byte[] p, byte[] fields, int modelOffset) {
        return ByteBuffer.allocate(1 + 2 + fields.length + p.length - modelOffset)
                .put((byte) status).put(p, 0, 2).put(fields).put(p, modelOffset, p.length - modelOffset).array();
    }

    private void onModelApp(MeshPDU pdu, byte[] p) {
        StandInElement element = element((int) MeshUtils.numberFromBytesLE(p, 0, 2));
        StandInElement.Model model = model(element, p, 4);
        int appKeyIndex = MeshKey.unpackIndex(p, 2);
        int status = SUCCESS;
        if (element == null)
            status = INVALID_ADDRESS;
        else if (model == null || model.id == StandInElement.CONFIGURATION_SERVER)
            status = INVALID_MODEL;
        else if (!node.appKeys.containsKey(appKeyIndex))
            status = INVALID_APP_KEY_INDEX;
        else if (pdu.getOpcode() == 0x803D)
            model.keys.add(appKeyIndex);
        else if (model.keys.remove(appKeyIndex) && model.publication != null
                && model.publication.getConfig().getAppKeyIndex() == appKeyIndex)
            element.setPublication(node, model, null);
        reply(pdu, 0x803E, modelStatus(status, p, MeshKey.packIndex(appKeyIndex), 4));
    }

    private void onPublication(MeshPDU pdu, byte[] p) {
        int opcode = pdu.getOpcode();
        // Element address, then the publication (its address or label, then 5 bytes) for a set.
        int modelOffset = opcode == 0x8018 ? 2 : opcode == 0x03 ? 9 : 23;
        if (p.length != modelOffset + 2 && p.length != modelOffset + 4)
            return;
        Publication requested = opcode == 0x8018 ? null : new Publication(p, 2, opcode == 0x801A);
        if (requested != null && !requested.isValid())
            return;
        StandInElement element = element((int) MeshUtils.numberFromBytesLE(p, 0, 2));
        StandInElement.Model model = model(element, p, modelOffset);
        int status = SUCCESS;
        if (element == null)
            status = INVALID_ADDRESS;
        else if (model == null || model.id == StandInElement.CONFIGURATION_SERVER)
            status = INVALID_MODEL;
        else if (requested != null && requested.getAddress().getAddress() != 0
                && !node.appKeys.containsKey(requested.getConfig().getAppKeyIndex()))
            status = INVALID_APP_KEY_INDEX;
        else if (requested != null)
            element.setPublication(node, model, requested.getAddress().getAddress() != 0 ? requested : null);
        Publication shown = status == SUCCESS ? model.publication : requested;
        byte[] fields = new byte[7];
        if (shown != null)
            fields = ByteBuffer.allocate(7).put(MeshUtils.numberBytesLE2(shown.getAddress().getAddress()))
                    .put(shown.getConfig().pack()).array();
        reply(pdu, 0x8019, modelStatus(status, p, fields, modelOffset));
    }

    private void onSubscription(MeshPDU pdu, byte[] p) {
        int opcode = pdu.getOpcode();
        boolean virtual = opcode >= 0x8020;
        int modelOffset = opcode == 0x801D ? 2 : virtual ? 18 : 4;
        if (p.length != modelOffset + 2 && p.length != modelOffset + 4)
            return;
        UUID label = virtual ? MeshUtils.uuidFromBytes(p, 2) : null;
        int address = opcode == 0x801D ? 0 : virtual ? new MeshVirtualAddress(label).getAddress()
                : (int) MeshUtils.numberFromBytesLE(p, 2, 2);
        StandInElement element = element((int) MeshUtils.numberFromBytesLE(p, 0, 2));
        StandInElement.Model model = model(element, p, modelOffset);
        int status = SUCCESS;
        if (element == null || (opcode != 0x801D && !virtual && !MeshProfile.isGroupAddress(address)
                && (!MeshProfile.isFixedGroupAddress(address) || MeshProfile.isAllNodesAddress(address))))
            status = INVALID_ADDRESS;
        else if (model == null)
            status = INVALID_MODEL;
        else if (model.id == StandInElement.CONFIGURATION_SERVER)
            status = NOT_A_SUBSCRIBE_MODEL;
        else if ((opcode == 0x801B || opcode == 0x8020) && !model.subscriptions.contains(address)
                && model.subscriptions.size() >= CAPACITY)
            status = INSUFFICIENT_RESOURCES;
        if (status == SUCCESS) {
            if (opcode == 0x801D || opcode == 0x801E || opcode == 0x8022) {
                model.subscriptions.clear();
                model.labels.clear();
            }
            if (opcode == 0x801C || opcode == 0x8021) {
                model.subscriptions.remove(address);
                model.labels.remove(address);
            } else if (opcode != 0x801D) {
                model.subscriptions.add(address);
                if (virtual)
                    model.labels.put(address, label);
            }
        }
        reply(pdu, 0x801F, modelStatus(status, p, MeshUtils.numberBytesLE2(address), modelOffset));
    }

    private void onSubscriptionGet(MeshPDU pdu, byte[] p) {
        boolean vendor = pdu.getOpcode() == 0x802B;
        if (p.length != (vendor ? 6 : 4))
            return;
        StandInElement element = element((int) MeshUtils.numberFromBytesLE(p, 0, 2));
        StandInElement.Model model = model(element, p, 2);
        int status = element == null ? INVALID_ADDRESS : model == null ? INVALID_MODEL
                : model.id == StandInElement.CONFIGURATION_SERVER ? NOT_A_SUBSCRIBE_MODEL : SUCCESS;
        ByteBuffer addresses = ByteBuffer.allocate(status == SUCCESS ? 2 * model.subscriptions.size() : 0)
                .order(ByteOrder.LITTLE_ENDIAN);
        if (status == SUCCESS)
            for (int address : model.subscriptions)
                addresses.putShort((short) address);
        reply(pdu, vendor ? 0x802C : 0x802A, ByteBuffer.allocate(1 + p.length + addresses.capacity())
                .put((byte) status).put(p).put(addresses.array()).array());
    }

    // Features and heartbeats

    /** A feature changed state: heartbeats triggered by it go out. */
    private void setFeature(int feature, int oldState, int newState) {
        if (oldState != newState && heartbeatPublicationDst != 0 && (heartbeatPublicationFeatures & feature) != 0)
            sendHeartbeat();
    }

    private void sendHeartbeat() {
        int features = (relay[0] == 1 ? 0x01 : 0) | (proxy == 1 ? 0x02 : 0) | (friend == 1 ? 0x04 : 0);
        node.sendControl(node.address, heartbeatPublicationDst, heartbeatPublicationTtl,
                new byte[] {0x0A, (byte) (heartbeatPublicationTtl & 0x7F), (byte) (features >> 8), (byte) features});
        heartbeatsSent++;
        Log.d(MeshNodeStandIn.TAG, "Heartbeat " + heartbeatsSent + " to " + MeshUtils.hexAddr(heartbeatPublicationDst));
    }

    private void onHeartbeatPublicationSet(MeshPDU pdu, byte[] p) {
        ByteBuffer set = ByteBuffer.wrap(p).order(ByteOrder.LITTLE_ENDIAN);
        int dst = set.getShort() & 0xFFFF;
        int countLog = set.get() & 0xFF;
        int periodLog = set.get() & 0xFF;
        int ttl = set.get() & 0xFF;
        int features = set.getShort() & 0x000F;
        int netKeyIndex = set.getShort() & 0x0FFF;
        // Prohibited values are ignored.
        if ((countLog > 0x11 && countLog != 0xFF) || periodLog > 0x11 || ttl > 0x7F
                || MeshProfile.isVirtualAddress(dst))
            return;
        if (netKeyIndex != node.netKey.getIndex()) {
            reply(pdu, 0x06, ByteBuffer.allocate(10).put((byte) INVALID_NET_KEY_INDEX).put(p).array());
            return;
        }
        node.cancel(heartbeatTimer);
        heartbeatPublicationDst = dst;
        heartbeatPublicationCount = dst == 0 ? 0 : countLog == 0xFF ? 0xFFFF : countLog == 0 ? 0 : 1 << (countLog - 1);
        heartbeatPublicationPeriodLog = dst == 0 ? 0 : periodLog;
        heartbeatPublicationTtl = dst == 0 ? 0 : ttl;
        heartbeatPublicationFeatures = features;
        heartbeatPublicationNetKeyIndex = netKeyIndex;
        reply(pdu, 0x06, heartbeatPublicationStatus(SUCCESS));
        if (heartbeatPublicationPeriodLog != 0)
            node.postDelayed(heartbeatTimer, 0);
    }

    private byte[] heartbeatPublicationStatus(int status) {
        int count = heartbeatPublicationCount;
        // The remaining count as a log: 2^(n-1) >= count.
        int countLog = count == 0xFFFF ? 0xFF : count == 0 ? 0 : 32 - Integer.numberOfLeadingZeros(count - 1) + 1;
        return ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) status)
                .putShort((short) heartbeatPublicationDst)
                .put((byte) countLog)
                .put((byte) heartbeatPublicationPeriodLog)
                .put((byte) heartbeatPublicationTtl)
                .putShort((short) heartbeatPublicationFeatures)
                .putShort((short) heartbeatPublicationNetKeyIndex)
                .array();
    }

    private void onHeartbeatSubscriptionSet(MeshPDU pdu, byte[] p) {
        ByteBuffer set = ByteBuffer.wrap(p).order(ByteOrder.LITTLE_ENDIAN);
        int src = set.getShort() & 0xFFFF;
        int dst = set.getShort() & 0xFFFF;
        int periodLog = set.get() & 0xFF;
        if (periodLog > 0x11 || (src != 0 && !MeshProfile.isUnicastAddress(src)) || MeshProfile.isVirtualAddress(dst))
            return;
        if (src == 0 || dst == 0 || periodLog == 0) {
            heartbeatSubscriptionSrc = 0;
            heartbeatSubscriptionDst = 0;
            heartbeatSubscriptionEnd = 0;
        } else {
            heartbeatSubscriptionSrc = src;
            heartbeatSubscriptionDst = dst;
            heartbeatSubscriptionEnd = SystemClock.uptimeMillis() + (1000L << (periodLog - 1));
            heartbeatsReceived = 0;
            heartbeatMinHops = 0x7F;
            heartbeatMaxHops = 0;
        }
        reply(pdu, 0x803C, heartbeatSubscriptionStatus());
    }

    private byte[] heartbeatSubscriptionStatus() {
        long remaining = Math.max(0, heartbeatSubscriptionEnd - SystemClock.uptimeMillis()) / 1000;
        // Logs rounded down: 2^(n-1) <= value.
        int periodLog = remaining == 0 ? 0 : Math.min(64 - Long.numberOfLeadingZeros(remaining), 0x11);
        int countLog = heartbeatsReceived == 0 ? 0 : heartbeatsReceived >= 0xFFFF ? 0xFF
                : 32 - Integer.numberOfLeadingZeros(heartbeatsReceived);
        return ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) SUCCESS)
                .putShort((short) heartbeatSubscriptionSrc)
                .putShort((short) heartbeatSubscriptionDst)
                .put((byte) periodLog)
                .put((byte) countLog)
                .put((byte) heartbeatMinHops)
                .put((byte) heartbeatMaxHops)
                .array();
    }

    /** A heartbeat arrived (control opcode 0x0A): counted when it matches the subscription. */
    void onHeartbeat(MeshPDU pdu) {
        byte[] p = pdu.getUpperTransportPDU();
        if (p.length != 3 || heartbeatSubscriptionSrc == 0 || pdu.getSrc() != heartbeatSubscriptionSrc
                || pdu.getDst() != heartbeatSubscriptionDst || SystemClock.uptimeMillis() >= heartbeatSubscriptionEnd)
            return;
        int hops = (p[0] & 0x7F) - pdu.getTTL() + 1;
        heartbeatsReceived = Math.min(heartbeatsReceived + 1, 0xFFFF);
        heartbeatMinHops = Math.min(heartbeatMinHops, hops);
        heartbeatMaxHops = Math.max(heartbeatMaxHops, hops);
    }
}
