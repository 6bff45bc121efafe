package com.alveno.blemeshlib;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.alveno.blemeshlib.client.ConfigurationClient;
import com.alveno.blemeshlib.client.GenericLevelClient;
import com.alveno.blemeshlib.client.GenericOnOffClient;
import com.alveno.blemeshlib.client.HealthClient;
import com.alveno.blemeshlib.client.LightHslClient;
import com.alveno.blemeshlib.data.MeshNetworkStorage;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.network.AccessLayer;
import com.alveno.blemeshlib.network.BeaconGenerator;
import com.alveno.blemeshlib.network.ControlMessage;
import com.alveno.blemeshlib.network.LowerTransportLayer;
import com.alveno.blemeshlib.network.MeshDstAddress;
import com.alveno.blemeshlib.network.MeshGattBearer;
import com.alveno.blemeshlib.network.MeshProxy;
import com.alveno.blemeshlib.network.MeshVirtualAddress;
import com.alveno.blemeshlib.network.NetworkLayer;
import com.alveno.blemeshlib.network.NetworkOutputInterface;
import com.alveno.blemeshlib.network.ProxyScanner;
import com.alveno.blemeshlib.network.SecureNetworkBeacon;
import com.alveno.blemeshlib.network.UpperTransportLayer;
import com.alveno.blemeshlib.procedure.MeshProcedure;
import com.alveno.blemeshlib.procedure.config.ConfigNodeResetProc;
import com.alveno.blemeshlib.security.AppKey;
import com.alveno.blemeshlib.security.MeshKey;
import com.alveno.blemeshlib.security.NetKey;
import com.alveno.blemeshlib.state.Subscription;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

/**
 * Configuration Database and Mesh Profile's base class.
 * <p>
 * A {@code MeshNetwork} instance holds the mesh configuration database and maintains the connection of the Provisioner device to the mesh network. It also consists of the following mesh profile components:
 * <ul>
 *     <li> {@code Access Layer}</li>
 *     <li> {@code Upper Transport Layer}</li>
 *     <li> {@code Lower Transport Layer}</li>
 *     <li> {@code Network Layer}</li>
 *     <li> {@code Configuration Client}</li>
 *     <li> {@code Health Client}</li>
 *     <li> {@code Generic OnOff Client}</li>
 *     <li> {@code Generic Level Client}</li>
 *     <li> {@code Light HSL Client}</li>
 * </ul>
 * </p>
 */
public class MeshNetwork {

    public static final String TAG = "MeshNetwork";

    private Context context;
    private Handler handler;
    private Handler mainHandler;

    private String name;
    private UUID uuid;
    private int id;
    private boolean readOnly;
    private boolean connected;
    private boolean autoConnect;
    private boolean userDisconnect;
    private MeshNetworkStorage storage;
    private HashMap<String, String> appData = new HashMap<>();

    private int address;
    private int ivIndex;
    private boolean ivUpdate;
    private long ivUpdateStart;
    private long lastIvUpdate;
    private long lastIvRecovery;
    private int sequenceNumber;
    private int ttl;
    private HashMap<Integer, Long> sequenceNumberMap = new HashMap<>();

    private AppKey modelGlobalAppKey;
    private ArrayList<NetKey> netKeys = new ArrayList<>();
    private ArrayList<AppKey> appKeys = new ArrayList<>();
    private HashMap<Integer, ArrayList<NetKey>> nidMap = new HashMap<>();
    private HashMap<Integer, ArrayList<AppKey>> aidMap = new HashMap<>();
    private HashMap<Long, NetKey> networkIdMap = new HashMap<>();

    private ArrayList<MeshNode> nodes = new ArrayList<>();
    private ArrayList<MeshGroup> groups = new ArrayList<>();
    private int nextElementAddress;
    private int nextGroupAddress;
    private ArrayList<MeshNode> pendingComposition = new ArrayList<>();

    private int customProxyFilter;
    private ArrayList<ConnectionStateListener> connectionStateListeners = new ArrayList<>();

    private BeaconGenerator beaconGenerator;
    private ArrayList<NetworkOutputInterface> outputInterfaces = new ArrayList<>();
    private MeshGattBearer gattBearer;

    private MeshProvisioner provisioner;
    private ArrayList<MeshProcedure> procedures = new ArrayList<>();

    private AccessLayer accessLayer;
    private UpperTransportLayer upperTransportLayer;
    private LowerTransportLayer lowerTransportLayer;
    private NetworkLayer networkLayer;

    private ConfigurationClient configurationClient;
    private HealthClient healthClient;
    private GenericOnOffClient genericOnOffClient;
    private GenericLevelClient genericLevelClient;
    private LightHslClient lightHslClient;

    private ProxyScanner proxyScanner;
    private Handler proxyScanCallbackHandler;
    private ProxyScanCallback proxyScanCallback;

    private ArrayList<MeshVirtualAddress> virtualAddresses = new ArrayList<>();
    private HashMap<Integer, ArrayList<MeshVirtualAddress>> virtualAddressMap = new HashMap<>();

    /**
     * Create a new mesh network.
     *
     * @param context The application context.
     * @param name    The network name.
     * @param id      The network ID.
     */
    public MeshNetwork(Context context, String name, int id) {
        // Only the application context is kept, so the network does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.name = name;
        this.id = id;
        this.uuid = UUID.randomUUID();
        this.storage = new MeshNetworkStorage(context, uuid);
        // The Provisioner takes 0x0001. Node ranges start at nextElementAddress 0x0100 and groups
        // at 0xC000.
        this.address = 0x0001;
        this.ivIndex = 0;
        // 96 hours in the past
        this.lastIvUpdate = new Date().getTime() - 345600000L;
        this.sequenceNumber = 0x000000;
        this.ttl = 10;
        this.nextElementAddress = 0x0100;
        this.nextGroupAddress = 0xC000;
        this.customProxyFilter = -3;
        // Must run before init, because init builds the ProxyScanner from the primary network key.
        // readOnly is still false here, so the read-only check passes.
        createNetKey();
        init();
        storage.saveNetworkData(this);
        storage.saveName(name);
        storage.saveSequenceNumber(sequenceNumber);
        storage.saveTTL(ttl);
        storage.saveNextElementAddress(nextElementAddress);
        storage.saveNextGroupAddress(nextGroupAddress);
        storage.saveCustomProxyFilter(customProxyFilter);
    }

    /**
     * Restore an existing mesh network.
     *
     * @param context The application context.
     * @param uuid    The network's UUID.
     */
    public MeshNetwork(Context context, UUID uuid) {
        this.context = context.getApplicationContext();
        this.uuid = uuid;
        this.storage = new MeshNetworkStorage(context, uuid);
        MeshNetworkStorage.Network networkData = storage.loadNetwork();
        try {
            this.id = networkData.id;
            this.readOnly = networkData.readOnly;
            this.address = networkData.address;
            this.ivIndex = networkData.ivIndex;
            this.ivUpdate = networkData.ivUpdate;
            this.ivUpdateStart = networkData.ivUpdateStart;
            this.lastIvUpdate = networkData.lastIvUpdate;
            this.lastIvRecovery = networkData.lastIvRecovery;
            this.name = networkData.name;
            this.sequenceNumber = networkData.sequenceNumber;
            this.ttl = networkData.ttl;
            this.nextElementAddress = networkData.nextElementAddress;
            this.nextGroupAddress = networkData.nextGroupAddress;
            this.customProxyFilter = networkData.customProxyFilter;
            this.autoConnect = networkData.autoConnect;
            this.appData = networkData.appData;
            this.netKeys = networkData.netKeys;
            for (NetKey key : netKeys) {
                updateKeyMaps(key, true);
            }
            this.appKeys = networkData.appKeys;
            for (AppKey key : appKeys) {
                key.restore(this);
                updateKeyMaps(key, true);
            }
            // Has to follow the application keys, since getAppKey searches appKeys. A non-numeric
            // stored value throws and ends up in the catch below.
            if (appData.containsKey("modelGlobalAppKey"))
                modelGlobalAppKey = getAppKey(Integer.valueOf(appData.get("modelGlobalAppKey")));
            this.virtualAddresses = networkData.virtualAddresses;
            for (MeshVirtualAddress address : virtualAddresses) {
                updateVirtualAddressMap(address, true);
            }
            for (int address : networkData.groups) {
                this.groups.add(new MeshGroup(this, address));
            }
            for (int address : networkData.nodes) {
                this.nodes.add(new MeshNode(this, address));
            }
            this.sequenceNumberMap = storage.loadSequenceNumbers(this);
            init();
        } catch (Exception e) {
            Log.e("MeshNetwork", "Failed to restore network: " + uuid, e);
            this.id = -1;
        }
    }

    /**
     * Each call starts a new HandlerThread, which becomes the network thread for the bearer,
     * posted work and ivUpdateCheck.
     */
    private void init() {
        mainHandler = new Handler(Looper.getMainLooper());
        HandlerThread handlerThread = new HandlerThread("Network_" + uuid);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        provisioner = new MeshProvisioner(this);
        proxyScanner = new ProxyScanner(this, getPrimaryNetKey());
        proxyScanCallbackHandler = new Handler(Looper.getMainLooper());

        beaconGenerator = new BeaconGenerator(this);
        registerConnectionStateListener(beaconGenerator);
        accessLayer = new AccessLayer(this);
        upperTransportLayer = new UpperTransportLayer(this);
        lowerTransportLayer = new LowerTransportLayer(this);
        networkLayer = new NetworkLayer(this);
        // Layers are chained from access down to network. The null ends mark the top and bottom of
        // the stack.
        accessLayer.initLayers(null, upperTransportLayer);
        upperTransportLayer.initLayers(accessLayer, lowerTransportLayer);
        lowerTransportLayer.initLayers(upperTransportLayer, networkLayer);
        networkLayer.initLayers(lowerTransportLayer, null);

        configurationClient = new ConfigurationClient(this);
        healthClient = new HealthClient(this);
        genericOnOffClient = new GenericOnOffClient(this);
        genericLevelClient = new GenericLevelClient(this);
        lightHslClient = new LightHslClient(this);
        // Register the local clients by model ID
        accessLayer.registerLocalClient(0x0001, configurationClient);
        accessLayer.registerLocalClient(0x0003, healthClient);
        accessLayer.registerLocalClient(0x1001, genericOnOffClient);
        accessLayer.registerLocalClient(0x1003, genericLevelClient);
        accessLayer.registerLocalClient(0x1309, lightHslClient);
    }

    /**
     * Scan for Mesh Proxies of this network.
     * <p>
     * Stop the current scan, if one is in progress. {@link ProxyScanCallback#onScanResult(MeshProxy)} is called when a Mesh Proxy is found.
     *
     * @param timeout       The scan timeout.
     * @param scanCallback  The scan callback.
     */
    public void scanForProxies(int timeout, ProxyScanCallback scanCallback) {
        // Any running scan is stopped first, and its undelivered results are dropped before the
        // new callback is installed.
        if (proxyScanCallback != null)
            stopScanForProxies();
        Log.d(TAG, "Scan for proxies");
        proxyScanCallback = scanCallback;
        proxyScanner.startScan(timeout);
    }

    /**
     * Stop scanning for Mesh Proxies.
     */
    public synchronized void stopScanForProxies() {
        Log.d(TAG, "Stop scan for proxies");
        proxyScanner.stopScan();
        proxyScanCallback = null;
        proxyScanCallbackHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Called by the {@link ProxyScanner} when a Mesh Proxy is found and notifies the app via the {@link ProxyScanCallback}.
     *
     * @param proxy The mesh proxy.
     */
    public synchronized void onProxyFound(final MeshProxy proxy) {
        // Proxies for which isNetworkID is false are ignored entirely.
        if (!proxy.isNetworkID())
            return;
        final String address = proxy.getAddress();
        Log.d(TAG, "Found proxy: " + address + " rssi=" + proxy.getRssi());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Connection state is read on the main thread when the task runs, not when the
                // proxy was found.
                if (!connected && autoConnect && !userDisconnect) { // Auto connect
                    Log.d(TAG, "Auto connect to proxy: " + address);
                    connectToProxy(proxy);
                }
            }
        });
        if (proxyScanCallback != null) {
            // Results go through proxyScanCallbackHandler so that stopScanForProxies can discard
            // undelivered results with removeCallbacksAndMessages.
            proxyScanCallbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    proxyScanCallback.onScanResult(proxy);
                }
            });
        }
    }

    // Network Info

    /**
     * Return the network ID.
     *
     * @return The network ID.
     */
    public int getID() {
        return id;
    }

    /**
     * Return the network's UUID.
     *
     * @return The UUID.
     */
    public UUID getUUID() {
        return uuid;
    }

    /**
     * Return the network's name.
     *
     * @return The name.
     */
    public String getName() {
        return name;
    }

    /**
     * Set the network's name.
     *
     * @param name The name.
     */
    public void setName(String name) {
        this.name = name;
        storage.saveName(name);
    }

    /**
     * Return if the network configuration database is read-only.
     *
     * @return The value of the flag.
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Clear the read-only flag of the mesh network and save the network data.
     */
    public void overrideReadOnly() {
        readOnly = false;
        storage.saveNetworkData(this);
    }

    /**
     * Return the application context.
     *
     * @return The context.
     */
    public Context getContext() {
        return context;
    }

    public void sendBroadcast(Intent intent) {
        // LocalBroadcastManager delivers only within this app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Send an event broadcast.
     *
     * @param intent The event intent.
     */
    public void sendEvent(Intent intent) {
        sendBroadcast(intent);
    }

    /**
     * Send an event broadcast.
     *
     * @param event The event type.
     */
    public void sendEvent(String event) {
        sendBroadcast(new Intent(event));
    }

    /**
     * Create a node-related event intent.
     *
     * @param node  The node that the event refers to.
     * @param event The event type.
     * @return The event intent.
     */
    public Intent createNodeEvent(MeshNode node, String event) {
        Intent intent = new Intent(event);
        intent.putExtra("node", node.getAddress());
        return intent;
    }

    /**
     * Send a node-related event broadcast.
     *
     * @param node  The node that the event refers to.
     * @param event The event type.
     */
    public void sendNodeEvent(MeshNode node, String event) {
        sendBroadcast(createNodeEvent(node, event));
    }

    /**
     * Create an element-related event intent.
     *
     * @param element The element that the event refers to.
     * @param event   The event type.
     * @return The event intent.
     */
    public Intent createElementEvent(MeshElement element, String event) {
        Intent intent = new Intent(event);
        intent.putExtra("element", element.getAddress());
        return intent;
    }

    /**
     * Send an element-related event broadcast.
     *
     * @param element The element that the event refers to.
     * @param event   The event type.
     */
    public void sendElementEvent(MeshElement element, String event) {
        sendBroadcast(createElementEvent(element, event));
    }

    /**
     * Create a model-related event intent.
     *
     * @param model The model that the event refers to.
     * @param event The event type.
     * @return The event intent.
     */
    public Intent createModelEvent(MeshModel model, String event) {
        Intent intent = new Intent(event);
        intent.putExtra("element", model.getElement().getAddress());
        intent.putExtra("model", model.getID());
        if (model.isVendor())
            intent.putExtra("vendor", model.getVendor());
        return intent;
    }

    /**
     * Send a model-related event broadcast.
     *
     * @param model The model that the event refers to.
     * @param event The event type.
     */
    public void sendModelEvent(MeshModel model, String event) {
        sendBroadcast(createModelEvent(model, event));
    }

    /**
     * Create a group-related event intent.
     *
     * @param group The group that the event refers to.
     * @param event The event type.
     * @return The event intent.
     */
    public Intent createGroupEvent(MeshGroup group, String event) {
        Intent intent = new Intent(event);
        intent.putExtra("group", group.getAddress());
        return intent;
    }

    /**
     * Send a group-related event broadcast.
     *
     * @param group The group that the event refers to.
     * @param event The event type.
     */
    public void sendGroupEvent(MeshGroup group, String event) {
        sendBroadcast(createGroupEvent(group, event));
    }

    /**
     * Create an error event intent.
     *
     * @param type    The error type.
     * @param error   The error value or -1 for no error.
     * @param subCode The message subcode or -1 if no subcode.
     * @return The event intent.
     */
    public Intent createErrorEvent(int type, int error, int subCode) {
        Intent intent = new Intent("MESH_NETWORK_ERROR");
        intent.putExtra("type", type);
        // -1 leaves the extra out, so receivers must test for "error" and "code" rather than read
        // defaults.
        if (error != -1)
            intent.putExtra("error", error);
        if (subCode != -1)
            intent.putExtra("code", subCode);
        return intent;
    }

    /**
     * Send an error event broadcast.
     * <p>
     * Use this method for errors not related to a mesh operation.
     *
     * @param type    The error type.
     * @param error   The error value or -1 for no error.
     * @param subCode The message subcode or -1 if no subcode.
     */
    public void sendErrorEvent(int type, int error, int subCode) {
        sendBroadcast(createErrorEvent(type, error, subCode));
    }

    /**
     * Send an error event broadcast.
     * <p>
     * Use this method for errors not related to a mesh operation.
     *
     * @param type  The error type.
     * @param error The error value or -1 for no error.
     */
    public void sendErrorEvent(int type, int error) {
        sendBroadcast(createErrorEvent(type, error, -1));
    }

    /**
     * Helper method to add the destination information on an {@link Intent}.
     *
     * @param procedure The procedure that the event refers to.
     * @param intent    The event intent.
     */
    private void addProcedureDstInfo(MeshProcedure procedure, Intent intent) {
        Object dst = procedure.getDst();
        if (dst instanceof MeshNode)
            intent.putExtra("node", ((MeshNode) dst).getAddress());
        else if (dst instanceof MeshElement)
            intent.putExtra("element", ((MeshElement) dst).getAddress());
        else if (dst instanceof MeshModel) {
            MeshModel model = (MeshModel) dst;
            // A group model is reported under "group" with its address. Destinations of any other
            // type add no extra.
            intent.putExtra(model.isGroupModel() ? "group" : "element", model.getAddress());
            intent.putExtra("model", model.getID());
            if (model.isVendor())
                intent.putExtra("vendor", model.getVendor());
        }
    }

    /**
     * Create a procedure-related event intent.
     *
     * @param procedure The procedure that the event refers to.
     * @param event     The event type.
     * @return The event intent.
     */
    public Intent createProcedureEvent(MeshProcedure procedure, String event) {
        Intent intent = new Intent(event);
        intent.putExtra("procedure", procedure.getID());
        addProcedureDstInfo(procedure, intent);
        return intent;
    }

    /**
     * Send a procedure-related event broadcast.
     *
     * @param procedure The procedure that the event refers to.
     * @param event     The event type.
     */
    public void sendProcedureEvent(MeshProcedure procedure, String event) {
        sendBroadcast(createProcedureEvent(procedure, event));
    }

    /**
     * Create a procedure-related error event intent.
     *
     * @param procedure The procedure that the event refers to.
     * @param error     The error value.
     * @param subCode   The message subcode or -1 if no subcode.
     * @return The event intent.
     */
    public Intent createProcedureErrorEvent(MeshProcedure procedure, int error, int subCode) {
        Intent intent = createProcedureEvent(procedure, "MESH_NETWORK_ERROR");
        // Procedure errors always carry type 1 and an error value. Non-procedure errors from
        // checkReadOnly use type 0.
        intent.putExtra("type", 1);
        intent.putExtra("error", error);
        if (subCode != -1)
            intent.putExtra("code", subCode);
        return intent;
    }

    /**
     * Send a procedure-related error event broadcast.
     *
     * @param procedure The procedure that the event refers to.
     * @param error     The error value.
     * @param subCode   The message subcode or -1 if no subcode.
     */
    public void sendProcedureErrorEvent(MeshProcedure procedure, int error, int subCode) {
        sendBroadcast(createProcedureErrorEvent(procedure, error, subCode));
    }

    // Configuration Access

    /**
     * Return the network's thread handler.
     *
     * @return The handler.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Return if the current thread is the mesh network's thread.
     *
     * @return True if running on network thread.
     */
    public boolean usingOperationHandler() {
        // True only on the looper thread created in init.
        return Thread.currentThread() == handler.getLooper().getThread();
    }

    /**
     * Return a handler for the app's UI thread.
     *
     * @return The handler.
     */
    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Return the network's storage component.
     *
     * @return The storage.
     */
    public MeshNetworkStorage getStorage() {
        return storage;
    }

    /**
     * Return the local network address (Provisioner's address).
     *
     * @return The local address.
     */
    public int getAddress() {
        return address;
    }

    /**
     * Set the local network address (Provisioner's address).
     *
     * @param address The address.
     */
    public void setAddress(int address) {
        this.address = address;
        storage.saveNetworkData(this);
    }

    /**
     * Return the Primary Element address.
     *
     * @return The Primary Element address.
     */
    public int getPrimaryAddress() {
        return address;
    }

    /**
     * Return if the given address is owned by the Provisioner.
     *
     * @param address The Network address to check.
     * @return True if address belongs to Provisioner.
     */
    public boolean isProvisionerAddress(int address) {
        return address == this.address;
    }

    /**
     * Return the list of network nodes.
     *
     * @return The nodes.
     */
    public ArrayList<MeshNode> getNodes() {
        return nodes;
    }

    /**
     * Return the total number of nodes in this network.
     *
     * @return Number of nodes.
     */
    public int numNodes() {
        return nodes.size();
    }

    /**
     * Return the list of groups in this network.
     *
     * @return The groups.
     */
    public ArrayList<MeshGroup> getGroups() {
        return groups;
    }

    /**
     * Return the total number of groups in this network.
     *
     * @return Number of groups.
     */
    public int numGroups() {
        return groups.size();
    }

    /**
     * Find a network node by unicast address.
     *
     * @param unicastAddress The node's address.
     * @return The found node or {@code null} if no node was found.
     */
    public MeshNode getNode(int unicastAddress) {
        for (MeshNode n : nodes) {
            // A node owns the range from its address up to address + element count - 1. For
            // example, a node at 0x0100 with 3 elements matches 0x0100, 0x0101 and 0x0102.
            if (unicastAddress == n.getAddress() || (unicastAddress > n.getAddress() && unicastAddress < n.getAddress() + n.getElements().size()))
                return n;
        }
        return null;
    }

    /**
     * Find a network element by unicast address.
     *
     * @param unicastAddress The element's address.
     * @return The found element or {@code null} if not found.
     */
    public MeshElement getElement(int unicastAddress) {
        MeshNode n = getNode(unicastAddress);
        if (n == null) return null;
        for (MeshElement e : n.getElements()) {
            if (e.getAddress() == unicastAddress)
                return e;
        }
        return null;
    }

    /**
     * Find a network model by unicast address and ID.
     *
     * @param unicastAddress The address of the model's element.
     * @param modelId        The model ID.
     * @return The found model or {@code null} if not found.
     */
    public MeshModel getModel(int unicastAddress, int modelId) {
        MeshElement e = getElement(unicastAddress);
        if (e == null) return null;
        for (MeshModel m : e.getModels()) {
            if (m.getID() == modelId)
                return m;
        }
        return null;
    }

    /**
     * Find a network vendor model by unicast address and ID.
     *
     * @param unicastAddress The address of the model's element.
     * @param modelId        The model ID.
     * @return The found model or {@code null} if not found.
     */
    public MeshModel getVendorModel(int unicastAddress, int modelId) {
        MeshElement e = getElement(unicastAddress);
        if (e == null) return null;
        // Unlike getModel, this requires a vendor model. getModel can therefore match a vendor
        // model with the same numeric ID.
        for (MeshModel m : e.getModels()) {
            if (m.isVendor() && m.getID() == modelId)
                return m;
        }
        return null;
    }

    /**
     * Returns the unconfigured models.
     *
     * @return The unconfigured models.
     */
    public ArrayList<MeshModel> getUnconfiguredModels() {
        ArrayList<MeshModel> unconfigured = new ArrayList<>();
        for (MeshNode n : nodes)
            unconfigured.addAll(n.getUnconfiguredModels());
        return unconfigured;
    }

    /**
     * Find a network group by address.
     *
     * @param groupAddress The group address.
     * @return The found group or {@code null} if not found.
     */
    public MeshGroup getGroup(int groupAddress) {
        for (MeshGroup g : groups) {
            if (g.getAddress() == groupAddress)
                return g;
        }
        return null;
    }

    /**
     * Create a new network group.
     *
     * @param name The group name.
     * @param key  The app key to use or {@code null} to use the default.
     * @return The new group's address or -1 if an error occurred.
     */
    public int createGroup(String name, MeshKey key) {
        if (checkReadOnly())
            return -1;
        // The group address counter is advanced and saved before anything can fail. Addresses of
        // deleted groups are never handed out again.
        int address = nextGroupAddress++;
        storage.saveNextGroupAddress(nextGroupAddress);
        AppKey appKey = null;
        // A network key produces a fresh application key bound to it. An application key is used
        // as given. Null, or any other key type, gets a fresh key on the primary network key. So
        // every group receives a new application key unless one is passed in.
        if (key != null) {
            if (key.isNetKey()) {
                appKey = createAppKey((NetKey) key);
            } else if (key.isAppKey()) {
                appKey = (AppKey) key;
            }
        }
        if (appKey == null)
            appKey = createAppKey(getPrimaryNetKey());
        MeshGroup group = new MeshGroup(this, name, address, appKey);
        groups.add(group);
        storage.saveGroups(groups);
        Log.d(TAG, "Created group: " + name + ", addr=" + MeshUtils.hexAddr(address) + ", key=" + appKey);
        // New groups are added to the proxy filter only while connected and while the custom
        // filter is still the value set at network creation. Any manual filter change turns this
        // off.
        if (connected && customProxyFilter == -3) {
            gattBearer.filterListAdd(address);
        }
        sendEvent("NETWORK_CONFIGURATION_CHANGED");
        return address;
    }

    /**
     * Create a new network group.
     *
     * @param name The group name.
     * @return The new group's address or -1 if an error occurred.
     */
    public int createGroup(String name) {
        return createGroup(name, null);
    }

    /**
     * Delete a network group.
     *
     * @param groupAddress The group address.
     */
    public void deleteGroup(int groupAddress) {
        if (checkReadOnly())
            return;
        MeshGroup group = getGroup(groupAddress);
        if (group == null) {
            Log.e(TAG, "Group not found: " + MeshUtils.hexAddr(groupAddress));
            return;
        }
        // Only groups with no members can be deleted.
        if (!group.isEmpty()) {
            Log.e(TAG, "Group not empty: " + MeshUtils.hexAddr(groupAddress));
            return;
        }
        Log.d(TAG, "Delete group: " + group.getName() + ", addr=" + MeshUtils.hexAddr(group.getAddress()));
        groups.remove(group);
        storage.removeGroup(groupAddress);
        storage.saveGroups(groups);
        // The address is removed from the proxy filter only if it is actually in the list.
        if (connected && gattBearer.getFilterList().contains(groupAddress)) {
            gattBearer.filterListRemove(groupAddress);
        }
        sendEvent("NETWORK_CONFIGURATION_CHANGED");
    }

    /**
     * Change a network group's name.
     *
     * @param groupAddress The group address.
     * @param name         The name.
     */
    public void renameGroup(int groupAddress, String name) {
        MeshGroup group = getGroup(groupAddress);
        if (group != null) {
            group.setName(name);
            sendEvent("NETWORK_CONFIGURATION_CHANGED");
        }
    }

    public ArrayList<MeshVirtualAddress> getVirtualAddresses() {
        return virtualAddresses;
    }

    public HashMap<Integer, ArrayList<MeshVirtualAddress>> getVirtualAddressMap() {
        return virtualAddressMap;
    }

    public MeshVirtualAddress addVirtualAddress(String name, UUID label) {
        if (checkReadOnly())
            return null;
        MeshVirtualAddress address = new MeshVirtualAddress(name, label);
        virtualAddresses.add(address);
        updateVirtualAddressMap(address, true);
        storage.saveVirtualAddresses(virtualAddresses);
        return address;
    }

    public void removeVirtualAddress(UUID label) {
        if (checkReadOnly())
            return;
        for (MeshVirtualAddress address : virtualAddresses) {
            if (address.getLabel().equals(label)) {
                virtualAddresses.remove(address);
                updateVirtualAddressMap(address, false);
                storage.saveVirtualAddresses(virtualAddresses);
                // The loop has to stop right after the removal. Continuing the for-each over a
                // list that was just modified would throw ConcurrentModificationException.
                break;
            }
        }
    }

    public MeshVirtualAddress createVirtualAddress(String name) {
        return addVirtualAddress(name, UUID.randomUUID());
    }

    private void updateVirtualAddressMap(MeshVirtualAddress address, boolean add) {
        if (add) {
            // Several labels can share one address, so each map entry holds a list. An entry is
            // removed once its list is empty.
            if (!virtualAddressMap.containsKey(address.getAddress())) {
                virtualAddressMap.put(address.getAddress(), new ArrayList<MeshVirtualAddress>());
            }
            virtualAddressMap.get(address.getAddress()).add(address);
        } else {
            ArrayList<MeshVirtualAddress> list = virtualAddressMap.get(address.getAddress());
            if (list == null)
                return;
            list.remove(address);
            if (list.isEmpty())
                virtualAddressMap.remove(address.getAddress());
        }
    }

    // Mesh profile components

    public MeshProvisioner getProvisioner() {
        return provisioner;
    }

    public AccessLayer getAccessLayer() {
        return accessLayer;
    }

    public UpperTransportLayer getUpperTransportLayer() {
        return upperTransportLayer;
    }

    public LowerTransportLayer getLowerTransportLayer() {
        return lowerTransportLayer;
    }

    public NetworkLayer getNetworkLayer() {
        return networkLayer;
    }

    /**
     * Return the list of output interfaces used to transmit messages out to network.
     *
     * @return The active output interfaces.
     */
    public ArrayList<NetworkOutputInterface> getOutputInterfaces() {
        return outputInterfaces;
    }

    public ConfigurationClient getConfigurationClient() {
        return configurationClient;
    }

    public HealthClient getHealthClient() {
        return healthClient;
    }

    public GenericOnOffClient getGenericOnOffClient() {
        return genericOnOffClient;
    }

    public GenericLevelClient getGenericLevelClient() {
        return genericLevelClient;
    }

    public LightHslClient getLightHslClient() {
        return lightHslClient;
    }

    // Procedures

    public ArrayList<MeshProcedure> getProcedures() {
        return procedures;
    }

    public ArrayList<MeshProcedure> getActiveProcedures() {
        ArrayList<MeshProcedure> active = new ArrayList<>();
        for (MeshProcedure procedure : procedures) {
            if (procedure.isActive())
                active.add(procedure);
        }
        return active;
    }

    /**
     * Checks if a message passes to Active Procedures.
     *
     * @param message The message to check.
     * @return True if the message passes to a procedure.
     */
    public boolean checkActiveProcedures(MeshMessage message) {
        boolean forwarded = false;
        // Iterates over a snapshot, so a procedure may change the procedures list while
        // processing. isActive is checked again because an earlier procedure may have stopped this
        // one. Every waiting procedure receives the message, not just the first.
        for (MeshProcedure procedure : getActiveProcedures()) {
            if (procedure.isActive() && procedure.isWaitingForMessage(message)) {
                if (procedure.processMessage(message))
                    forwarded = true;
            }
        }
        return forwarded;
    }

    // Keys

    private void updateKeyMaps(MeshKey key, boolean add) {
        if (key.isNetKey()) {
            NetKey netKey = (NetKey) key;
            if (add) {
                // networkIdMap holds one key per network ID, and a later key with the same ID
                // replaces the earlier one. nidMap keeps a list, because several keys can share an
                // id.
                networkIdMap.put(netKey.getNumNetworkID(), netKey);
                if (!nidMap.containsKey(netKey.getId())) {
                    nidMap.put(netKey.getId(), new ArrayList<NetKey>());
                }
                nidMap.get(netKey.getId()).add(netKey);
            } else {
                networkIdMap.remove(netKey.getNumNetworkID());
                ArrayList<NetKey> list = nidMap.get(netKey.getId());
                if (list == null)
                    return;
                list.remove(netKey);
                // Empty lists are removed, so containsKey on these maps means at least one key is
                // present.
                if (list.isEmpty())
                    nidMap.remove(netKey.getId());
            }
        } else if (key.isAppKey()) {
            AppKey appKey = (AppKey) key;
            if (add) {
                if (!aidMap.containsKey(appKey.getId())) {
                    aidMap.put(appKey.getId(), new ArrayList<AppKey>());
                }
                aidMap.get(appKey.getId()).add(appKey);
            } else {
                ArrayList<AppKey> list = aidMap.get(appKey.getId());
                if (list == null)
                    return;
                list.remove(appKey);
                if (list.isEmpty())
                    aidMap.remove(appKey.getId());
            }
        }
    }

    private int nextNetKeyIndex() {
        if (netKeys.isEmpty())
            return 0;
        // The next index is the last listed key's index + 1, not the largest index. Removing the
        // last key makes its index available again, for example keys 0, 1, 2 with 2 removed gives
        // 2 next.
        return netKeys.get(netKeys.size() - 1).getIndex() + 1;
    }

    private int nextAppKeyIndex() {
        if (appKeys.isEmpty())
            return 0;
        return appKeys.get(appKeys.size() - 1).getIndex() + 1;
    }

    /**
     * Create a new network key.
     * <p>
     * The first key index starts at 0 and consecutive key indexes start from {@code last key index + 1}.
     *
     * @return The new network key or {@code null} if an error occurred.
     */
    public NetKey createNetKey() {
        if (checkReadOnly())
            return null;
        NetKey key = new NetKey(nextNetKeyIndex());
        netKeys.add(key);
        updateKeyMaps(key, true);
        storage.saveNetKeys(netKeys);
        Log.d(TAG, "Created net key: " + key);
        return key;
    }

    /**
     * Remove a network key.
     *
     * @param netKey The network key to remove
     */
    public void removeNetKey(NetKey netKey) {
        if (checkReadOnly())
            return;
        netKeys.remove(netKey);
        updateKeyMaps(netKey, false);
        storage.saveNetKeys(netKeys);
        Log.d(TAG, "Removed net key: " + netKey);
    }

    /**
     * Create a new application key using a network key.
     * <p>
     * The first key index starts at 0 and consecutive key indexes start from {@code last key index + 1}.
     *
     * @param netKey The network key to use.
     * @return The new application key or {@code null} if an error occurred.
     */
    public AppKey createAppKey(NetKey netKey) {
        if (checkReadOnly())
            return null;
        AppKey key = new AppKey(netKey, nextAppKeyIndex());
        appKeys.add(key);
        updateKeyMaps(key, true);
        storage.saveAppKeys(appKeys);
        Log.d(TAG, "Created app key: " + key + "," + key.getNetKey());
        return key;
    }

    /**
     * Remove an application key.
     *
     * @param appKey The application key to remove.
     */
    public void removeAppKey(AppKey appKey) {
        if (checkReadOnly())
            return;
        appKeys.remove(appKey);
        updateKeyMaps(appKey, false);
        storage.saveAppKeys(appKeys);
        Log.d(TAG, "Removed app key: " + appKey);
    }

    /**
     * Return the list of network keys.
     *
     * @return The network keys.
     */
    public ArrayList<NetKey> getNetKeys() {
        return netKeys;
    }

    /**
     * Find a network key by key index.
     *
     * @param netKeyIndex The network key index.
     * @return The found network key or {@code null} if not found.
     */
    public NetKey getNetKey(int netKeyIndex) {
        for (NetKey k : netKeys) {
            if (k.getIndex() == netKeyIndex)
                return k;
        }
        return null;
    }

    /**
     * Return the list of application keys.
     *
     * @return The application keys.
     */
    public ArrayList<AppKey> getAppKeys() {
        return appKeys;
    }

    /**
     * Find a application key by key index.
     *
     * @param appKeyIndex The application key index.
     * @return The found application key or {@code null} if not found.
     */
    public AppKey getAppKey(int appKeyIndex) {
        for (AppKey k : appKeys) {
            if (k.getIndex() == appKeyIndex)
                return k;
        }
        return null;
    }

    public boolean hasModelGlobalAppKey() {
        return modelGlobalAppKey != null;
    }

    private void createModelGlobalAppKey() {
        modelGlobalAppKey = createAppKey(getPrimaryNetKey());
        if (modelGlobalAppKey != null) {
            setAppData("modelGlobalAppKey", Integer.toString(modelGlobalAppKey.getIndex()));
        }
    }

    public AppKey getModelGlobalAppKey() {
        // Created lazily and recorded in appData by index, which the restoring constructor reads
        // back. If createAppKey refuses (read-only), the field stays null and each call tries
        // again.
        if (modelGlobalAppKey == null) {
            createModelGlobalAppKey();
        }
        return modelGlobalAppKey;
    }

    public HashMap<Integer, ArrayList<NetKey>> getNidMap() {
        return nidMap;
    }

    public HashMap<Integer, ArrayList<AppKey>> getAidMap() {
        return aidMap;
    }

    public HashMap<Long, NetKey> getNetworkIdMap() {
        return networkIdMap;
    }

    /**
     * Return the first network key.
     *
     * @return The first network key.
     */
    public NetKey getPrimaryNetKey() {
        // Throws if there are no network keys. The constructor creates one before init, because
        // the ProxyScanner created in init needs it.
        return netKeys.get(0);
    }

    // IV Index & Sequence Number

    /**
     * Return the current IV Index.
     *
     * @return The IV Index value.
     */
    public int getIvIndex() {
        return ivIndex;
    }

    /**
     * Return the current IV Index for message transmission.
     * <p>
     * The IV Index for transmission might be different from the Network IV Index if the IV Update Procedure is in progress.
     *
     * @return The IV Index for transmission.
     */
    public int getIvIndexForTransmit() {
        // During an IV update, messages are still sent with the previous index. For example,
        // ivIndex 5 with ivUpdate set transmits with 4.
        return !ivUpdate ? ivIndex : ivIndex - 1;
    }

    /**
     * Return whether an IV Update procedure is in progress.
     *
     * @return The value of the IV Update flag.
     */
    public boolean isIvUpdate() {
        return ivUpdate;
    }

    /**
     * Return the timestamp of when the current or last IV Update was started.
     *
     * @return The timestamp.
     */
    public long getIvUpdateStart() {
        return ivUpdateStart;
    }

    /**
     * Return the timestamp of when the last successful IV Update took place.
     *
     * @return The timestamp.
     */
    public long getLastIvUpdate() {
        return lastIvUpdate;
    }

    /**
     * Return the timestamp of when the last IV recovery took place.
     *
     * @return The timestamp.
     */
    public long getLastIvRecovery() {
        return lastIvRecovery;
    }

    /**
     * Return the current sequence number.
     * <p>
     * Do not use this value for messages, use {@link #getNextSequenceNumber()} instead.
     *
     * @return The sequence number value.
     */
    public int getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * Return the current message sequence number and increment it.
     *
     * @return The sequence number to use.
     */
    public int getNextSequenceNumber() {
        // Post-increment: the current value is returned and the next one is saved. For example, 7
        // is returned and 8 is stored, so a restart never repeats a number already used.
        int seqNum = sequenceNumber++;
        storage.saveSequenceNumber(sequenceNumber);
        return seqNum;
    }

    /**
     * Return the default TTL value for messages originating from the Provisioner.
     *
     * @return The default TTL.
     */
    public int getTTL() {
        return ttl;
    }

    /**
     * Set the default TTL value for messages originating from the Provisioner.
     *
     * @param ttl The default TTL.
     */
    public void setTTL(int ttl) {
        this.ttl = ttl;
        storage.saveTTL(ttl);
    }

    /**
     * Return the address that will be used for reserving the next range of elements.
     *
     * @return The next element address.
     */
    public int getNextElementAddress() {
        return nextElementAddress;
    }

    /**
     * Return the address that will be used for the next group.
     *
     * @return The next group address.
     */
    public int getNextGroupAddress() {
        return nextGroupAddress;
    }

    public HashMap<Integer, Long> getSequenceNumberMap() {
        return sequenceNumberMap;
    }

    /**
     * Return the last received sequence number of the given source address.
     *
     * @param src The source address.
     * @return The last received sequence number or -1 if none.
     */
    public long getSequenceNumberForSrc(int src) {
        Long seq = sequenceNumberMap.get(src);
        return seq != null ? seq : -1L;
    }

    /**
     * Verifies that the sequence number of a received message is greater than the last sequence number received from the same source and updates the map.
     *
     * @param src         The source address of the message.
     * @param sequenceNum The message sequence number.
     * @return {@code false} if message should be rejected or {@code true} otherwise.
     */
    public boolean verifySequenceNumber(int src, long sequenceNum) {
        Long last = sequenceNumberMap.get(src);
        // Values equal to the last one are rejected as well. Every accepted value is saved, so the
        // check still holds after a restart.
        if (last == null || sequenceNum > last) {
            sequenceNumberMap.put(src, sequenceNum);
            storage.saveSequenceNumber(src, sequenceNum);
            return true;
        }
        return false;
    }

    /**
     * Verifies that a message destination address is accepted.
     * <p>
     * Unicast addresses must be the Provisioner's address and group addresses must belong to a known group. Virtual and all-nodes addresses are always accepted.
     *
     * @param dstAddress The message destination address.
     * @return True if message should be processed or {@code false} otherwise.
     */
    public boolean verifyDstAddress(MeshDstAddress dstAddress) {
        int address = dstAddress.getAddress();
        boolean allow;
        if (dstAddress.isUnicast())
            allow = isProvisionerAddress(address);
        else if (dstAddress.isGroup())
            allow = getGroup(address) != null;
        else
            allow = (dstAddress.isVirtual() || dstAddress.isAllNodes());
        return allow;
    }

    /**
     * Resets the sequence number of the network.
     */
    private void resetSequenceNumber() {
        sequenceNumber = 0;
        storage.saveSequenceNumber(sequenceNumber);
    }

    // Composition

    /**
     * Reserves a range of unicast addresses for a node's elements.
     *
     * @param elementCount The number of elements in need of address range.
     * @return The first address in the reserved range.
     */
    public int reserveElementAddressRange(int elementCount) {
        // For example, with nextElementAddress 0x0100 and a count of 3, this returns 0x0100 and
        // leaves 0x0103 as the next address.
        int address = nextElementAddress;
        nextElementAddress += elementCount;
        storage.saveNextElementAddress(nextElementAddress);
        return address;
    }

    public void restoreElementAddressRange(int address, int elementCount) {
        // The counter rolls back only if this range was the most recently reserved one. For
        // example, (0x0100, 3) with next 0x0103 rolls back to 0x0100. Otherwise the range stays
        // consumed.
        if (nextElementAddress == address + elementCount) {
            nextElementAddress = address;
            storage.saveNextElementAddress(nextElementAddress);
        }
    }

    // Nodes

    /**
     * Add a provisioned node to the network.
     *
     * @param node The node to add to the network.
     */
    public void onNodeProvisioned(MeshNode node) {
        nodes.add(node);
        storage.saveNodes(nodes);
    }

    /**
     * Unprovision a network node.
     *
     * @param node The node to remove.
     */
    public void unprovision(MeshNode node) {
        unprovision(node, false);
    }

    /**
     * Unprovision a network node.
     *
     * @param node       The unprovisioned node.
     * @param forceReset If {@code true}, remove the node without resetting it.
     */
    public void unprovision(final MeshNode node, boolean forceReset) {
        if (checkReadOnly())
            return;
        Log.d(TAG, "Unprovision" + (forceReset ? " (force): " : ": ") + node);
        if (forceReset) {
            // A forced removal does not contact the node. It runs on the network thread, in order
            // with other network work.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    removeNode(node);
                }
            });
            return;
        }
        // A normal unprovision needs a connection. The node is removed only later, through
        // onNodeReset.
        if (!checkConnection())
            return;
        configurationClient.resetNode(node);
    }

    /**
     * Called when a node has been reset, to remove it from the network.
     *
     * @param node The node confirmed to be reset and removed from the network.
     */
    public void onNodeReset(MeshNode node) {
        Log.d(TAG, "Unprovision complete: " + node);
        removeNode(node);
    }

    /**
     * Removes a node from the list of nodes
     *
     * @param node The node to remove.
     */
    private void removeNode(MeshNode node) {
        Log.d(TAG, "Remove node: " + node);
        // Stop procedures targeting the node
        for (MeshProcedure procedure : procedures.toArray(new MeshProcedure[procedures.size()])) {
            if (procedure.isDstSame(node)) {
                if (procedure instanceof ConfigNodeResetProc) {
                    // Stop all pending procedures
                    ArrayList<MeshProcedure> pending = procedure.getPending();
                    for (MeshProcedure p : pending.toArray(new MeshProcedure[pending.size()])) {
                        p.stop();
                    }
                    pending.clear();
                } else
                    procedure.stop();
            }
        }
        // Remove node address from publishing/subscribing arrays of groups
        for (MeshElement e : node.getElements()) {
            for (MeshModel m : e.getModels()) {
                if (m.isPublishing() && m.getPublishAddress().isGroup())
                    m.getPublishAddress().getGroup().updatePublishers(m, false);
                for (Subscription s : m.getSubscriptions()) {
                    if (s.isGroup())
                        s.getGroup().updateSubscribers(m, false);
                }
            }
        }
        // If the node being removed is the connected proxy, the connection is dropped.
        if (gattBearer != null && node.equals(gattBearer.getProxy().getNode())) {
            Log.d(TAG, "Proxy node removed");
            gattBearer.disconnect();
        }
        pendingComposition.remove(node);
        storage.removeNodeStorage(node);
        nodes.remove(node);
        storage.saveNodes(nodes);
        sendEvent("NETWORK_CONFIGURATION_CHANGED");
    }

    // Connection

    /**
     * Connect to a Mesh Proxy of this network.
     *
     * @param proxy The proxy to connect to.
     */
    public void connectToProxy(MeshProxy proxy) {
        // gattBearer is set here and cleared only in onProxyDisconnected, so a non-null value
        // means a connection is in progress or established.
        if (gattBearer != null) {
            Log.d(TAG, "Already connected");
            return;
        }
        stopScanForProxies();
        proxyScanner.stopBackgroundScan();
        Log.d(TAG, "Connect to proxy: " + proxy.getAddress());
        gattBearer = new MeshGattBearer(this, proxy);
        // Both connection and operation callbacks run on the network thread, the same thread used
        // by ivUpdateCheck and forced removals.
        gattBearer.setConnectionHandler(handler);
        gattBearer.setOperationHandler(handler);
        gattBearer.connect();
    }

    /**
     * Connect to any Mesh Proxy of this network.
     */
    public void connect() {
        Log.d(TAG, "Connect");
        // Clears the user's earlier disconnect request. A background scan starts only if
        // auto-connect is on.
        userDisconnect = false;
        if (!connected && autoConnect)
            proxyScanner.startBackgroundScan();
    }

    /**
     * Disconnect from the connected Mesh Proxy.
     */
    public void disconnect() {
        Log.d(TAG, "Disconnect");
        // Setting this flag stops onProxyFound and onProxyDisconnected from reconnecting
        // automatically until connect or setAutoConnect(true) is called.
        userDisconnect = true;
        proxyScanner.stopBackgroundScan();
        if (gattBearer != null) {
            gattBearer.disconnect();
        }
    }

    /**
     * Return {@code true} if there is a Proxy connection.
     *
     * @return The connection state.
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * Return the connected Mesh Proxy.
     *
     * @return The connected proxy or {@code null} if no proxy is connected.
     */
    public MeshProxy getProxy() {
        if (gattBearer != null)
            return gattBearer.getProxy();
        return null;
    }

    // Proxy Filter Management

    /**
     * Return custom filter type on the proxy node.
     *
     * @return The custom filter type.
     */
    public int getCustomProxyFilter() {
        return customProxyFilter;
    }

    /**
     * Return the current proxy filter type.
     *
     * @return The proxy filter type or -1 if the device is not connected.
     */
    public int getProxyFilter() {
        if (!checkConnection())
            return -1;
        return gattBearer.getFilterType();
    }

    /**
     * Sets the filter type on the connected Proxy Node.
     *
     * @param type The filter type.
     */
    public void setProxyFilter(int type) {
        // Negative types are kept as the custom filter and reapplied on each connection. Any
        // non-negative type is stored as 0, so after a reconnect filter type 0 is used, not the
        // type given here.
        customProxyFilter = type < 0 ? type : 0;
        storage.saveCustomProxyFilter(customProxyFilter);
        // A negative type set while disconnected is only stored, with no error logged. It takes
        // effect at the next connection.
        if (type < 0 && !connected)
            return;
        if (!checkConnection())
            return;
        if (type < 0)
            gattBearer.setCustomFilter(customProxyFilter);
        else
            gattBearer.setFilterType(type);
    }

    /**
     * Set the proxy filter type and add to it the given addresses.
     *
     * @param type      The filter type.
     * @param addresses The addresses to add to the filter.
     */
    public void setProxyFilter(int type, int[] addresses) {
        if (!checkConnection())
            return;
        // Editing the filter by hand clears the custom filter. It is then not reapplied on
        // reconnect, and createGroup stops adding new groups to the filter.
        customProxyFilter = 0;
        storage.saveCustomProxyFilter(customProxyFilter);
        gattBearer.setFilterType(type);
        gattBearer.filterListAdd(addresses);
    }

    /**
     * Return the proxy node's filter list.
     *
     * @return The filter list or {@code null} if the device is not connected.
     */
    public ArrayList<Integer> getProxyFilterList() {
        if (!checkConnection())
            return null;
        // Returns a copy, so callers cannot change the bearer's list through it.
        return new ArrayList<>(gattBearer.getFilterList());
    }

    /**
     * Removes all addresses from the proxy filter list.
     */
    public void proxyFilterClear() {
        if (!checkConnection())
            return;
        customProxyFilter = 0;
        storage.saveCustomProxyFilter(customProxyFilter);
        gattBearer.clearFilterList();
    }

    /**
     * Add an address to the proxy filter list.
     *
     * @param address The address to add to the proxy filter list.
     */
    public void proxyFilterAdd(int address) {
        proxyFilterAdd(new int[]{address});
    }

    /**
     * Add one or more addresses to the proxy filter list.
     *
     * @param addresses The addresses to add to the proxy filter list.
     */
    public void proxyFilterAdd(int[] addresses) {
        if (!checkConnection())
            return;
        customProxyFilter = 0;
        storage.saveCustomProxyFilter(customProxyFilter);
        gattBearer.filterListAdd(addresses);
    }

    /**
     * Remove an address from the proxy filter list.
     *
     * @param address The address to remove from the proxy filter list.
     */
    public void proxyFilterRemove(int address) {
        proxyFilterRemove(new int[]{address});
    }

    /**
     * Remove one or more addresses from the proxy filter list.
     *
     * @param addresses The addresses to remove from the proxy filter list.
     */
    public void proxyFilterRemove(int[] addresses) {
        if (!checkConnection())
            return;
        customProxyFilter = 0;
        storage.saveCustomProxyFilter(customProxyFilter);
        gattBearer.filterListRemove(addresses);
    }

    /**
     * Return {@code false} if there is no proxy connection.
     *
     * @return The connection state.
     */
    public boolean checkConnection() {
        if (!connected) {
            Log.e(TAG, "Disconnected: Operation not allowed.");
            return false;
        }
        return true;
    }

    /**
     * Return {@code true} if the network configuration database is read-only.
     *
     * @return The value of the flag.
     */
    public boolean checkReadOnly() {
        if (readOnly) {
            Log.e(TAG, "Read-only network: Operation not allowed");
            // Every refused operation also broadcasts an error event, type 0 and error 1.
            sendErrorEvent(0, 1);
            return true;
        }
        return false;
    }

    public boolean autoConnect() {
        return autoConnect;
    }

    public void setAutoConnect(boolean enable) {
        autoConnect = enable;
        storage.saveAutoConnect(autoConnect);
        if (enable) {
            // Enabling auto-connect also clears an earlier user disconnect, so scanning resumes at
            // once.
            userDisconnect = false;
            if (!connected)
                proxyScanner.startBackgroundScan();
        } else proxyScanner.stopBackgroundScan();
    }

    public void registerConnectionStateListener(ConnectionStateListener listener) {
        // Registering the same listener twice has no effect.
        if (!connectionStateListeners.contains(listener)) {
            connectionStateListeners.add(listener);
        }
    }

    public void unregisterConnectionStateListener(ConnectionStateListener listener) {
        connectionStateListeners.remove(listener);
    }

    /**
     * Called by mesh gatt bearer when it connects to a mesh proxy.
     *
     * @param proxy The mesh proxy.
     */
    public void onProxyConnected(MeshProxy proxy) {
        Log.d(TAG, "Connected to network");
        connected = true;
        // The bearer must be in outputInterfaces before anything below sends. Filter setup and
        // beacons go out through it.
        outputInterfaces.add(gattBearer);
        for (ConnectionStateListener listener : connectionStateListeners) {
            listener.onConnection();
        }
        // A non-zero customProxyFilter is reapplied on every connection. With 0, the filter type
        // is reset to 0 rather than restored to the last type set.
        if (customProxyFilter != 0) {
            gattBearer.setCustomFilter(customProxyFilter);
        } else {
            gattBearer.setFilterType(0);
        }
        // A beacon is sent for every network key, not only the primary one.
        for (NetKey key : netKeys) {
            sendBeacon(key);
        }
        sendEvent("PROXY_CONNECTED");
        // Runs the check at once on the calling thread. The check then reposts itself on the
        // network handler every 10 minutes.
        ivUpdateCheck.run();
    }

    /**
     * Called by mesh gatt bearer when it disconnects from a mesh proxy.
     *
     * @param proxy The mesh proxy.
     */
    public void onProxyDisconnected(MeshProxy proxy) {
        Log.d(TAG, "Disconnected from network");
        connected = false;
        outputInterfaces.remove(gattBearer);
        gattBearer = null;
        // This stops the repeating ivUpdateCheck on the network thread. Forced node removals
        // posted by unprovision still run.
        handler.removeCallbacks(ivUpdateCheck);
        for (ConnectionStateListener listener : connectionStateListeners) {
            listener.onDisconnection();
        }
        // Iterates over a copy because onDisconnection may remove a procedure from the list. The
        // list is then cleared, so no procedure survives a disconnection.
        for (MeshProcedure procedure : procedures.toArray(new MeshProcedure[procedures.size()])) {
            procedure.onDisconnection();
        }
        procedures.clear();
        sendEvent("PROXY_DISCONNECTED");
        // Reconnects in the background only if auto-connect is enabled and the user did not call
        // disconnect.
        if (autoConnect && !userDisconnect)
            proxyScanner.startBackgroundScan();
    }

    /**
     * Called by mesh gatt bearer when the proxy node is set.
     *
     * @param proxy The mesh proxy with the set node.
     */
    public void onProxyNodeSet(MeshProxy proxy) {
        // The time >= 0 test ignores a last-update time in the future. Within one hour of an
        // update ending, or while an update is in progress, the proxy node is told to beacon.
        long time = new Date().getTime() - lastIvUpdate;
        // IV update in progress or ended within the last hour
        boolean ivUpdate = this.ivUpdate || (time >= 0 && time <= 3600000L);
        if (ivUpdate) {
            proxy.getNode().writeBeacon(true);
        }
    }

    // Beacon Generator

    /**
     * Send a Secure Network Beacon to the connected proxy.
     *
     * @param key The broadcasting network's key.
     */
    public void sendBeacon(NetKey key) {
        if (!checkConnection()) return;
        Log.d(TAG, "Send beacon: key=" + key + " iv=" + ivIndex + " update=" + ivUpdate);
        gattBearer.sendSecureNetworkBeacon(new SecureNetworkBeacon(key, ivIndex, ivUpdate));
    }

    /**
     * Send a Secure Network Beacon to the connected proxy using the primary network key.
     */
    public void sendBeacon() {
        sendBeacon(getPrimaryNetKey());
    }

    /**
     * Called when a Secure Network Beacon is received.
     *
     * @param beacon The Secure Network Beacon message.
     */
    public void onSecureNetworkBeacon(SecureNetworkBeacon beacon) {
        Log.d(TAG, "Beacon: key=" + beacon.getKey() + " refresh=" + beacon.keyRefresh() + " iv=" + beacon.getIvIndex() + " update=" + beacon.ivUpdate());
        beaconGenerator.onSecureNetworkBeacon(beacon.getKey());
        checkBeaconIvIndex(beacon);
    }

    /**
     * Check the IV Index of a Secure Network Beacon against the network's IV index.
     * <p>
     * The check may start or end an IV Update procedure, start an IV Index recovery, or do nothing.
     *
     * @param beacon The Secure Network Beacon message.
     */
    private void checkBeaconIvIndex(SecureNetworkBeacon beacon) {
        // Checks run in this order, and each one returns. A lower IV index is ignored. A higher
        // index is accepted only from the key with index 0. Jumps of more than 42 are refused. An
        // equal index can only end an update. Index + 1 with the update flag set starts an update.
        // Anything else that reaches the end is an IV recovery. For example, with ivIndex 5:
        // beacon 6 with update set starts an update, beacon 6 without it is a recovery, and beacon
        // 48 is refused.
        if (beacon.getIvIndex() < ivIndex) {
            Log.d(TAG, "Beacon ignored: lower IV index");
            return;
        }
        // Only the primary subnet (key index 0) may move the IV index forward. Beacons from
        // secondary subnets are used only when their index is equal to the current one.
        if (beacon.getIvIndex() > ivIndex && beacon.getKey().getIndex() != 0) {
            Log.d(TAG, "Beacon ignored: secondary subnet with higher IV index");
            return;
        }
        if (beacon.getIvIndex() > ivIndex + 42) {
            Log.e(TAG, "Reached IV index max difference");
            return;
        }
        if (beacon.getIvIndex() == ivIndex) {
            // Another node beaconing with current IV Index
            if (ivUpdate && !beacon.ivUpdate()) {
                Log.d(TAG, "Beacon ends IV update");
                endIvUpdate();
            }
            return;
        }
        // startIvUpdate increments ivIndex, so afterwards the local index equals the beacon's
        // index. A later beacon with that index and no update flag then ends the update through
        // the equality branch above.
        if (beacon.getIvIndex() == ivIndex + 1 && beacon.ivUpdate()) {
            // Another node beaconing with an in-progress IV Update
            if (!ivUpdate) {
                Log.d(TAG, "Beacon starts IV update");
                startIvUpdate();
            }
            return;
        }
        // IV Index recovery, allowed once every 192 hours
        long timeSinceRecovery = new Date().getTime() - lastIvRecovery;
        // 691200000 ms is 192 hours. lastIvRecovery is 0 for a newly created network, so the first
        // recovery is always allowed.
        if (timeSinceRecovery < 691200000L) {
            Log.e(TAG, "Cannot start IV recovery: time since last " + timeSinceRecovery / 1000);
            return;
        }
        Log.d(TAG, "IV recovery: " + beacon.getIvIndex() + " update=" + beacon.ivUpdate());
        // A recovery sets the index directly, without stepping through an update. The sequence
        // number must restart at 0 because the index changed.
        ivIndex = beacon.getIvIndex();
        ivUpdate = beacon.ivUpdate();
        lastIvRecovery = new Date().getTime();
        resetSequenceNumber();
        // If the beacon shows an update in progress, the 96-hour update timer counts from the
        // recovery time.
        if (ivUpdate) {
            ivUpdateStart = lastIvRecovery;
            startIvUpdateBeacon();
        }
        storage.saveNetworkData(this);
    }

    // IV Update Procedure

    /**
     * Starts a new IV Update if no IV Update procedure is in progress.
     * <p>
     * The IV Index will be increased by 1.
     */
    private void startIvUpdate() {
        // The sequence number is not reset here. It is reset only when the update ends, in
        // endIvUpdate.
        if (ivUpdate)
            return;
        Log.d(TAG, "Start IV update: " + ivIndex);
        ivIndex++;
        ivUpdate = true;
        ivUpdateStart = new Date().getTime();
        storage.saveNetworkData(this);
        startIvUpdateBeacon();
    }

    /**
     * Ends the IV Update procedure.
     * <p>
     * The sequence number is reset to 0. The end is deferred while segmented transmissions are active.
     */
    private void endIvUpdate() {
        if (!ivUpdate)
            return;
        // While segmented transmissions are in flight, the IV index and sequence number they use
        // must not change. Both transport layers are told to hold, and the end is completed later
        // in onPendingIvUpdateTransmissionsComplete.
        if (lowerTransportLayer.hasActiveTransmissions()) {
            Log.d(TAG, "Defer IV update end (pending transmissions)");
            lowerTransportLayer.setPendingIvUpdateEnd();
            upperTransportLayer.setPendingIvUpdateEnd();
            return;
        }
        Log.d(TAG, "End IV update: " + ivIndex);
        ivUpdate = false;
        lastIvUpdate = new Date().getTime();
        storage.saveNetworkData(this);
        resetSequenceNumber();
        startIvUpdateBeacon();
    }

    /**
     * Called when all pending transmissions completed and IV update end was deferred.
     */
    public void onPendingIvUpdateTransmissionsComplete() {
        // The update must end before pending transmissions restart. That way they go out with the
        // new transmit IV index and a sequence number restarted from 0.
        endIvUpdate();
        upperTransportLayer.startPendingTransmissions();
    }

    /**
     * Starts beaconing
     */
    private void startIvUpdateBeacon() {
        // Without a proxy connection there is nobody to beacon to. onProxyConnected runs
        // ivUpdateCheck, which restarts beaconing if it is still needed.
        if (gattBearer == null)
            return;
        beaconGenerator.start(60000);
        if (gattBearer.getProxy().getNode() != null)
            gattBearer.getProxy().getNode().writeBeacon(true);
    }

    /**
     * Forces the start of an IV Update procedure.
     * <p>
     * Intended for test purposes.
     */
    public void testStartIvUpdate() {
        if (!checkConnection())
            return;
        if (ivUpdate) {
            Log.e(TAG, "IV update already in progress");
            return;
        }
        Log.d(TAG, "Force IV update start");
        handler.post(new Runnable() {
            @Override
            public void run() {
                startIvUpdate();
            }
        });
    }

    /**
     * Forces the end of the IV Update procedure, resetting the Sequence Number to 0.
     * <p>
     * Intended for test purposes.
     */
    public void testEndIvUpdate() {
        if (!checkConnection())
            return;
        if (!ivUpdate) {
            Log.e(TAG, "No IV update in progress");
            return;
        }
        Log.d(TAG, "Force IV update end");
        handler.post(new Runnable() {
            @Override
            public void run() {
                endIvUpdate();
            }
        });
    }

    private Runnable ivUpdateCheck = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "IV update check");
            long timeSinceUpdate, timestamp = new Date().getTime();
            // If IV update is in progress
            if (ivUpdate) {
                timeSinceUpdate = timestamp - ivUpdateStart;
                Log.d(TAG, "IV update active for " + timeSinceUpdate / 1000 + " sec");
                // End IV update after 96 hours
                if (timeSinceUpdate > 345600000L) {
                    endIvUpdate();
                } else {
                    startIvUpdateBeacon();
                }
            } else { // Send beacon if IV Update ended within the last hour
                timeSinceUpdate = timestamp - lastIvUpdate;
                // The time >= 0 test keeps a clock set backwards from counting as "within the last
                // hour". Past the hour, any beacon generator still running is stopped.
                if (timeSinceUpdate >= 0 && timeSinceUpdate <= 3600000L) {
                    startIvUpdateBeacon();
                } else if (beaconGenerator.isBeacon() && timeSinceUpdate > 3600000L) {
                    beaconGenerator.stop();
                }
            }
            // If last update is more than 96 hours ago
            if (!ivUpdate && timestamp - lastIvUpdate > 345600000L) {
                // Check provisioner's sequence number
                if (sequenceNumber > 10000000) {
                    startIvUpdate();
                    handler.postDelayed(this, 600000L);
                    return;
                }
                // Check all nodes sequence numbers
                for (MeshNode n : nodes) {
                    for (MeshElement e : n.getElements()) {
                        Long seq = sequenceNumberMap.get(e.getAddress());
                        // Only the low 24 bits of a stored value are compared, since the stored
                        // long may carry more than the 24-bit sequence field.
                        if (seq != null && (seq & 0xffffffL) > 10000000L) {
                            startIvUpdate();
                            handler.postDelayed(this, 600000L);
                            return;
                        }
                    }
                }
            }
            // Check again in 10 minutes
            handler.postDelayed(this, 600000L);
        }
    };

    // App data

    public HashMap<String, String> getAppData() {
        return appData;
    }

    public String getAppData(String key) {
        return appData.get(key);
    }

    public void setAppData(String key, String value) {
        appData.put(key, value);
        storage.saveAppData(appData);
    }

    // Methods with default implementations

    public void onHeartbeat(ControlMessage.Heartbeat heartbeat) {
        sendNodeEvent(getNode(heartbeat.getSrc()), MeshLibEvent.HEARTBEAT_RECEIVED);
    }

    public void refreshKey(MeshKey key) {
    }

    /**
     * Extra verification of the model key used for a message. Returns true by default.
     *
     * @param spec    The message spec.
     * @param message The message that will be verified.
     * @return True if message should be processed or false to drop silently.
     */
    public boolean verifyModelKey(MeshProfile.MessageSpec spec, MeshMessage message) {
        return true;
    }

    /**
     * Proxy scan callback
     */

    public interface ProxyScanCallback {
        void onScanResult(MeshProxy proxy);
    }

    /**
     * Connection state callbacks
     */

    public interface ConnectionStateListener {
        void onConnection();

        void onDisconnection();
    }
}
