package com.alveno.blemeshlib;

import com.alveno.blemeshlib.data.MeshNetworkStorage;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.model.foundation.HealthServerModel;
import com.alveno.blemeshlib.state.Subscription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * This class represents a node's element.
 */
public class MeshElement {

    public static final String TAG = "MeshElement";

    private String name;                    //< Element name.
    private MeshNode node;                  //< The node that contains this Element.
    private int address;                    //< The element's address.
    private int location;                   //< GATT Location descriptor.
    private ArrayList<MeshModel> models;    //< The models available in this element.
    private HealthServerModel healthServer; //< The Health Server model, if available in this element.
    private HashMap<String, String> appData = new HashMap<>();  //< Application data.

    private String logID;                   //< An identifier for this Element that is used in the log.
    private int numVendorModels;            //< The number of vendor models in this element.
    private MeshNetworkStorage storage;     //< The mesh network storage where all mesh data is stored.

    /**
     * Only the Health Server (ID 2) is kept, and it is held apart from the models list. Any other
     * foundation model ID is dropped. Vendor models are appended after all SIG models, so the list
     * always holds SIG models first.
     */
    public MeshElement(MeshNode node, int address, int location, int[] models, int[] vendorModels) {
        this.node = node;
        this.address = address;
        this.location = location;
        // The capacity is an upper bound, because the Health Server and other foundation IDs are
        // not added to the list.
        this.models = new ArrayList<>(models.length + vendorModels.length);
        for (int modelID : models) {
            // Model ID 2 is the Health Server model
            if (modelID == 2)
                healthServer = new HealthServerModel(this);
            else if (MeshProfile.isFoundationModel(modelID) == false) {
                // The model is built with this element before storage and logID are assigned, so
                // anything a model constructor reads from this element still sees them as null.
                MeshModel model = MeshProfile.ModelSpec.getModel(MeshProfile.Spec.modelSpecMap.get(modelID), this, modelID, false);
                this.models.add(model);
            }
        }
        for (int modelID : vendorModels) {
            // Counts every vendor ID given, including repeats, and matches the number of vendor
            // entries appended to the models list.
            ++numVendorModels;
            MeshModel model = MeshProfile.ModelSpec.getModel(MeshProfile.Spec.vendorModelSpecMap.get(modelID), this, modelID, true);
            this.models.add(model);
        }
        storage = node.getNetwork().getStorage();
        // The "E" prefix separates element log IDs from group log IDs, which start with "G".
        logID = "E" + MeshUtils.hexAddr(address);
    }

    /**
     * Restore mesh element data from mesh network storage.
     */
    public void restoreFromStorage() {
        // Replaces the name and the whole appData map with the stored values, so entries set
        // before this call are discarded.
        MeshNetworkStorage.Element element = storage.loadElement(address);
        name = element.name;
        appData = element.appData;
    }

    /**
     * Get the node that contains this Element.
     */
    public MeshNode getNode() {
        return node;
    }

    /**
     * Get the name of this Element.
     */
    public String getName() {
        return name;
    }

    /**
     * Set the name of this Element.
     */
    public void setName(String name) {
        this.name = name;
        // The name is persisted on every call, even when it is unchanged.
        storage.saveElementName(address, name);
    }

    /**
     * Get the address of this Element.
     */
    public int getAddress() {
        return address;
    }

    /**
     * Get the location descriptor of this Element.
     */
    public int getLocation() {
        return location;
    }

    /**
     * Get the models available in this element.
     */
    public ArrayList<MeshModel> getModels() {
        // Returns the field itself, so changes to the returned list change this element's models.
        return models;
    }

    /**
     * Get the mesh model with the specified identification.
     *
     * @param modelID   The identification of the model.
     */
    public MeshModel getModel(int modelID) {
        // Returns the first match in list order. SIG models come before vendor models, so a SIG
        // model wins if both share the ID. The Health Server is never found here, and null means
        // no match.
        for (MeshModel model : models)
            if (model.getID() == modelID)
                return model;
        return null;
    }

    /**
     * Get the number of models in this element.
     */
    public int numModels() {
        return models.size();
    }

    /**
     * Get the number of vendor models in this element.
     */
    public int numVendorModels() {
        return numVendorModels;
    }

    /**
     * Check if this element contains any vendor models.
     *
     * {@link MeshElement#numVendorModels() See numVendorModels() method}.
     */
    public boolean hasVendorModel() {
        return numVendorModels != 0;
    }

    /**
     * Check if this Element contains the Health Server model.
     */
    public boolean hasHealth() {
        return healthServer != null;
    }

    /**
     * Get the Health Server model of this Element.
     */
    public HealthServerModel getHealthServer() {
        return healthServer;
    }

    /**
     * Check if this Element is the Primary Element of the Node.
     */
    public boolean isPrimary() {
        // An element is primary exactly when its address equals the node's address.
        return address == getNode().getAddress();
    }

    /**
     * Get all the models in this element that are neither subscribed nor publishing.
     */
    public ArrayList<MeshModel> getUnconfiguredModels() {
        // A new list is built on each call, so callers may change it freely.
        ArrayList<MeshModel> unconfiguredModels = new ArrayList<>();
        for (MeshModel model : models)
            if (model.isPublishing() == false && model.isSubscribed() == false)
                unconfiguredModels.add(model);
        return unconfiguredModels;
    }

    /**
     * Get the mesh groups the models in this element belong to.
     */
    public ArrayList<MeshGroup> getGroupMembership() {
        // A set is used so a group object reached through several subscriptions or publications
        // appears only once. The order of the result is not defined.
        Set<MeshGroup> groups = new HashSet<>();
        for (MeshModel model : models) {
            for (Subscription subscription : model.getSubscriptions())
                if (subscription.isGroup())
                    groups.add(subscription.getGroup());
            // Only a model that is publishing, and whose publish address is a group, adds that
            // group.
            if (model.isPublishing() && model.getPublishAddress().isGroup())
                groups.add(model.getPublishAddress().getGroup());
        }
        return new ArrayList<>(groups);
    }

    /**
     * Get application-specific element data.
     */
    public String getAppData(String key) {
        return appData.get(key);
    }

    /**
     * Set application-specific element data.
     */
    public void setAppData(String key, String value) {
        appData.put(key, value);
        // The whole map is saved after each single change.
        storage.saveElementAppData(address, appData);
    }

    /**
     * Get all application-specific element data.
     */
    public HashMap<String, String> getAppData() {
        // Returns the live map. Changes made through it are not saved until setAppData runs.
        return appData;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof MeshElement) {
            MeshElement element = (MeshElement)o;
            // Two elements are equal when their addresses match, whatever their other fields hold.
            return element == this || address == element.getAddress();
        }
        // The argument is not a MeshElement and so cannot be this object, which makes this always
        // false.
        return super.equals(o);
    }

    @Override
    public String toString() {
        return logID;
    }

    public String getLogID() { return logID; }
}
