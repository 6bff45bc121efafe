package com.alveno.blemeshlib;

import android.util.Log;

import com.alveno.blemeshlib.data.MeshNetworkStorage;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.model.MeshServerModel;
import com.alveno.blemeshlib.security.AppKey;
import com.alveno.blemeshlib.state.PublishAddress;
import com.alveno.blemeshlib.state.PublishConfig;
import com.alveno.blemeshlib.state.Subscription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This class represents a mesh group that is used to send messages to multiple
 * element addresses.
 */
public class MeshGroup {

    public static final String TAG = "MeshGroup";

    private MeshNetwork network;    //< The mesh network this Group is part of.
    private String name;            //< Group name.
    private int address;            //< Group address.
    private AppKey key;             //< The AppKey used in this Group.
    private ArrayList<MeshModel> subscribers = new ArrayList<>();           //< The models subscribed to this Group.
    private ArrayList<MeshModel> publishers = new ArrayList<>();            //< The models published to this Group.
    private ArrayList<MeshServerModel> groupModels = new ArrayList<>();     //< The group models used by the models that are subscribed to this Group.
    private HashMap<String, String> appData = new HashMap<>();              //< Application group data.

    private MeshNetworkStorage storage; //< The mesh network storage where all mesh data is stored.
    private String logID;               //< An identifier for this Group that is used in the log.

    /**
     * Create a new MeshGroup.
     */
    public MeshGroup(MeshNetwork network) {
        this.network = network;
    }

    /**
     * Create a new group that restores auto-saved data.
     */
    public MeshGroup(MeshNetwork network, int groupAddr) {
        this.network = network;
        address = groupAddr;
        storage = network.getStorage();
        MeshNetworkStorage.Group group = storage.loadGroup(groupAddr);
        this.name = group.name;
        // The stored key reference is turned back into the network's AppKey object.
        this.key = network.getAppKey(group.appKey);
        appData = group.appData;
        // Must run after the address is set, because the log ID is derived from it.
        init();
    }

    /**
     * Create a new group and auto-save its data.
     */
    public MeshGroup(MeshNetwork network, String name, int groupAddr, AppKey appKey) {
        this.network = network;
        this.name = name;
        address = groupAddr;
        key = appKey;
        // Runs before saving, so the group passed to saveGroupData already has its log ID. The
        // name is then saved in a separate call.
        init();
        storage = network.getStorage();
        storage.saveGroupData(this);
        storage.saveGroupName(groupAddr, name);
    }

    private void init() {
        logID = "G" + MeshUtils.hexAddr(address);
    }

    /**
     * Get the mesh network this Group is part of.
     */
    public MeshNetwork getNetwork() {
        return network;
    }

    /**
     * Get the name of this Group.
     */
    public String getName() {
        return name;
    }

    /**
     * Set the name of this Group.
     */
    public void setName(String name) {
        this.name = name;
        storage.saveGroupName(address, name);
    }

    /**
     * Get the address of this Group.
     */
    public int getAddress() {
        return address;
    }

    /**
     * Set the address of this Group.
     */
    public void setAddress(int address) {
        // The log ID is not rebuilt, so log output keeps the address given at construction.
        // Equality follows the new address.
        this.address = address;
    }

    /**
     * Get the AppKey used in this Group.
     */
    public AppKey getKey() {
        return key;
    }

    /**
     * Set the AppKey to use in this Group.
     */
    public void setKey(AppKey key) {
        // Like setName, the new key is written to storage here.
        this.key = key;
        storage.saveGroupData(this);
    }

    /**
     * Check if this Group is empty, meaning that it does not have any publishers
     * or subscribers.
     */
    public boolean isEmpty() {
        return publishers.isEmpty() && subscribers.isEmpty();
    }

    /**
     * Get the models that are subscribed to this Group.
     */
    public ArrayList<MeshModel> getSubscribers() {
        return subscribers;
    }

    /**
     * Add a subscriber to this Group.
     */
    public void addSubscriber(MeshModel model) {
        // The subscribers list is not changed directly here. It changes only through
        // updateSubscribers.
        model.subscribe(new Subscription(this));
    }

    /**
     * Remove a subscriber from this Group.
     */
    public void removeSubscriber(MeshModel model) {
        model.unsubscribe(new Subscription(this));
    }

    /**
     * Get the models that publish to this Group.
     */
    public ArrayList<MeshModel> getPublishers() {
        return publishers;
    }

    /**
     * Add a publisher to this Group.
     */
    public void addPublisher(MeshModel model, PublishConfig config) {
        // A null config is replaced by a default PublishConfig.
        model.publish(new PublishAddress(this), config == null ? new PublishConfig() : config);
    }

    /**
     * Remove a publisher from this Group.
     */
    public void removePublisher(MeshModel model) {
        // Only stops publishing if the model currently publishes to this group, so a model
        // publishing elsewhere is left alone.
        if (model.getPublishAddress().getGroup() == this)
            model.stopPublishing();
    }

    /**
     * Get the group models used by the models that are subscribed to this Group.
     */
    public ArrayList<MeshServerModel> getGroupModels() {
        return groupModels;
    }

    /**
     * Get a group model with the specified identification.
     *
     * @param modelID   The identification of the model.
     */
    public MeshServerModel getGroupModel(int modelID) {
        // Does not check isVendor, so the first group model with this ID is returned, whether it
        // is SIG or vendor.
        for (MeshServerModel groupModel : groupModels)
            if (groupModel.getID() == modelID)
                return groupModel;
        return null;
    }

    /**
     * Get a vendor group model with the specified identification.
     *
     * @param modelID   The identification of the model.
     */
    public MeshServerModel getVendorGroupModel(int modelID) {
        for (MeshServerModel groupModel : groupModels)
            if (groupModel.isVendor() && groupModel.getID() == modelID)
                return groupModel;
        return null;
    }

    /**
     * Adding a model that is already present, or removing one that is absent, leaves the list
     * unchanged. The event is sent only when the size actually changes.
     */
    public void updatePublishers(MeshModel publisher, boolean add) {
        Log.d(TAG, "Update publishers: " + this + " " + publisher + " " + add);
        int prev = publishers.size();
        if (add) {
            if (publishers.contains(publisher) == false)
                publishers.add(publisher);
        } else
            publishers.remove(publisher);
        if (prev != publishers.size())
            network.sendGroupEvent(this, MeshLibEvent.GROUP_PUBLISHERS);
    }

    public void updateSubscribers(MeshModel subscriber, boolean add) {
        Log.d(TAG, "Update subscribers: " + this + " " + subscriber + " " + add);
        int prev = subscribers.size();
        if (add) {
            if (subscribers.contains(subscriber) == false)
                subscribers.add(subscriber);
        } else
            subscribers.remove(subscriber);
        if (prev != subscribers.size()) {
            // Group models are rebuilt before the event is sent, so listeners see the updated
            // group models.
            updateGroupModels();
            network.sendGroupEvent(this, MeshLibEvent.GROUP_SUBSCRIBERS);
        }
    }

    /**
     * Builds one group model, owned by this group, for each server-model subscriber. Stale entries
     * are removed first, and then missing ones are added. An existing entry that equals a new one
     * stays in place, so an instance already handed out survives the rebuild. Subscribers that are
     * not server models contribute nothing.
     */
    private void updateGroupModels() {
        Set<MeshServerModel> models = new HashSet<>();
        for (MeshModel subscriber : subscribers)
            if (subscriber instanceof MeshServerModel) {
                MeshModel model = MeshProfile.ModelSpec.getModel(subscriber.getSpec(),
                        this, subscriber.getID(), subscriber.isVendor());
                if (model instanceof MeshServerModel)
                    models.add((MeshServerModel)model);
            }
        Iterator<MeshServerModel> iterator = groupModels.iterator();
        while (iterator.hasNext())
            if (models.contains(iterator.next()) == false)
                iterator.remove();
        for (MeshServerModel model : models)
            if (groupModels.contains(model) == false)
                groupModels.add(model);
        Log.d(TAG, "Group models: " + this + " " + groupModels);
    }

    /**
     * Get application-specific group data.
     */
    public String getAppData(String key) {
        return appData.get(key);
    }

    /**
     * Set application-specific group data.
     */
    public void setAppData(String key, String value) {
        appData.put(key, value);
        // The whole map is saved after each single change.
        storage.saveGroupAppData(address, appData);
    }

    /**
     * Get all application-specific group data.
     */
    public HashMap<String, String> getAppData() {
        return appData;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof MeshGroup) {
            MeshGroup group = (MeshGroup)o;
            // Two groups are equal when their addresses match.
            return group == this || address == group.getAddress();
        }
        return super.equals(o);
    }

    @Override
    public String toString() {
        return logID;
    }

    public String getLogID() { return logID; }
}
