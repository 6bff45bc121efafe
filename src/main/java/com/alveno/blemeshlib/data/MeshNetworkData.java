/*
 * Converts a mesh network between the in-memory MeshNetwork object graph and a JSON form, and
 * writes an imported JSON network into MeshNetworkStorage. One constructor walks a MeshNetwork
 * into the private Network, NodeData, ElementData, ModelData and related classes, turning keys,
 * compositions, configs, subscriptions and publications into hex strings, then serialises the
 * result with Gson. The other constructor parses JSON back into the same classes. save then
 * rebuilds keys and state objects from those hex strings and writes them one by one to a storage
 * opened for the network UUID, always as a read-only network. Application keys are resolved
 * against network keys by index, so net keys have to be rebuilt first.
 */
package com.alveno.blemeshlib.data;

import android.content.Context;
import android.util.Log;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * Imports mesh network data from JSON and writes them to the {@link MeshNetworkStorage}.
 * Can be constructed either from a {@link MeshNetwork} instance or from a JSON string.
 *
 * @see MeshNetworkStorage
 */
public class MeshNetworkData {

  public static final String TAG = "MeshNetworkData";

  /**
   * One Gson instance per object, used by the constructor that runs.
   */
  private Gson gson = new Gson();

  /**
   * Left null when the JSON string cannot be parsed or holds no valid UUID, so callers can test it
   * to detect bad input.
   */
  private UUID uuid;
  private Network network;
  /**
   * Holds either the JSON produced from a MeshNetwork or the string passed in, unchanged even when
   * parsing fails.
   */
  private String data;

  /**
   * Converts a {@link MeshNetwork} instance to internal mesh network data to store to a JSON string.
   */
  public MeshNetworkData(MeshNetwork network) {
    uuid = network.getUUID();
    // The snapshot is built before serialising, so data and network always describe the same state
    // for this constructor.
    this.network = new Network(network);
    data = gson.toJson(this.network);
  }

  /**
   * Initializes mesh network data from a JSON string.
   */
  public MeshNetworkData(String data) {
    // The input is kept before parsing, so getData returns it even for malformed JSON.
    this.data = data;
    try {
      network = gson.fromJson(data, Network.class);
      // A missing uuid field gives null here and makes fromString throw, and an empty input makes
      // fromJson return null, so the field access throws; both land in the catch with uuid set to
      // null.
      uuid = UUID.fromString(network.uuid);
    } catch (Exception e) {
      Log.e(TAG, "Network data error", e);
      uuid = null;
    }
  }

  public UUID getUUID() {
    return uuid;
  }

  public Network getNetwork() {
    return network;
  }

  public String getData() {
    return data;
  }

  /**
   * Saves all mesh network data to the app's internal storage as a read-only network.
   *
   * @param id An identifier to store the mesh network in the app's internal storage.
   * @return Whether the mesh network has been successfully imported.
   */
  public boolean save(Context context, int id) {
    try {
      // If parsing failed, network is null and this log call throws, so save returns false without
      // writing anything.
      Log.d(TAG, "Save imported network: " + network.uuid);

      // Every later write goes through this storage, which is opened for the UUID parsed from the
      // JSON.
      MeshNetworkStorage storage = new MeshNetworkStorage(context, uuid);

      // Mesh network data
      MeshNetworkStorage.NetworkData data = new MeshNetworkStorage.NetworkData();
      data.id = id;
      data.uuid = uuid;
      // Imported networks are always marked read-only, whatever the source network was.
      data.readOnly = true;
      data.address = network.address;
      data.ivIndex = network.ivIndex;
      data.ivUpdate = network.ivUpdate;
      data.ivUpdateStart = network.ivUpdateStart;
      data.lastIvUpdate = network.lastIvUpdate;
      data.lastIvRecovery = network.lastIvRecovery;
      storage.saveNetworkData(data);
      storage.saveName(network.name);
      storage.saveTTL(network.ttl);
      // Address allocation
      storage.saveNextElementAddress(network.nextElementAddress);
      storage.saveNextGroupAddress(network.nextGroupAddress);
      // Null means the exporter found the map empty, so nothing is written for it.
      if (network.appData != null)
        storage.saveAppData(network.appData);
      // Sequence numbers
      storage.saveSequenceNumber(network.sequenceNumber);
      // Per-address sequence numbers; a JSON without this map leaves it null and the loop throws,
      // making save return false after the earlier writes have already been made.
      for (int address : network.sequenceNumberMap.keySet())
        storage.saveSequenceNumber(address, network.sequenceNumberMap.get(address));

      // Network keys
      ArrayList<NetKey> netKeys = new ArrayList<>(network.netKeys.size());
      // Built before application keys, because each AppKey needs the NetKey object whose index it
      // stored.
      for (NetKeyData netKey : network.netKeys)
        netKeys.add(new NetKey(netKey.index, MeshUtils.hex2bytes(netKey.key)));
      storage.saveNetKeys(netKeys);

      // Application keys
      ArrayList<AppKey> appKeys = new ArrayList<>(network.appKeys.size());
      // For example, with net keys of index 0 and 1, an app key whose netKey is 1 gets the second
      // key, while an index of 2 finds nothing and null is passed on.
      for (AppKeyData appKey : network.appKeys)
        appKeys.add(new AppKey(findNetKey(netKeys, appKey.netKey), appKey.index, MeshUtils.hex2bytes(appKey.key)));
      storage.saveAppKeys(appKeys);

      // Virtual addresses
      ArrayList<MeshVirtualAddress> virtualAddresses = new ArrayList<>(network.virtualAddresses.size());
      for (VirtualAddressData virtualAddress : network.virtualAddresses)
        virtualAddresses.add(new MeshVirtualAddress(virtualAddress.name, UUID.fromString(virtualAddress.label)));
      storage.saveVirtualAddresses(virtualAddresses);

      // Groups
      ArrayList<Integer> groupAddresses = new ArrayList<>(network.groups.size());
      // Per-group records are keyed by group address, and the group's application key is kept only
      // as its index.
      for (GroupData group : network.groups) {
        groupAddresses.add(group.address);
        MeshNetworkStorage.GroupData data1 = new MeshNetworkStorage.GroupData();
        data1.address = group.address;
        data1.appKey = group.appKey;
        storage.saveGroupData(group.address, data1);
        storage.saveGroupName(group.address, group.name);
        if (group.appData != null)
          storage.saveGroupAppData(group.address, group.appData);
      }
      // The address list is written after every group's own records.
      storage.saveGroupAddresses(groupAddresses);

      // Nodes
      ArrayList<Integer> nodeAddresses = new ArrayList<>(network.nodes.size());
      // Node records are keyed by the node's unicast address, element records by each element's
      // address, and model records by the model's uniqueID.
      for (NodeData node : network.nodes) {
        nodeAddresses.add(node.address);
        MeshNetworkStorage.NodeData data1 = new MeshNetworkStorage.NodeData();
        data1.address = node.address;
        data1.uuid = UUID.fromString(node.uuid);
        data1.bdAddress = node.bdAddress;
        data1.bdName = node.bdName;
        // Composition is optional in the JSON; the device key below is not, and its conversion
        // runs unconditionally.
        if (node.composition != null)
          data1.composition = new NodeComposition(MeshUtils.hex2bytes(node.composition));
        data1.key = new DevKey(MeshUtils.hex2bytes(node.key));
        storage.saveNodeData(node.address, data1);
        storage.saveName(node.address, node.name);
        if (node.appData != null)
          storage.saveAppData(node.address, node.appData);
        if (node.relayConfig != null)
          storage.saveRelayConfig(node.address, new RelayConfig(MeshUtils.hex2bytes(node.relayConfig)));
        storage.saveProxy(node.address, node.proxy);
        storage.saveFriend(node.address, node.friend);
        storage.saveBeacon(node.address, node.beacon);
        storage.saveTTL(node.address, node.ttl);
        if (node.netTransmitConfig != null)
          storage.saveNetTransmitConfig(node.address, new NetTransmitConfig(MeshUtils.hex2bytes(node.netTransmitConfig)));
        // Keys bound to the node are stored as indexes only, matching how they were exported.
        storage.saveNetKeyIndexes(node.address, node.netKeys);
        storage.saveAppKeyIndexes(node.address, node.appKeys);
        // Elements
        for (ElementData element : node.elements) {
          storage.saveElementName(element.address, element.name);
          if (element.appData != null)
            storage.saveElementAppData(element.address, element.appData);
          // Models
          for (ModelData model : element.models) {
            storage.saveBoundKeyIndexes(model.uniqueID, model.keys);
            ArrayList<Subscription> subscriptions = new ArrayList<>(model.subscriptions.size());
            for (String subscription : model.subscriptions)
              subscriptions.add(new Subscription(MeshUtils.hex2bytes(subscription)));
            storage.saveSubscriptions(model.uniqueID, subscriptions);
            // Null when the model was not publishing at export time.
            if (model.publication != null)
              storage.savePublication(model.uniqueID, new Publication(MeshUtils.hex2bytes(model.publication)));
          }
        }
      }
      // Written last, after every node's detail records.
      storage.saveNodeAddresses(nodeAddresses);
    } catch (Exception e) {
      Log.e(TAG, "Failed to save imported network", e);
      return false;
    }
    return true;
  }

  /**
   * Linear search returning the first net key with the given index, or null if none matches.
   */
  private NetKey findNetKey(ArrayList<NetKey> keys, int index) {
    for (NetKey key : keys)
      if (key.getIndex() == index)
        return key;
    return null;
  }

  /**
   * Same search as findNetKey, over application keys.
   */
  private AppKey findAppKey(ArrayList<AppKey> keys, int index) {
    for (AppKey key : keys)
      if (key.getIndex() == index)
        return key;
    return null;
  }

  /**
   * Gson maps these fields by name, so the field names are the JSON keys, and renaming one changes
   * the stored format.
   */
  private static class Network {

    String uuid;
    String name;
    int address;
    int ivIndex;
    boolean ivUpdate;
    long ivUpdateStart;
    long lastIvUpdate;
    long lastIvRecovery;
    int sequenceNumber;
    int ttl;
    int nextElementAddress;
    int nextGroupAddress;
    ArrayList<NetKeyData> netKeys;
    ArrayList<AppKeyData> appKeys;
    ArrayList<NodeData> nodes;
    ArrayList<GroupData> groups;
    ArrayList<VirtualAddressData> virtualAddresses;
    /**
     * Sequence numbers per address, in addition to the single network-wide sequenceNumber.
     */
    HashMap<Integer, Long> sequenceNumberMap;
    HashMap<String, String> appData;

    /**
     * Scalars are copied by value, while each key, node, group and virtual address is converted
     * into its JSON counterpart.
     */
    Network(MeshNetwork network) {
      uuid = network.getUUID().toString();
      name = network.getName();
      address = network.getAddress();
      ivIndex = network.getIvIndex();
      ivUpdate = network.isIvUpdate();
      ivUpdateStart = network.getIvUpdateStart();
      lastIvUpdate = network.getLastIvUpdate();
      lastIvRecovery = network.getLastIvRecovery();
      sequenceNumber = network.getSequenceNumber();
      ttl = network.getTTL();
      nextElementAddress = network.getNextElementAddress();
      nextGroupAddress = network.getNextGroupAddress();
      netKeys = new ArrayList<>(network.getNetKeys().size());
      for (NetKey key : network.getNetKeys())
        netKeys.add(new NetKeyData(key));
      appKeys = new ArrayList<>(network.getAppKeys().size());
      for (AppKey key : network.getAppKeys())
        appKeys.add(new AppKeyData(key));
      nodes = new ArrayList<>(network.numNodes());
      for (MeshNode node : network.getNodes())
        nodes.add(new NodeData(node));
      groups = new ArrayList<>(network.numGroups());
      for (MeshGroup group : network.getGroups())
        groups.add(new GroupData(group));
      virtualAddresses = new ArrayList<>(network.getVirtualAddresses().size());
      for (MeshVirtualAddress virtualAddress : network.getVirtualAddresses())
        virtualAddresses.add(new VirtualAddressData(virtualAddress));
      // The map from the getter is assigned directly rather than rebuilt entry by entry.
      sequenceNumberMap = network.getSequenceNumberMap();
      // Left null when empty; Gson omits null fields by default, so the JSON then has no appData
      // entry and save skips writing one.
      if (!network.getAppData().isEmpty())
        appData = network.getAppData();
    }
  }

  /**
   * A network key as its index plus its key bytes in hex, the form that save turns back into a
   * NetKey.
   */
  private static class NetKeyData {

    int index;
    String key;

    NetKeyData(NetKey key) {
      index = key.getIndex();
      this.key = MeshUtils.hex(key.getKey());
    }
  }

  /**
   * Stores the bound network key by index, which save resolves back to a NetKey through
   * findNetKey.
   */
  private static class AppKeyData {

    int index;
    int netKey;
    String key;

    AppKeyData(AppKey key) {
      index = key.getIndex();
      // The application key must be bound to a net key, or this call throws during export.
      netKey = key.getNetKey().getIndex();
      this.key = MeshUtils.hex(key.getKey());
    }
  }

  private static class VirtualAddressData {

    String name;
    String label;

    VirtualAddressData(MeshVirtualAddress virtualAddress) {
      name = virtualAddress.getName();
      // The label UUID is stored as text and parsed back with UUID.fromString on import.
      label = virtualAddress.getLabel().toString();
    }
  }

  /**
   * Packed state objects are stored as hex strings and left null when the node has none, which
   * lets save skip them.
   */
  private static class NodeData {

    int address;
    String name;
    String uuid;
    String bdAddress;
    String bdName;
    String composition;
    String key;
    ArrayList<Integer> netKeys;
    ArrayList<Integer> appKeys;
    String relayConfig;
    boolean proxy;
    boolean friend;
    boolean beacon;
    int ttl;
    String netTransmitConfig;
    ArrayList<ElementData> elements;
    HashMap<String, String> appData;

    NodeData(MeshNode node) {
      address = node.getAddress();
      name = node.getName();
      uuid = node.getUUID().toString();
      bdAddress = node.getBdAddress();
      bdName = node.getBdName();
      if (node.getComposition() != null)
        composition = MeshUtils.hex(node.getComposition().pack());
      // The device key is always exported, so the node must have one or the export throws.
      key = MeshUtils.hex(node.getKey().getKey());
      netKeys = new ArrayList<>(node.getNetKeys().size());
      for (NetKey netKey : node.getNetKeys())
        netKeys.add(netKey.getIndex());
      appKeys = new ArrayList<>(node.getAppKeys().size());
      for (AppKey appKey : node.getAppKeys())
        appKeys.add(appKey.getIndex());
      if (node.getRelayConfig() != null) {
        relayConfig = MeshUtils.hex(node.getRelayConfig().pack());
      }
      proxy = node.isProxy();
      friend = node.isFriend();
      beacon = node.isBeacon();
      ttl = node.getTTL();
      if (node.getNetTransmitConfig() != null) {
        netTransmitConfig = MeshUtils.hex(node.getNetTransmitConfig().pack());
      }
      // Each element carries its own models, giving the JSON a node, element, model nesting.
      elements = new ArrayList<>(node.numElements());
      for (MeshElement element : node.getElements())
        elements.add(new ElementData(element));
      if (!node.getAppData().isEmpty())
        appData = node.getAppData();
    }
  }

  private static class ElementData {

    int address;
    String name;
    ArrayList<ModelData> models;
    HashMap<String, String> appData;

    ElementData(MeshElement element) {
      address = element.getAddress();
      name = element.getName();
      models = new ArrayList<>(element.getModels().size());
      for (MeshModel model : element.getModels())
        models.add(new ModelData(model));
      if (!element.getAppData().isEmpty())
        appData = element.getAppData();
    }
  }

  /**
   * A model is identified by uniqueID, with bound keys as indexes and each subscription packed to
   * hex separately.
   */
  private static class ModelData {

    long uniqueID;
    ArrayList<Integer> keys;
    ArrayList<String> subscriptions;
    String publication;

    ModelData(MeshModel model) {
      uniqueID = model.getUniqueID();
      keys = new ArrayList<>(model.getKeys().size());
      for (AppKey key : model.getKeys())
        keys.add(key.getIndex());
      subscriptions = new ArrayList<>(model.getSubscriptions().size());
      for (Subscription subscription : model.getSubscriptions())
        subscriptions.add(MeshUtils.hex(subscription.pack()));
      // The publication is packed only when the model reports publishing; otherwise the field
      // stays null.
      if (model.isPublishing())
        publication = MeshUtils.hex(model.getPublication().pack());
    }
  }

  private static class GroupData {

    int address;
    String name;
    int appKey;
    HashMap<String, String> appData;

    GroupData(MeshGroup group) {
      address = group.getAddress();
      name = group.getName();
      // A group must have an application key here, since only its index is written.
      appKey = group.getKey().getIndex();
      // Empty app data stays null so it is left out of the JSON, as for networks, nodes and
      // elements.
      if (!group.getAppData().isEmpty())
        appData = group.getAppData();
    }
  }
}
