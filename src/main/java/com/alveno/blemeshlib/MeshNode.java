package com.alveno.blemeshlib;

import android.util.Log;

import com.alveno.blemeshlib.data.MeshNetworkStorage;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.model.foundation.ConfigurationServerModel;
import com.alveno.blemeshlib.model.foundation.HealthServerModel;
import com.alveno.blemeshlib.network.UnprovisionedDevice;
import com.alveno.blemeshlib.security.AppKey;
import com.alveno.blemeshlib.security.DevKey;
import com.alveno.blemeshlib.security.NetKey;
import com.alveno.blemeshlib.state.HeartbeatPublication;
import com.alveno.blemeshlib.state.HeartbeatSubscription;
import com.alveno.blemeshlib.state.NetTransmitConfig;
import com.alveno.blemeshlib.state.NodeComposition;
import com.alveno.blemeshlib.state.RelayConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;

/**
 * A mesh network node consists of elements that each contain a number of models. The node composition determines which elements and models are present.
 * A node also defines parameters that affect its functionality (e.g. features, default TTL and network transmit configuration), which can be read from and
 * written to the real device through the network's configuration client.
 */
public class MeshNode {

    public static final String TAG = "MeshNode"; // Mesh Node Logging Tag

    private MeshNetwork network; // Parent mesh network
    private MeshNetworkStorage storage; // Mesh network storage
    private UUID uuid; // Device UUID
    private String bdAddress; // Device address
    private String bdName; // Device broadcast name
    private String name; // User-defined name

    private int address; // Primary element's Unicast Address
    private DevKey key; // DevKey used for secure communication
    private ArrayList<NetKey> netKeys; // List of NetKeys that the node supports
    private ArrayList<AppKey> appKeys = new ArrayList<>(); // List of AppKeys that the node supports
    private NodeComposition composition; // Device composition information
    private ArrayList<MeshElement> elements = new ArrayList<>(); // Mesh elements

    private ConfigurationServerModel configServer; // Configuration Server model of primary element
    private HealthServerModel healthServer; // Health Server model of primary element

    private RelayConfig relayConfig; // Result from a relay status reading
    private boolean proxy; // Result from a proxy status reading
    private boolean friend; // Result from a friend status reading
    private boolean beacon; // Result from a beacon status reading
    /**
     * -1 means no default TTL has been read or restored yet.
     */
    private int ttl = -1; // Result from a default TTL status reading
    private NetTransmitConfig netTransmitConfig; // Result from a network transmit configuration reading
    private HeartbeatPublication heartbeatPublication; // Result from a heartbeat publication status reading
    private HeartbeatSubscription heartbeatSubscription; // Result from a heartbeat subscription status reading

    private String logID; // Node identifier for logs

    /**
     * Custom string values set by the application, saved under this node's address.
     */
    private HashMap<String, String> appData = new HashMap<>();

    /**
     * Create a newly provisioned node.
     * @param network The parent mesh network of the provisioned device.
     * @param device The unprovisioned device that was found during provisioning.
     * @param address The Unicast Address for the primary element.
     * @param key The node DevKey for secure communication with the node.
     * @param netKey The first NetKey associated with the node.
     */
    public MeshNode(MeshNetwork network, UnprovisionedDevice device, int address, DevKey key, NetKey netKey) {
        this.network = network;
        this.address = address;
        this.key = key;
        this.netKeys = new ArrayList<>();
        this.netKeys.add(netKey);
        this.uuid = device.getUUID();
        this.bdAddress = device.getAddress();
        this.bdName = device.getName();
        // The user-defined name starts out as the name the device broadcasts.
        this.name = bdName;

        init();

        // Storage comes from the parent network. Node data, NetKeys and name are saved under the
        // primary address. Composition and elements stay empty until the composition is read.
        this.storage = network.getStorage();
        storage.saveNodeData(this);
        storage.saveNetKeys(address, netKeys);
        storage.saveName(address, name);
    }

    /**
     * Load the node data from local storage.
     * @param network The parent mesh network of the provisioned device.
     * @param address The Unicast Address of the primary element.
     */
    public MeshNode(MeshNetwork network, int address) {
        this.network = network;
        this.address = address;
        this.storage = network.getStorage();

        // All stored node data is keyed by the primary unicast address.
        MeshNetworkStorage.Node data = storage.loadNode(address);

        this.uuid = data.uuid;
        this.bdAddress = data.bdAddress;
        this.bdName = data.bdName;
        this.key = data.key;
        this.name = data.name;

        this.relayConfig = data.relayConfig;
        this.proxy = data.proxy;
        this.friend = data.friend;
        this.beacon = data.beacon;
        this.ttl = data.ttl;
        this.netTransmitConfig = data.netTransmitConfig;

        this.appData = data.appData;

        // Keys are stored as integers and resolved through the parent network's keys, so the
        // network's keys must be loaded before its nodes.
        this.netKeys = new ArrayList<>(data.netKeys.size());
        for (int i : data.netKeys) {
            this.netKeys.add(network.getNetKey(i));
        }
        this.appKeys = new ArrayList<>(data.appKeys.size());
        for (int i : data.appKeys) {
            this.appKeys.add(network.getAppKey(i));
        }

        // Elements and models exist only if a composition was stored before. They are built first
        // and then each restores its own saved state, so this order must be kept.
        if (data.composition != null) {
            this.initComposition(data.composition);
            for (MeshElement element : elements) {
                element.restoreFromStorage();
                for (MeshModel model : element.getModels()) {
                    model.restoreFromStorage();
                }
            }
        }

        // Run last, after the address has been set, since the log ID is derived from it.
        init();
    }

    private void init() {
        logID = "N" + MeshUtils.hexAddr(address);
    }

    /**
     * Get the node's parent mesh network.
     */
    public MeshNetwork getNetwork() {
        return network;
    }

    /**
     * Get the user-defined name associated with the node.
     */
    public String getName() {
        return name;
    }

    /**
     * Set the user-defined name associated with the node.
     * @param name The node user-defined name.
     */
    public void setName(String name) {
        this.name = name;
        // The new name is saved immediately.
        storage.saveName(address, name);
    }

    /**
     * Get the device UUID.
     */
    public UUID getUUID() {
        return uuid;
    }

    /**
     * Get the node remote broadcast address.
     */
    public String getBdAddress() {
        return bdAddress;
    }

    /**
     * Get the node remote broadcast name.
     */
    public String getBdName() {
        return bdName;
    }

    /**
     * Get the node's primary Unicast Address.
     */
    public int getAddress() {
        return address;
    }

    /**
     * Get the DevKey to securely communicate with this node.
     */
    public DevKey getKey() {
        return key;
    }

    /**
     * Get the list of NetKeys that the node supports.
     */
    public ArrayList<NetKey> getNetKeys() {
        return netKeys;
    }

    /**
     * Get the list of AppKeys that the node supports.
     */
    public ArrayList<AppKey> getAppKeys() {
        return appKeys;
    }

    /**
     * Get the CID (Company Identifier).
     */
    public int getCompanyID() {
        // Valid only once the composition has been retrieved or restored. Until then composition
        // is null, and this applies to all the composition getters below.
        return composition.getCid();
    }

    /**
     * Get the PID (Product Identifier).
     */
    public int getProductID() {
        return composition.getPid();
    }

    /**
     * Get the VID (Vendor-assigned Product Version Identifier).
     */
    public int getVendorAssignedID() {
        return composition.getVid();
    }

    /**
     * Get the size of the Cache of Replay Protection List (CRPL).
     */
    public int getReplayProtectionSize() {
        return composition.getCrpl();
    }

    /**
     * Check if the node has the Relay feature.
     */
    public boolean hasRelayFeature() {
        return composition.isRelay();
    }

    /**
     * Check if the node has the Proxy feature.
     */
    public boolean hasProxyFeature() {
        return composition.isProxy();
    }

    /**
     * Check if the node has the Friend feature.
     */
    public boolean hasFriendFeature() {
        return composition.isFriend();
    }

    /**
     * Check if the node has the Low Power feature.
     */
    public boolean hasLowPowerFeature() {
        return composition.isLowPower();
    }

    /**
     * Get the list of mesh elements associated with the node.
     */
    public ArrayList<MeshElement> getElements() {
        return elements;
    }

    /**
     * Get the number of mesh elements associated with the node.
     */
    public int numElements() {
        return elements.size();
    }

    /**
     * Get the primary element associated with the node.
     */
    public MeshElement getPrimaryElement() {
        // Requires the composition, since the element list is empty until it is known.
        return elements.get(0);
    }

    /**
     * Get a node element by Unicast Address.
     * @param address The element Unicast Address.
     * @return The {@link MeshElement} object, or null if there is no element with matching Unicast Address.
     */
    public MeshElement getElement(int address) {
        for (MeshElement element : elements) {
            if (element.getAddress() == address) {
                return element;
            }
        }
        return null;
    }

    /**
     * Check if the node has the Configuration Server model.
     */
    public boolean hasConfig() {
        return configServer != null;
    }

    /**
     * Get the Configuration Server model of the node.
     */
    public ConfigurationServerModel getConfigServer() {
        return configServer;
    }

    /**
     * Check if the node has the Health Server model.
     */
    public boolean hasHealth() {
        return healthServer != null;
    }

    /**
     * Get the Health Server model of the node.
     */
    public HealthServerModel getHealthServer() {
        return healthServer;
    }

    /**
     * Get the most recent composition data that were retrieved from the node.
     */
    public NodeComposition getComposition() {
        return composition;
    }

    /**
     * Initialize the composition and the parameters extracted from it.
     */
    private void initComposition(NodeComposition composition) {
        this.composition = composition;

        this.elements = new ArrayList<>(composition.getElements().length);
        // Elements take consecutive unicast addresses from the primary address. For example,
        // primary 0x0010 with 3 elements gives 0x0010, 0x0011 and 0x0012.
        int elementAddr = this.address;
        for (NodeComposition.Element element : composition.getElements()) {
            this.elements.add(new MeshElement(this, elementAddr, element.location, element.models, element.vendorModels));
            elementAddr++;
        }

        // Assumes the composition lists at least one element. The first element is the primary
        // one.
        MeshElement primaryElement = this.elements.get(0);
        // Only the primary element's SIG model IDs are searched, and the first match creates the
        // server.
        for (int model : composition.getElements()[0].models) {
            // Model ID 0 is the Configuration Server
            if (model == 0) {
                this.configServer = new ConfigurationServerModel(primaryElement);
                break;
            }
        }
        if (this.configServer == null) {
            Log.e(TAG, "Configuration server not found");
        }
        // A missing Health Server is only logged; hasHealth() then reports false.
        this.healthServer = primaryElement.getHealthServer();
        if (this.healthServer == null) {
            Log.e(TAG, "Health server not found on primary element");
        }
    }

    /**
     * Read composition data from node.
     */
    public void readComposition() {
        // With a cached composition no request is sent, but the same event is raised, so listeners
        // see one path either way.
        if (composition != null) {
            Log.d(TAG, "Composition already retrieved");
            network.sendNodeEvent(this, "NODE_COMPOSITION");
            return;
        }
        network.getConfigurationClient().readComposition(this);
    }

    /**
     * A composition was retrieved from the node.
     * @param composition The composition data.
     */
    public void onComposition(NodeComposition composition) {
        // The first composition received is kept and later ones are ignored, although the event is
        // still raised.
        if (this.composition != null) {
            Log.d(TAG, "Composition already retrieved");
            network.sendNodeEvent(this, "NODE_COMPOSITION");
            return;
        }

        // Built before saving so that the stored node data includes the composition.
        this.initComposition(composition);
        this.storage.saveNodeData(this);
        network.sendNodeEvent(this, "NODE_COMPOSITION");
    }

    /**
     * Read the node relay sub-state.
     */
    public void readRelayConfig() {
        // The request is blocked only when the composition is known and lacks the feature. With no
        // composition it is always sent.
        if (composition != null && !hasRelayFeature()) {
            Log.e(TAG, "Relay feature not supported: " + this);
            return;
        }
        network.getConfigurationClient().getRelay(this);
    }

    /**
     * Set the node relay configuration.
     * @param config The relay configuration to be set.
     */
    public void writeRelayConfig(RelayConfig config) {
        // Writes are skipped when the network reports itself read-only, and the caller gets no
        // signal.
        if (network.checkReadOnly()) return;
        if (composition != null && !hasRelayFeature()) {
            Log.e(TAG, "Relay feature not supported: " + this);
            return;
        }
        network.getConfigurationClient().setRelay(this, config);
    }

    /**
     * The node reported relay configuration status.
     * @param config The reported relay configuration.
     */
    public void onRelayConfig(RelayConfig config) {
        // The value is stored in memory and persisted before the event, so listeners read the
        // updated value.
        this.relayConfig = config;
        this.storage.saveRelayConfig(address, relayConfig);
        network.sendNodeEvent(this, "ON_NODE_RELAY_STATUS");
    }

    /**
     * Get the most recent relay configuration reading result.
     */
    public RelayConfig getRelayConfig() {
        return relayConfig;
    }

    /**
     * Set the most recent relay configuration reading result.
     * @param config The recently read relay configuration.
     */
    public void setRelayConfig(RelayConfig config) {
        // Unlike onRelayConfig, this setter updates memory only and does not persist. setProxy,
        // setFriend, setBeacon, setTTL and setNetTransmitConfig behave the same way.
        this.relayConfig = config;
    }

    /**
     * Read the node proxy sub-state.
     */
    public void readProxy() {
        if (composition != null && !hasProxyFeature()) {
            Log.e(TAG, "Proxy feature not supported: " + this);
            return;
        }
        network.getConfigurationClient().getProxy(this);
    }

    /**
     * Set the node proxy configuration.
     * @param enable The proxy configuration to be set.
     */
    public void writeProxy(boolean enable) {
        if (network.checkReadOnly()) return;
        if (composition != null && !hasProxyFeature()) {
            Log.e(TAG, "Proxy feature not supported: " + this);
            return;
        }
        network.getConfigurationClient().setProxy(this, enable);
    }

    /**
     * The node reported proxy status.
     * @param proxy The proxy status.
     */
    public void onProxyStatus(boolean proxy) {
        this.proxy = proxy;
        this.storage.saveProxy(address, proxy);
        network.sendNodeEvent(this, "ON_NODE_PROXY_STATUS");
    }

    /**
     * Get the most recent proxy status reading result.
     */
    public boolean isProxy() {
        return proxy;
    }

    /**
     * Set the most recent proxy status reading result.
     * @param proxy The recently read proxy status.
     */
    public void setProxy(boolean proxy) {
        this.proxy = proxy;
    }

    /**
     * Read the node friend sub-state.
     */
    public void readFriend() {
        if (composition != null && !hasFriendFeature()) {
            Log.e(TAG, "Friend feature not supported: " + this);
            return;
        }
        network.getConfigurationClient().getFriend(this);
    }

    /**
     * Set the node friend configuration.
     * @param enable The friend configuration to be set.
     */
    public void writeFriend(boolean enable) {
        if (network.checkReadOnly()) return;
        if (composition != null && !hasFriendFeature()) {
            Log.e(TAG, "Friend feature not supported: " + this);
            return;
        }
        network.getConfigurationClient().setFriend(this, enable);
    }

    /**
     * The node reported friend status.
     * @param friend The friend status.
     */
    public void onFriendStatus(boolean friend) {
        this.friend = friend;
        this.storage.saveFriend(address, friend);
        network.sendNodeEvent(this, "ON_NODE_FRIEND_STATUS");
    }

    /**
     * Get the most recent friend status reading result.
     */
    public boolean isFriend() {
        return friend;
    }

    /**
     * Set the most recent friend status reading result.
     * @param friend The recently read friend status.
     */
    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    /**
     * Read the node beacon sub-state.
     */
    public void readBeacon() {
        // Beacon, TTL, network transmit and heartbeat requests have no feature check and are
        // always sent.
        network.getConfigurationClient().getBeacon(this);
    }

    /**
     * Set the node beacon configuration.
     * @param enable The beacon configuration to be set.
     */
    public void writeBeacon(boolean enable) {
        if (network.checkReadOnly()) return;
        network.getConfigurationClient().setBeacon(this, enable);
    }

    /**
     * The node reported beacon status.
     * @param beacon The beacon status.
     */
    public void onBeaconStatus(boolean beacon) {
        this.beacon = beacon;
        this.storage.saveBeacon(address, beacon);
        network.sendNodeEvent(this, "ON_NODE_BEACON_STATUS");
    }

    /**
     * Get the most recent beacon status reading result.
     */
    public boolean isBeacon() {
        return beacon;
    }

    /**
     * Set the most recent beacon status reading result.
     * @param beacon The recently read beacon status.
     */
    public void setBeacon(boolean beacon) {
        this.beacon = beacon;
    }

    /**
     * Read the node default TTL state.
     */
    public void readTTL() {
        network.getConfigurationClient().getDefaultTtl(this);
    }

    /**
     * Set the node default TTL.
     * @param ttl The default TTL to set.
     */
    public void writeTTL(int ttl) {
        if (network.checkReadOnly()) return;
        network.getConfigurationClient().setDefaultTtl(this, ttl);
    }

    /**
     * The node reported default TTL.
     * @param ttl The reported default TTL.
     */
    public void onTtlStatus(int ttl) {
        this.ttl = ttl;
        this.storage.saveTTL(address, ttl);
        network.sendNodeEvent(this, "ON_NODE_TTL_STATUS");
    }

    /**
     * Get the most recently set default TTL reading result.
     */
    public int getTTL() {
        return ttl;
    }

    /**
     * Set the most recently set default TTL reading result.
     * @param ttl The recently read default TTL.
     */
    public void setTTL(int ttl) {
        this.ttl = ttl;
    }

    /**
     * Read the node network transmission state.
     */
    public void readNetTransmitConfig() {
        network.getConfigurationClient().getNetTransmitConfig(this);
    }

    /**
     * Set the node network transmit configuration.
     * @param c The network transmit configuration to set.
     */
    public void writeNetTransmitConfig(NetTransmitConfig c) {
        if (network.checkReadOnly()) return;
        network.getConfigurationClient().setNetTransmitConfig(this, c);
    }

    /**
     * The node reported its network transmit configuration.
     * @param config The reported network transmit configuration.
     */
    public void onNetTransmitConfig(NetTransmitConfig config) {
        this.netTransmitConfig = config;
        this.storage.saveNetTransmitConfig(address, netTransmitConfig);
        network.sendNodeEvent(this, "ON_NODE_NET_TRANSMIT_STATUS");
    }

    /**
     * Get the most recent network transmit configuration reading result.
     */
    public NetTransmitConfig getNetTransmitConfig() {
        return netTransmitConfig;
    }

    /**
     * Set the most recent network transmit configuration reading result.
     * @param config The recently read network transmit configuration.
     */
    public void setNetTransmitConfig(NetTransmitConfig config) {
        this.netTransmitConfig = config;
    }

    /**
     * Read the node heartbeat publication state.
     */
    public void readHeartbeatPublication() {
        network.getConfigurationClient().getHeartbeatPublication(this);
    }

    /**
     * Set the node heartbeat publication.
     * @param p The heartbeat publication to set.
     */
    public void writeHeartbeatPublication(HeartbeatPublication p) {
        if (network.checkReadOnly()) return;
        network.getConfigurationClient().setHeartbeatPublication(this, p);
    }

    /**
     * The node reported its heartbeat publication.
     * @param p The reported heartbeat publication.
     */
    public void onHeartbeatPublicationStatus(HeartbeatPublication p) {
        // Heartbeat publication and subscription are kept in memory only and are lost when the
        // node is reloaded.
        this.heartbeatPublication = p;
        network.sendNodeEvent(this, "ON_HEARTBEAT_PUBLICATION_STATUS");
    }

    /**
     * Get the most recent heartbeat publication reading result.
     */
    public HeartbeatPublication getHeartbeatPublication() {
        return heartbeatPublication;
    }

    /**
     * Set the most recent heartbeat publication reading result.
     * @param p The recently read heartbeat publication.
     */
    public void setHeartbeatPublication(HeartbeatPublication p) {
        this.heartbeatPublication = p;
    }

    /**
     * Read the node heartbeat subscription state.
     */
    public void readHeartbeatSubscription() {
        network.getConfigurationClient().getHeartbeatSubscription(this);
    }

    /**
     * Set the node heartbeat subscription.
     * @param s The heartbeat subscription to set.
     */
    public void writeHeartbeatSubscription(HeartbeatSubscription s) {
        if (network.checkReadOnly()) return;
        network.getConfigurationClient().setHeartbeatSubscription(this, s);
    }

    /**
     * The node reported its heartbeat subscription.
     * @param s The heartbeat subscription.
     */
    public void onHeartbeatSubscriptionStatus(HeartbeatSubscription s) {
        this.heartbeatSubscription = s;
        network.sendNodeEvent(this, "ON_HEARTBEAT_SUBSCRIPTION_STATUS");
    }

    /**
     * Get the most recent heartbeat subscription reading result.
     */
    public HeartbeatSubscription getHeartbeatSubscription() {
        return heartbeatSubscription;
    }

    /**
     * Set the most recent heartbeat subscription reading result.
     * @param s The recently read heartbeat subscription.
     */
    public void setHeartbeatSubscription(HeartbeatSubscription s) {
        this.heartbeatSubscription = s;
    }

    /**
     * A NetKey was added to the node.
     * @param key The NetKey that was added.
     */
    public void onNetKeyAdd(NetKey key) {
        // Keys already present, as judged by contains, are ignored, and storage is written only
        // when the list changes.
        if (!netKeys.contains(key)) {
            netKeys.add(key);
            storage.saveNetKeys(address, netKeys);
        }
    }

    /**
     * A NetKey was deleted from the node.
     * @param key The NetKey that was deleted.
     */
    public void onNetKeyDelete(NetKey key) {
        // Storage is rewritten even if the key was not in the list.
        netKeys.remove(key);
        storage.saveNetKeys(address, netKeys);
    }

    /**
     * An AppKey was added to the node.
     * @param key The AppKey that was added.
     */
    public void onAppKeyAdd(AppKey key) {
        if (!appKeys.contains(key)) {
            appKeys.add(key);
            storage.saveAppKeys(address, appKeys);
        }
    }

    /**
     * An AppKey was deleted from the node.
     * @param key The AppKey that was deleted.
     */
    public void onAppKeyDelete(AppKey key) {
        appKeys.remove(key);
        storage.saveAppKeys(address, appKeys);
    }

    /**
     * Get the list of unconfigured models associated with node elements.
     */
    public ArrayList<MeshModel> getUnconfiguredModels() {
        ArrayList<MeshModel> unconfiguredModels = new ArrayList<>();
        for (MeshElement element : elements) {
            unconfiguredModels.addAll(element.getUnconfiguredModels());
        }
        return unconfiguredModels;
    }

    /**
     * Get the list of mesh groups that the node belongs to.
     */
    public ArrayList<MeshGroup> getGroupMembership() {
        // The set drops groups shared by several elements. The order of the returned list is not
        // defined.
        HashSet<MeshGroup> groupMembershipUniq = new HashSet<>();
        for (MeshElement element : elements) {
            groupMembershipUniq.addAll(element.getGroupMembership());
        }
        return new ArrayList<>(groupMembershipUniq);
    }

    /**
     * Get the custom data associated with this node, by key.
     */
    public String getAppData(String key) {
        return appData.get(key);
    }

    /**
     * Set a custom data value associated with this node, by key.
     */
    public void setAppData(String key, String value) {
        // Every put saves the whole map.
        appData.put(key, value);
        storage.saveAppData(address, appData);
    }

    /**
     * Get all custom data associated with this node.
     */
    public HashMap<String, String> getAppData() {
        // This is the live map. Changes made through it are saved only on the next setAppData
        // call.
        return appData;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof MeshNode) {
            MeshNode node = (MeshNode) o;
            // Nodes count as equal when their primary unicast addresses match, whatever their
            // network.
            return node == this || this.address == node.getAddress();
        }
        // For any object that is not a MeshNode this falls back to identity, which gives false.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return address;
    }

    @Override
    public String toString() {
        return logID;
    }

    public String getLogID() {
        return logID;
    }
}
