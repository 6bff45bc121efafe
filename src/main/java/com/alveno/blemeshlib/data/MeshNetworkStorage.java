/*
 * Persists one mesh network's state in a private SharedPreferences file named after the network
 * UUID. Plain settings are stored directly, structured values as Gson JSON, and config objects as
 * hex of their packed bytes. Keys for each node, element, model and group come from small
 * prefix-holder objects kept in four in-memory maps, and the per-entity save and load methods look
 * keys up there. Those maps start empty and are filled by loadNetwork, by the address-list saves
 * and by saving or loading node data, so these must run before per-entity calls. Loads return
 * plain holder objects, and removals drop both the map entry and its keys.
 */
package com.alveno.blemeshlib.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshUtils;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.network.MeshVirtualAddress;
import com.alveno.blemeshlib.security.AppKey;
import com.alveno.blemeshlib.security.DevKey;
import com.alveno.blemeshlib.security.NetKey;
import com.alveno.blemeshlib.state.NetTransmitConfig;
import com.alveno.blemeshlib.state.NodeComposition;
import com.alveno.blemeshlib.state.Publication;
import com.alveno.blemeshlib.state.RelayConfig;
import com.alveno.blemeshlib.state.Subscription;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * Every edit below, except the clear in removeNetworkStorage, ends in apply(). The in-memory
 * preferences see the change at once, while the write to disk happens in the background.
 */
@SuppressLint("CommitPrefEdits")
public class MeshNetworkStorage {

    public static final String TAG = "MeshNetworkStorage";

    /**
     * Joined with the network UUID to form the preferences file name. removeNetworkStorage
     * rebuilds the same name on its own, so both must keep using this prefix.
     */
    private static final String PREFIX = "Network_";

    private Context context;
    private UUID uuid;

    /**
     * Also the base name of the XML and backup files that removeNetworkStorage deletes by hand on
     * older platforms.
     */
    private String prefName;
    private SharedPreferences preferences;
    private Gson gson;

    /**
     * Keyed by node primary address. Entries appear through updateNodePrefMap or saveNodeData.
     * Most per-node save methods call get(address) without a check, so they throw
     * NullPointerException unless an entry exists.
     */
    private HashMap<Integer, NodePref> nodePrefMap = new HashMap<>();
    /**
     * Keyed by element address. Filled only from a node composition in updateElementPrefMap, so an
     * element's keys exist only once its node's data has been saved or loaded with a composition.
     */
    private HashMap<Integer, ElementPref> elementPrefMap = new HashMap<>();
    /**
     * Keyed by the unique model ID from MeshModel.createUniqueID, which combines element address,
     * model ID and a vendor flag. It is filled together with elementPrefMap.
     */
    private HashMap<Long, ModelPref> modelPrefMap = new HashMap<>();
    /**
     * Keyed by group address. Filled by updateGroupPrefMap or saveGroupData.
     */
    private HashMap<Integer, GroupPref> groupPrefMap = new HashMap<>();

    /**
     * Opens or creates the preferences file but reads nothing. The prefix maps stay empty until
     * loadNetwork or a save registers entries.
     */
    public MeshNetworkStorage(@NonNull Context context, @NonNull UUID networkUUID) {
        this.context = context;
        uuid = networkUUID;
        prefName = PREFIX + networkUUID;
        preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        gson = new Gson();
    }

    /**
     * Returns null if any required value is missing: the "data" JSON, "seq", "nextElementAddress"
     * or "nextGroupAddress". Sentinels decide absence, so a stored -1 sequence number or a stored
     * 0 next address also gives null. As a side effect, loadNodes and loadGroups register node and
     * group prefixes, which loadNode and loadGroup need afterwards.
     */
    @Nullable
    public Network loadNetwork() {
        Log.d(TAG, "Load network: " + uuid);
        Network network = new Network();
        String data = preferences.getString("data", null);
        if (data == null) {
            Log.e(TAG, "Network data not found");
            return null;
        }
        // Only the fields of NetworkData are read from this JSON. The remaining Network fields
        // come from their own keys below.
        NetworkData networkData = gson.fromJson(data, NetworkData.class);
        network.id = networkData.id;
        network.uuid = networkData.uuid;
        network.readOnly = networkData.readOnly;
        network.address = networkData.address;
        network.ivIndex = networkData.ivIndex;
        network.ivUpdate = networkData.ivUpdate;
        network.ivUpdateStart = networkData.ivUpdateStart;
        network.lastIvUpdate = networkData.lastIvUpdate;
        network.lastIvRecovery = networkData.lastIvRecovery;
        network.name = preferences.getString("name", null);
        network.sequenceNumber = preferences.getInt("seq", -1);
        if (network.sequenceNumber == -1) {
            Log.e(TAG, "Sequence number not found");
            return null;
        }
        // Defaults to 10 when no TTL was ever saved, unlike the required keys, which abort the
        // load.
        network.ttl = preferences.getInt("ttl", 10);
        network.nextElementAddress = preferences.getInt("nextElementAddress", 0);
        if (network.nextElementAddress == 0) {
            Log.e(TAG, "Next element address not found");
            return null;
        }
        network.nextGroupAddress = preferences.getInt("nextGroupAddress", 0);
        if (network.nextGroupAddress == 0) {
            Log.e(TAG, "Next group address not found");
            return null;
        }
        // -3 is the value reported when no custom proxy filter was ever saved.
        network.customProxyFilter = preferences.getInt("customProxyFilter", -3);
        // Must run before any loadNode call, because it fills nodePrefMap from the saved address
        // list.
        network.nodes = loadNodes();
        network.groups = loadGroups();
        network.virtualAddresses = loadVirtualAddresses();
        network.autoConnect = preferences.getBoolean("autoConnect", false);
        network.netKeys = loadNetKeys();
        network.appKeys = loadAppKeys();
        network.appData = loadAppData("appData");
        return network;
    }

    /**
     * Succeeds only for addresses already in nodePrefMap and with a stored data JSON. Loading that
     * JSON also registers the node's element and model prefixes from its composition, so
     * loadElement and loadModel work after this. Fields never saved keep defaults: null configs,
     * false flags, ttl -1, an empty appData map.
     */
    @Nullable
    public Node loadNode(int address) {
        Log.d(TAG, "Load node: " + MeshUtils.hexAddr(address));
        if (!nodePrefMap.containsKey(address)) {
            Log.e(TAG, "Node data not found: " + MeshUtils.hexAddr(address));
            return null;
        }
        NodePref nodePref = nodePrefMap.get(address);
        Node node = new Node();
        NodeData nodeData = loadNodeData(address);
        if (nodeData == null) {
            Log.e(TAG, "Node data not found: " + MeshUtils.hexAddr(address));
            return null;
        }
        node.address = nodeData.address;
        node.uuid = nodeData.uuid;
        node.bdAddress = nodeData.bdAddress;
        node.bdName = nodeData.bdName;
        node.composition = nodeData.composition;
        node.key = nodeData.key;
        node.name = preferences.getString(nodePref.name, null);
        // Returns key indexes, not key objects, because the per-node saves store only indexes.
        node.netKeys = loadNetKeys(address);
        node.appKeys = loadAppKeys(address);
        // Checked first because hex2bytes would get null for a config that was never saved.
        if (preferences.contains(nodePref.relayConfig)) {
            node.relayConfig = new RelayConfig(MeshUtils.hex2bytes(preferences.getString(nodePref.relayConfig, null)));
        }
        node.proxy = preferences.getBoolean(nodePref.proxy, false);
        node.friend = preferences.getBoolean(nodePref.friend, false);
        node.beacon = preferences.getBoolean(nodePref.beacon, false);
        node.ttl = preferences.getInt(nodePref.ttl, -1);
        if (preferences.contains(nodePref.netTransmitConfig)) {
            node.netTransmitConfig = new NetTransmitConfig(MeshUtils.hex2bytes(preferences.getString(nodePref.netTransmitConfig, null)));
        }
        node.appData = loadAppData(nodePref.appData);
        return node;
    }

    /**
     * Requires the element prefix registered from its node's composition. A registered element
     * with nothing saved still loads, with a null name and an empty appData map.
     */
    @Nullable
    public Element loadElement(int address) {
        Log.d(TAG, "Load element: " + MeshUtils.hexAddr(address));
        if (!elementPrefMap.containsKey(address)) {
            Log.e(TAG, "Element data not found: " + MeshUtils.hexAddr(address));
            return null;
        }
        ElementPref elementPref = elementPrefMap.get(address);
        Element element = new Element();
        element.name = preferences.getString(elementPref.name, null);
        element.appData = loadAppData(elementPref.appData);
        return element;
    }

    /**
     * The logging width of 7 matches the wider key form ModelPref uses for large IDs. An unknown
     * ID returns null, while a known one with nothing saved gives empty keys and subscriptions and
     * a null publication.
     */
    @Nullable
    public Model loadModel(long modelID) {
        Log.d(TAG, "Load model: " + MeshUtils.hex(modelID, 7, false));
        if (!modelPrefMap.containsKey(modelID)) {
            Log.e(TAG, "Model data not found: " + MeshUtils.hex(modelID, 7, false));
            return null;
        }
        ModelPref pref = modelPrefMap.get(modelID);
        Model model = new Model();
        model.keys = loadBoundKeys(modelID);
        model.subscriptions = loadSubscriptions(modelID);
        String publication = preferences.getString(pref.publication, null);
        // The publication is stored as hex of its packed bytes and rebuilt from those bytes.
        if (publication != null)
            model.publication = new Publication(MeshUtils.hex2bytes(publication));
        return model;
    }

    /**
     * Needs both a registered prefix and a stored data JSON. The name and appData are optional and
     * fall back to null and an empty map.
     */
    @Nullable
    public Group loadGroup(int address) {
        Log.d(TAG, "Load group: " + MeshUtils.hexAddr(address));
        if (!groupPrefMap.containsKey(address)) {
            Log.e(TAG, "Group data not found: " + MeshUtils.hexAddr(address));
            return null;
        }
        GroupPref groupPref = groupPrefMap.get(address);
        String data = preferences.getString(groupPref.data, null);
        if (data == null) {
            Log.e(TAG, "Group data not found: " + MeshUtils.hexAddr(address));
            return null;
        }
        Group group = new Group();
        GroupData groupData = gson.fromJson(data, GroupData.class);
        group.address = groupData.address;
        group.appKey = groupData.appKey;
        group.name = preferences.getString(groupPref.name, null);
        group.appData = loadAppData(groupPref.appData);
        return group;
    }

    /**
     * Reads one long per element address under "seq" plus the decimal address. Element addresses
     * follow the primary address in sequence. For example, a node at address 5 with 3 elements
     * checks "seq5", "seq6" and "seq7". Only keys that exist are put in the map, so absent
     * elements have no entry rather than 0.
     */
    public HashMap<Integer, Long> loadSequenceNumbers(@NonNull MeshNetwork network) {
        HashMap<Integer, Long> map = new HashMap<>();
        for (MeshNode node : network.getNodes()) {
            int addr = node.getAddress();
            String seqKey = "seq" + addr;
            if (preferences.contains(seqKey))
                map.put(addr, preferences.getLong(seqKey, 0));
            for (int i = 1; i < node.numElements(); i++) {
                seqKey = "seq" + (++addr);
                if (preferences.contains(seqKey))
                    map.put(addr, preferences.getLong(seqKey, 0));
            }
        }
        return map;
    }

    /**
     * Static, so a network's file can be removed without building a storage object. From API 24
     * the platform call deletes the file.
     */
    public static void removeNetworkStorage(@NonNull Context context, @NonNull UUID networkUUID) {
        String prefName = PREFIX + networkUUID;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.deleteSharedPreferences(prefName);
        } else {
            SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            // commit() runs synchronously here, so the cleared state is written before the files
            // are deleted by hand.
            pref.edit().clear().commit();
            try {
                // Builds the path to the shared_prefs folder, a sibling of the app's files folder,
                // and deletes both the XML file and any ".bak" backup. Any exception is only
                // logged.
                String path = context.getFilesDir().getParent() + File.separator + "shared_prefs" + File.separator + prefName;
                File file = new File(path + ".xml");
                File backup = new File(path + ".bak");
                file.delete();
                if (backup.exists())
                    backup.delete();
            } catch (Exception e) {
                Log.e(TAG, "Failed to remove network storage file", e);
            }
        }
    }

    /**
     * Walks the live node's elements and their models, so it removes exactly the prefixes those
     * objects name. Removing an address that was never registered does nothing.
     */
    public void removeNodeStorage(@NonNull MeshNode node) {
        removeNode(node.getAddress());
        for (MeshElement element : node.getElements()) {
            removeElement(element.getAddress());
            for (MeshModel model : element.getModels())
                removeModel(model.getUniqueID());
        }
    }

    /**
     * HashMap.remove returns the removed prefix holder, and its remove() deletes all of its keys
     * in one edit. The containsKey guard avoids calling remove() on null.
     */
    public void removeNode(int address) {
        if (nodePrefMap.containsKey(address))
            nodePrefMap.remove(address).remove(preferences);
    }

    public void removeElement(int address) {
        if (elementPrefMap.containsKey(address))
            elementPrefMap.remove(address).remove(preferences);
    }

    public void removeModel(long modelID) {
        if (modelPrefMap.containsKey(modelID))
            modelPrefMap.remove(modelID).remove(preferences);
    }

    public void removeGroup(int address) {
        if (groupPrefMap.containsKey(address))
            groupPrefMap.remove(address).remove(preferences);
    }

    /* Helpers */

    @Nullable
    private ArrayList<NetKey> loadNetKeys(@NonNull String settingName) {
        String data = preferences.getString(settingName, null);
        if (data == null)
            return new ArrayList<>();
        return gson.fromJson(data, new TypeToken<ArrayList<NetKey>>() {}.getType());
    }

    @Nullable
    private ArrayList<AppKey> loadAppKeys(@NonNull String settingName) {
        String data = preferences.getString(settingName, null);
        if (data == null)
            return new ArrayList<>();
        return gson.fromJson(data, new TypeToken<ArrayList<AppKey>>() {}.getType());
    }

    /**
     * Keeps list order, for example keys with indexes 0 and 2 become [0, 2].
     */
    private ArrayList<Integer> getNetKeyIndexes(@NonNull ArrayList<NetKey> netKeys) {
        ArrayList<Integer> indexes = new ArrayList<>(netKeys.size());
        for (NetKey k : netKeys)
            indexes.add(k.getIndex());
        return indexes;
    }

    private ArrayList<Integer> getAppKeyIndexes(@NonNull ArrayList<AppKey> appKeys) {
        ArrayList<Integer> indexes = new ArrayList<>(appKeys.size());
        for (AppKey k : appKeys)
            indexes.add(k.getIndex());
        return indexes;
    }

    /**
     * Stores the indexes as a JSON array, for example "[0,2]". loadKeyIndexes parses the same
     * form.
     */
    private void saveKeyIndexes(@NonNull String settingName, @NonNull ArrayList<Integer> keyIndexes) {
        preferences.edit().putString(settingName, gson.toJson(keyIndexes)).apply();
    }

    private ArrayList<Integer> loadKeyIndexes(@NonNull String settingName) {
        String data = preferences.getString(settingName, null);
        if (data == null)
            return new ArrayList<>();
        return gson.fromJson(data, new TypeToken<ArrayList<Integer>>() {}.getType());
    }

    /**
     * A missing key gives an empty map, so callers always get a map to read from.
     */
    private HashMap<String, String> loadAppData(@NonNull String settingName) {
        String data = preferences.getString(settingName, null);
        if (data == null)
            return new HashMap<>();
        return gson.fromJson(data, new TypeToken<HashMap<String, String>>() {}.getType());
    }

    /**
     * Element i of the composition gets address base + i. For example, a node at 16 with two
     * elements registers elements 16 and 17 plus every SIG and vendor model on each. Existing
     * entries are kept, so calling this again on every save or load is harmless.
     */
    private void updateElementPrefMap(int address, @NonNull NodeComposition composition) {
        for (int i = 0; i < composition.getElements().length; i++) {
            int elementAddress = address + i;
            if (!elementPrefMap.containsKey(elementAddress))
                elementPrefMap.put(elementAddress, new ElementPref(elementAddress));
            for (int mid : composition.getElements()[i].models) {
                long modelID = MeshModel.createUniqueID(elementAddress, mid, false);
                if (!modelPrefMap.containsKey(modelID))
                    modelPrefMap.put(modelID, new ModelPref(modelID));
            }
            for (int mid : composition.getElements()[i].vendorModels) {
                long modelID = MeshModel.createUniqueID(elementAddress, mid, true);
                if (!modelPrefMap.containsKey(modelID))
                    modelPrefMap.put(modelID, new ModelPref(modelID));
            }
        }
    }

    /**
     * Only adds entries. Addresses missing from the list keep their prefixes until removed
     * explicitly.
     */
    private void updateNodePrefMap(@NonNull ArrayList<Integer> addresses) {
        for (int address : addresses) {
            if (!nodePrefMap.containsKey(address))
                nodePrefMap.put(address, new NodePref(address));
        }
    }

    private void updateGroupPrefMap(@NonNull ArrayList<Integer> addresses) {
        for (int address : addresses) {
            if (!groupPrefMap.containsKey(address))
                groupPrefMap.put(address, new GroupPref(address));
        }
    }

    /* Network data */

    public static class NetworkData {
        /**
         * These fields are written as one JSON object under the "data" key and replaced as a whole
         * on each save.
         */
        public int id;
        public UUID uuid;
        public boolean readOnly;
        public int address;
        public int ivIndex;
        public boolean ivUpdate;
        public long ivUpdateStart;
        public long lastIvUpdate;
        public long lastIvRecovery;
    }

    /**
     * The fields added here live under separate keys and are filled by loadNetwork, so they can be
     * saved one at a time.
     */
    public static class Network extends NetworkData {
        public String name;
        public int sequenceNumber;
        public int ttl;
        public int nextElementAddress;
        public int nextGroupAddress;
        public int customProxyFilter;
        /**
         * Node and group lists hold only addresses. Each node or group is loaded separately
         * through loadNode or loadGroup.
         */
        public ArrayList<Integer> nodes;
        public ArrayList<Integer> groups;
        public ArrayList<MeshVirtualAddress> virtualAddresses;
        public boolean autoConnect;
        public ArrayList<NetKey> netKeys;
        public ArrayList<AppKey> appKeys;
        public HashMap<String, String> appData;
    }

    /**
     * Copies the identity and IV index state from the live network into one NetworkData, then
     * writes it as a single JSON value.
     */
    public void saveNetworkData(@NonNull MeshNetwork network) {
        NetworkData data = new NetworkData();
        data.id = network.getID();
        data.uuid = network.getUUID();
        data.readOnly = network.isReadOnly();
        data.address = network.getAddress();
        data.ivIndex = network.getIvIndex();
        data.ivUpdate = network.isIvUpdate();
        data.ivUpdateStart = network.getIvUpdateStart();
        data.lastIvUpdate = network.getLastIvUpdate();
        data.lastIvRecovery = network.getLastIvRecovery();
        saveNetworkData(data);
    }

    public void saveNetworkData(@NonNull NetworkData networkData) {
        preferences.edit().putString("data", gson.toJson(networkData)).apply();
    }

    public void saveName(@NonNull String name) {
        preferences.edit().putString("name", name).apply();
    }

    /**
     * Stored as an int under "seq". loadNetwork treats -1 as absent, so this value must not be -1.
     */
    public void saveSequenceNumber(int currentSequenceNumber) {
        preferences.edit().putInt("seq", currentSequenceNumber).apply();
    }

    /**
     * Per-address counters use the key "seq" plus the decimal address. The digits keep these keys
     * apart from the network's own "seq" key, and loadSequenceNumbers reads them back.
     */
    public void saveSequenceNumber(int address, long sequenceNumber) {
        preferences.edit().putLong("seq" + address, sequenceNumber).apply();
    }

    public void saveNodes(@NonNull ArrayList<MeshNode> nodes) {
        ArrayList<Integer> addresses = new ArrayList<>(nodes.size());
        for (MeshNode node : nodes)
            addresses.add(node.getAddress());
        saveNodeAddresses(addresses);
    }

    /**
     * Registers the prefixes before writing the list, so per-node saves can follow at once.
     */
    public void saveNodeAddresses(@NonNull ArrayList<Integer> nodeAddresses) {
        updateNodePrefMap(nodeAddresses);
        preferences.edit().putString("nodes", gson.toJson(nodeAddresses)).apply();
    }

    private ArrayList<Integer> loadNodes() {
        String data = preferences.getString("nodes", null);
        if (data == null)
            return new ArrayList<>();
        ArrayList<Integer> nodes = gson.fromJson(data, new TypeToken<ArrayList<Integer>>() {}.getType());
        // Registering here is what lets loadNode find these addresses after a fresh start.
        updateNodePrefMap(nodes);
        return nodes;
    }

    public void saveGroups(@NonNull ArrayList<MeshGroup> groups) {
        ArrayList<Integer> addresses = new ArrayList<>(groups.size());
        for (MeshGroup group : groups)
            addresses.add(group.getAddress());
        saveGroupAddresses(addresses);
    }

    /**
     * Mirrors saveNodeAddresses: registers group prefixes, then stores the address list as JSON.
     */
    public void saveGroupAddresses(@NonNull ArrayList<Integer> groupAddresses) {
        updateGroupPrefMap(groupAddresses);
        preferences.edit().putString("groups", gson.toJson(groupAddresses)).apply();
    }

    private ArrayList<Integer> loadGroups() {
        String data = preferences.getString("groups", null);
        if (data == null)
            return new ArrayList<>();
        ArrayList<Integer> groups = gson.fromJson(data, new TypeToken<ArrayList<Integer>>() {}.getType());
        updateGroupPrefMap(groups);
        return groups;
    }

    public void saveVirtualAddresses(@NonNull ArrayList<MeshVirtualAddress> virtualAddresses) {
        preferences.edit().putString("virtualAddresses", gson.toJson(virtualAddresses)).apply();
    }

    private ArrayList<MeshVirtualAddress> loadVirtualAddresses() {
        String data = preferences.getString("virtualAddresses", null);
        if (data == null)
            return new ArrayList<>();
        return gson.fromJson(data, new TypeToken<ArrayList<MeshVirtualAddress>>() {}.getType());
    }

    /**
     * Network-wide TTL. loadNetwork falls back to 10 when this was never saved.
     */
    public void saveTTL(int defaultTTL) {
        preferences.edit().putInt("ttl", defaultTTL).apply();
    }

    /**
     * Must be non-zero, since loadNetwork treats 0 as a missing value and returns null.
     */
    public void saveNextElementAddress(int nextElementAddress) {
        preferences.edit().putInt("nextElementAddress", nextElementAddress).apply();
    }

    public void saveNextGroupAddress(int nextGroupAddress) {
        preferences.edit().putInt("nextGroupAddress", nextGroupAddress).apply();
    }

    public void saveCustomProxyFilter(int customProxyFilter) {
        preferences.edit().putInt("customProxyFilter", customProxyFilter).apply();
    }

    public void saveAutoConnect(boolean autoConnect) {
        preferences.edit().putBoolean("autoConnect", autoConnect).apply();
    }

    /**
     * The network level stores full key objects. Nodes and models store only indexes that refer to
     * these keys.
     */
    public void saveNetKeys(@NonNull ArrayList<NetKey> netKeys) {
        preferences.edit().putString("netKeys", gson.toJson(netKeys)).apply();
    }

    private ArrayList<NetKey> loadNetKeys() {
        return loadNetKeys("netKeys");
    }

    public void saveAppKeys(@NonNull ArrayList<AppKey> appKeys) {
        preferences.edit().putString("appKeys", gson.toJson(appKeys)).apply();
    }

    private ArrayList<AppKey> loadAppKeys() {
        return loadAppKeys("appKeys");
    }

    public void saveAppData(@NonNull HashMap<String, String> data) {
        preferences.edit().putString("appData", gson.toJson(data)).apply();
    }

    /* Node data */

    public static class NodeData {
        /**
         * Written as one JSON object under the node's "data" key. It includes the composition,
         * from which element and model prefixes are derived.
         */
        public int address;
        public UUID uuid;
        public String bdAddress;
        public String bdName;
        public NodeComposition composition;
        public DevKey key;
    }

    public static class Node extends NodeData {
        public String name;
        /**
         * Key indexes, matching what saveNetKeyIndexes stores.
         */
        public ArrayList<Integer> netKeys;
        public ArrayList<Integer> appKeys;
        public RelayConfig relayConfig;
        public boolean proxy;
        public boolean friend;
        public boolean beacon;
        public int ttl;
        public NetTransmitConfig netTransmitConfig;
        public HashMap<String, String> appData;
    }

    /**
     * Builds a node's keys as "n" plus the decimal address plus a field name. For example, address
     * 5 gives "n5name" and "n5ttl", which is how the same field names can be shared between nodes
     * and the network.
     */
    private static class NodePref {
        String data = "data";
        String name = "name";
        String netKeys = "netKeys";
        String appKeys = "appKeys";
        String relayConfig = "relayConfig";
        String proxy = "proxy";
        String friend = "friend";
        String beacon = "beacon";
        String ttl = "ttl";
        String netTransmitConfig = "netTransmitConfig";
        String appData = "appData";

        NodePref(int address) {
            String prefix = "n" + address;
            data = prefix + data;
            name = prefix + name;
            netKeys = prefix + netKeys;
            appKeys = prefix + appKeys;
            relayConfig = prefix + relayConfig;
            proxy = prefix + proxy;
            friend = prefix + friend;
            beacon = prefix + beacon;
            ttl = prefix + ttl;
            netTransmitConfig = prefix + netTransmitConfig;
            appData = prefix + appData;
        }

        /**
         * Deletes every key of this node in one edit. It leaves the per-address "seq" keys
         * untouched because those are not part of this prefix.
         */
        void remove(@NonNull SharedPreferences preferences) {
            preferences.edit()
                       .remove(data)
                       .remove(name)
                       .remove(netKeys)
                       .remove(appKeys)
                       .remove(relayConfig)
                       .remove(proxy)
                       .remove(friend)
                       .remove(beacon)
                       .remove(ttl)
                       .remove(netTransmitConfig)
                       .remove(appData)
                       .apply();
        }
    }

    /**
     * Copies identity, composition and device key from the live node, then delegates to the
     * address-based overload.
     */
    public void saveNodeData(@NonNull MeshNode node) {
        NodeData data = new NodeData();
        data.address = node.getAddress();
        data.uuid = node.getUUID();
        data.bdAddress = node.getBdAddress();
        data.bdName = node.getBdName();
        data.composition = node.getComposition();
        data.key = node.getKey();
        saveNodeData(node.getAddress(), data);
    }

    /**
     * Creates the node prefix if needed, so this is one way to make a new node writable before
     * saveNodeAddresses. When a composition is present it also registers the element and model
     * prefixes needed by element and model saves.
     */
    public void saveNodeData(int address, @NonNull NodeData nodeData) {
        if (!nodePrefMap.containsKey(address))
            nodePrefMap.put(address, new NodePref(address));
        preferences.edit().putString(nodePrefMap.get(address).data, gson.toJson(nodeData)).apply();
        if (nodeData.composition != null)
            updateElementPrefMap(address, nodeData.composition);
    }

    /**
     * The caller must have checked nodePrefMap first. Re-registering element and model prefixes
     * from the composition is what makes them available after a restart.
     */
    private NodeData loadNodeData(int address) {
        String data = preferences.getString(nodePrefMap.get(address).data, null);
        if (data == null)
            return null;
        NodeData nodeData = gson.fromJson(data, NodeData.class);
        if (nodeData.composition != null)
            updateElementPrefMap(address, nodeData.composition);
        return nodeData;
    }

    /**
     * Requires a registered node prefix, like the other per-node setters below.
     */
    public void saveName(int address, @NonNull String name) {
        preferences.edit().putString(nodePrefMap.get(address).name, name).apply();
    }

    /**
     * Stored as hex of the packed bytes, which loadNode turns back into bytes for the RelayConfig
     * constructor.
     */
    public void saveRelayConfig(int address, @NonNull RelayConfig config) {
        preferences.edit().putString(nodePrefMap.get(address).relayConfig, MeshUtils.hex(config.pack())).apply();
    }

    public void saveProxy(int address, boolean proxy) {
        preferences.edit().putBoolean(nodePrefMap.get(address).proxy, proxy).apply();
    }

    public void saveFriend(int address, boolean friend) {
        preferences.edit().putBoolean(nodePrefMap.get(address).friend, friend).apply();
    }

    public void saveBeacon(int address, boolean beacon) {
        preferences.edit().putBoolean(nodePrefMap.get(address).beacon, beacon).apply();
    }

    /**
     * Per-node TTL, separate from the network TTL. loadNode reports -1 when it was never saved.
     */
    public void saveTTL(int address, int ttl) {
        preferences.edit().putInt(nodePrefMap.get(address).ttl, ttl).apply();
    }

    /**
     * Same hex encoding as saveRelayConfig. loadNode decodes it only when the key exists.
     */
    public void saveNetTransmitConfig(int address, @NonNull NetTransmitConfig config) {
        preferences.edit().putString(nodePrefMap.get(address).netTransmitConfig, MeshUtils.hex(config.pack())).apply();
    }

    /**
     * Reduces the keys to their indexes, so only the indexes are persisted for the node.
     */
    public void saveNetKeys(int address, @NonNull ArrayList<NetKey> netKeys) {
        saveNetKeyIndexes(address, getNetKeyIndexes(netKeys));
    }

    public void saveNetKeyIndexes(int address, @NonNull ArrayList<Integer> keyIndexes) {
        saveKeyIndexes(nodePrefMap.get(address).netKeys, keyIndexes);
    }

    private ArrayList<Integer> loadNetKeys(int address) {
        return loadKeyIndexes(nodePrefMap.get(address).netKeys);
    }

    /**
     * Like saveNetKeys, this stores only app key indexes under the node's prefix.
     */
    public void saveAppKeys(int address, @NonNull ArrayList<AppKey> appKeys) {
        saveAppKeyIndexes(address, getAppKeyIndexes(appKeys));
    }

    public void saveAppKeyIndexes(int address, @NonNull ArrayList<Integer> keyIndexes) {
        saveKeyIndexes(nodePrefMap.get(address).appKeys, keyIndexes);
    }

    private ArrayList<Integer> loadAppKeys(int address) {
        return loadKeyIndexes(nodePrefMap.get(address).appKeys);
    }

    /**
     * Replaces the node's whole appData map with this JSON.
     */
    public void saveAppData(int address, @NonNull HashMap<String, String> data) {
        preferences.edit().putString(nodePrefMap.get(address).appData, gson.toJson(data)).apply();
    }

    /* Element data */

    public static class Element {
        public String name;
        public HashMap<String, String> appData;
    }

    /**
     * Keys are "e" plus the decimal address plus a field name, distinct from node keys by the
     * letter.
     */
    private static class ElementPref {
        String data = "data";
        String name = "name";
        String appData = "appData";

        ElementPref(int address) {
            String prefix = "e" + address;
            data = prefix + data;
            name = prefix + name;
            appData = prefix + appData;
        }

        void remove(@NonNull SharedPreferences preferences) {
            preferences.edit()
                       .remove(data)
                       .remove(name)
                       .remove(appData)
                       .apply();
        }
    }

    /**
     * Requires the element prefix registered from a saved or loaded node composition; otherwise
     * get returns null and this throws.
     */
    public void saveElementName(int address, @NonNull String name) {
        preferences.edit().putString(elementPrefMap.get(address).name, name).apply();
    }

    public void saveElementAppData(int address, @NonNull HashMap<String, String> data) {
        preferences.edit().putString(elementPrefMap.get(address).appData, gson.toJson(data)).apply();
    }

    /* Model data */

    public static class Model {
        /**
         * Indexes of the app keys bound to the model.
         */
        public ArrayList<Integer> keys;
        public ArrayList<Subscription> subscriptions;
        public Publication publication;
    }

    /**
     * Keys are "m" plus the model ID in hex. The width argument is 7 for IDs above 0xFFFFFFFF and
     * 4 otherwise, so the two ranges get differently formatted prefixes.
     */
    private static class ModelPref {
        String data = "data";
        String keys = "keys";
        String subscriptions = "subscriptions";
        String publication = "publication";

        ModelPref(long modelID) {
            String prefix = "m";
            prefix += MeshUtils.hex(modelID, (modelID > 0xFFFFFFFFL) ? 7 : 4, false);
            data = prefix + data;
            keys = prefix + keys;
            subscriptions = prefix + subscriptions;
            publication = prefix + publication;
        }

        void remove(@NonNull SharedPreferences preferences) {
            preferences.edit()
                       .remove(data)
                       .remove(keys)
                       .remove(subscriptions)
                       .remove(publication)
                       .apply();
        }
    }

    /**
     * Bound keys are reduced to app key indexes before storing.
     */
    public void saveBoundKeys(long modelID, @NonNull ArrayList<AppKey> keys) {
        saveBoundKeyIndexes(modelID, getAppKeyIndexes(keys));
    }

    public void saveBoundKeyIndexes(long modelID, @NonNull ArrayList<Integer> keyIndexes) {
        saveKeyIndexes(modelPrefMap.get(modelID).keys, keyIndexes);
    }

    private ArrayList<Integer> loadBoundKeys(long modelID) {
        return loadKeyIndexes(modelPrefMap.get(modelID).keys);
    }

    /**
     * Each subscription is packed to bytes. Gson writes the byte arrays as a JSON array of number
     * arrays, which loadSubscriptions parses back and unpacks one by one.
     */
    public void saveSubscriptions(long modelID, @NonNull ArrayList<Subscription> subscriptions) {
        ArrayList<byte[]> subscriptionData = new ArrayList<>(subscriptions.size());
        for (Subscription s : subscriptions)
            subscriptionData.add(s.pack());
        preferences.edit().putString(modelPrefMap.get(modelID).subscriptions, gson.toJson(subscriptionData)).apply();
    }

    private ArrayList<Subscription> loadSubscriptions(long modelID) {
        String data = preferences.getString(modelPrefMap.get(modelID).subscriptions, null);
        if (data == null)
            return new ArrayList<>();
        ArrayList<byte[]> subscriptionData = gson.fromJson(data, new TypeToken<ArrayList<byte[]>>() {}.getType());
        ArrayList<Subscription> subscriptions = new ArrayList<>(subscriptionData.size());
        for (byte[] sd : subscriptionData)
            subscriptions.add(new Subscription(sd));
        return subscriptions;
    }

    /**
     * Stored as hex of the packed bytes. loadModel rebuilds the Publication from it when the key
     * exists.
     */
    public void savePublication(long modelID, @NonNull Publication publication) {
        preferences.edit().putString(modelPrefMap.get(modelID).publication, MeshUtils.hex(publication.pack())).apply();
    }

    /* Group data */

    public static class Group extends GroupData {
        public String name;
        public HashMap<String, String> appData;
    }

    public static class GroupData {
        public int address;
        /**
         * Index of the group's app key, as saveGroupData stores getKey().getIndex() rather than
         * the key itself.
         */
        public int appKey;
    }

    /**
     * Keys are "g" plus the group address in hex with width argument 2, then a field name.
     */
    private static class GroupPref {
        String data = "data";
        String name = "name";
        String appData = "appData";

        GroupPref(int address) {
            String prefix = "g";
            prefix += MeshUtils.hex(address, 2, false);
            data = prefix + data;
            name = prefix + name;
            appData = prefix + appData;
        }

        void remove(@NonNull SharedPreferences preferences) {
            preferences.edit()
                       .remove(data)
                       .remove(name)
                       .remove(appData)
                       .apply();
        }
    }

    /**
     * Stores only the address and the app key index. The name and appData are saved through their
     * own setters.
     */
    public void saveGroupData(@NonNull MeshGroup group) {
        GroupData data = new GroupData();
        data.address = group.getAddress();
        data.appKey = group.getKey().getIndex();
        saveGroupData(group.getAddress(), data);
    }

    /**
     * Creates the group prefix if needed, which makes saveGroupName and saveGroupAppData usable
     * for this address.
     */
    public void saveGroupData(int address, @NonNull GroupData groupData) {
        if (!groupPrefMap.containsKey(address))
            groupPrefMap.put(address, new GroupPref(address));
        preferences.edit().putString(groupPrefMap.get(address).data, gson.toJson(groupData)).apply();
    }

    /**
     * Requires a registered group prefix from saveGroupData or the group address list.
     */
    public void saveGroupName(int address, @NonNull String name) {
        preferences.edit().putString(groupPrefMap.get(address).name, name).apply();
    }

    /**
     * Replaces the group's whole appData map with this JSON.
     */
    public void saveGroupAppData(int address, @NonNull HashMap<String, String> data) {
        preferences.edit().putString(groupPrefMap.get(address).appData, gson.toJson(data)).apply();
    }

}
