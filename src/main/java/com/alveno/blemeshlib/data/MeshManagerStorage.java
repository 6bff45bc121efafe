package com.alveno.blemeshlib.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alveno.blemeshlib.MeshNetwork;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.UUID;

/**
 * This class handles the storage of the Mesh manager data.
 */
public class MeshManagerStorage {

    public static final String TAG = "MeshManagerStorage";

    private static final String PREF_NAME = "MeshManagerStorage";

    private Context context;

    private Gson gson;

    private SharedPreferences preferences;

    public MeshManagerStorage(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        gson = new Gson();
    }

    public boolean initialized() {
        // Presence of the "networks" key marks the storage as initialized, so a saved empty list
        // still counts.
        return preferences.contains("networks");
    }

    /**
     * Load the data of the Mesh manager from the preferences storage.
     *
     * @return The loaded manager data.
     */
    public Manager loadManager() {
        Log.d(TAG, "Load manager");
        Manager manager = new Manager();
        // This is null when no list was ever saved, not an empty list.
        manager.networks = loadNetworks();
        // The defaults apply when nothing was saved: the next ID starts at 1 and the active ID is
        // -1.
        manager.nextNetworkID = preferences.getInt("nextNetworkID", 1);
        manager.activeNetworkID = preferences.getInt("activeNetworkID", -1);
        return manager;
    }

    /**
     * Save the specified networks in the storage.
     */
    public void saveNetworks(ArrayList<MeshNetwork> networks) {
        ArrayList<UUID> networkIDs = new ArrayList<>(networks.size());
        for (MeshNetwork network : networks) {
            networkIDs.add(network.getUUID());
        }
        // Only the network UUIDs are stored. apply() updates memory at once and writes to disk in
        // the background.
        preferences.edit().putString("networks", gson.toJson(networkIDs)).apply();
    }

    /**
     * Load the manager networks list from the storage.
     *
     * @return The loaded networks list.
     */
    private ArrayList<UUID> loadNetworks() {
        String data = preferences.getString("networks", null);
        if (data == null)
            return null;
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds UUID elements
        // rather than generic objects.
        return gson.fromJson(data, new TypeToken<ArrayList<UUID>>() {
        }.getType());
    }

    /**
     * Save the next available network ID to the storage.
     */
    public void saveNextNetworkID(int nextNetworkID) {
        // Each save uses its own editor, so this key is written independently of the other keys.
        preferences.edit().putInt("nextNetworkID", nextNetworkID).apply();
    }

    /**
     * Save the active network ID to the storage.
     */
    public void saveActiveNetwork(int activeNetworkID) {
        preferences.edit().putInt("activeNetworkID", activeNetworkID).apply();
    }

    /**
     * This class contains the manager data that will be saved to the preferences storage.
     */
    public static class Manager {
        public ArrayList<UUID> networks;
        public int nextNetworkID;
        public int activeNetworkID;

        public Manager() {
        }
    }
}
