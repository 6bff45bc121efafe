package com.alveno.blemeshlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.alveno.blemeshlib.data.MeshManagerStorage;
import com.alveno.blemeshlib.data.MeshNetworkData;
import com.alveno.blemeshlib.data.MeshNetworkStorage;
import com.alveno.blemeshlib.misc.RuntimePermissionChecker;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The Mesh Manager maintains the list of mesh networks and the currently active network. Mesh networks can be created, deleted, imported and exported,
 * and a mesh network can be selected as active using any of the {@link #selectNetwork(int)} or {@link #selectNetwork(UUID)} methods.
 *
 * Certain methods of the Mesh Manager show dialogs and thus need an activity as parameter. It is suggested that before triggering a scan, the UI calls
 * {@link #checkScanRequirements(Activity, RuntimePermissionChecker)}. This method checks that the necessary system services are accessible and prompts
 * the user if Bluetooth, permissions or location services need to be enabled.
 */
public class MeshManager {

    public static final String TAG = "MeshManager"; // Mesh Manager Logging Tag

    private static MeshManager instance; // Unique singleton class instance
    private Context context; // User application's context

    private MeshManagerStorage storage; // Mesh Manager storage
    private BluetoothAdapter bluetoothAdapter; // Bluetooth adapter interface

    private ArrayList<MeshNetwork> networks = new ArrayList<>(); // List of networks with unique network IDs
    private int nextNetworkID = 1; // Next network ID
    private MeshNetwork activeNetwork; // Currently selected network

    private Boolean locationServicesRequired; // Whether location services are required for BLE scanning
    private boolean locationServicesSkipCheck; // Whether BLE scan requirement validation ignores location services

    /**
     * Create the Mesh Manager and restore any existing settings that are stored locally. The provided context is internally transformed to Application context
     * for use in cases where the local context no longer exists.
     */
    public MeshManager(Context context) {
        Log.d(TAG, "Constructor");
        // The application context is kept so the manager stays usable after the calling activity
        // is destroyed.
        this.context = context.getApplicationContext();

        storage = new MeshManagerStorage(context);
        // Storage that was never initialized leaves the defaults: an empty network list, next ID 1
        // and no active network.
        if (storage.initialized()) { // Storage already initialized
            MeshManagerStorage.Manager data = storage.loadManager();

            // Restore networks
            networks.ensureCapacity(data.networks.size());
            // A restored network whose ID comes back as -1 could not be loaded and is left out, so
            // the list holds only loaded networks.
            for (UUID uuid : data.networks) {
                MeshNetwork network = new MeshNetwork(context, uuid);
                if (network.getID() != -1) {
                    networks.add(network);
                }
            }

            // Restore current network ID
            nextNetworkID = data.nextNetworkID;
            // Looked up after the list is rebuilt. If the stored active ID matches no loaded
            // network, there is no active network.
            activeNetwork = getNetwork(data.activeNetworkID);
        }

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Get the (Singleton) Mesh Manager instance.
     */
    public static MeshManager getInstance(Context context) {
        // The instance is created on the first call only; the context passed to later calls is
        // ignored.
        if (instance == null) {
            instance = new MeshManager(context);
        }
        return instance;
    }

    /**
     * Get the list of mesh networks.
     */
    public ArrayList<MeshNetwork> getNetworks() {
        // This is the live list, so callers that modify it bypass the storage updates done by
        // create, delete and import.
        return networks;
    }

    /**
     * Get the active (selected) mesh network.
     */
    public MeshNetwork getActiveNetwork() {
        return activeNetwork;
    }

    /**
     * Create a new mesh network. If there is no active network, select this one as active.
     * @param name The user-defined name of the network.
     * @return Returns the new network ID.
     */
    public int createNetwork(String name) {
        Log.d(TAG, "Create network: " + name);
        // Post-increment: the network takes the current counter and the counter moves on, so IDs
        // are never reused in this process. For example, with nextNetworkID 3 the network gets ID
        // 3 and the counter becomes 4.
        MeshNetwork network = new MeshNetwork(context, name, nextNetworkID++);

        // The counter is saved before the list, so the stored list never holds an ID at or above
        // the stored counter.
        storage.saveNextNetworkID(nextNetworkID);
        networks.add(network);
        storage.saveNetworks(networks);

        // The first network created while none is active becomes the active one.
        if (activeNetwork == null) {
            selectNetwork(network.getID());
        }

        return network.getID();
    }

    /**
     * Delete an existing mesh network and the associated data.
     * @param id The mesh network ID.
     */
    public void deleteNetwork(int id) {
        Log.d(TAG, "Delete network: " + id);
        MeshNetwork network = getNetwork(id);

        if (network == null) {
            Log.e(TAG, "Network not found");
            return;
        }
        // A connected network is never deleted; the call only logs and returns.
        if (network.isConnected()) {
            Log.d(TAG, "Network is connected");
            return;
        }
        // No other network is selected in its place. The stored active ID is not changed, so on
        // the next start it matches nothing and no network is active.
        if (activeNetwork == network) {
            activeNetwork = null;
        }

        networks.remove(network);
        storage.saveNetworks(networks);

        // Per-network storage is removed only after the updated list has been saved.
        MeshNetworkStorage.removeNetworkStorage(context, network.getUUID());
    }

    /**
     * Get an existing mesh network by ID.
     * @param id The mesh network ID.
     * @return The {@link MeshNetwork} object, or null if there is no mesh network with matching ID.
     */
    public MeshNetwork getNetwork(int id) {
        for (MeshNetwork network : networks) {
            if (network.getID() == id) {
                return network;
            }
        }
        return null;
    }

    /**
     * Get an existing mesh network by {@link UUID}.
     * @param uuid The mesh network {@link UUID}.
     * @return The {@link MeshNetwork} object, or null if there is no mesh network with matching {@link UUID}.
     */
    public MeshNetwork getNetwork(UUID uuid) {
        for (MeshNetwork network : networks) {
            if (network.getUUID().equals(uuid)) {
                return network;
            }
        }
        return null;
    }

    /**
     * Select a mesh network as active.
     * @param id The mesh network ID.
     */
    public void selectNetwork(int id) {
        Log.d(TAG, "Select network: " + id);

        // An unknown ID leaves the previous active network in place, and that network's ID is what
        // gets saved.
        MeshNetwork network = getNetwork(id);
        if (network != null) {
            activeNetwork = network;
        }

        if (activeNetwork != null) {
            storage.saveActiveNetwork(activeNetwork.getID());
        }
    }

    /**
     * Select a mesh network as active.
     * @param uuid The mesh network {@link UUID}.
     */
    public void selectNetwork(UUID uuid) {
        Log.d(TAG, "Select network: " + uuid);

        // An unknown UUID leaves the previous active network in place, and that network's ID is
        // what gets saved.
        MeshNetwork network = getNetwork(uuid);
        if (network != null) {
            activeNetwork = network;
        }

        if (activeNetwork != null) {
            storage.saveActiveNetwork(activeNetwork.getID());
        }
    }

    /**
     * Export the configuration of an existing mesh network.
     * @param id The mesh network ID.
     * @return The serialized network data, or null if the network is not found.
     */
    public String exportNetwork(int id) {
        Log.d(TAG, "Export network: " + id);
        MeshNetwork network = getNetwork(id);

        if (network == null) {
            Log.e(TAG, "Network not found");
            return null;
        }

        return new MeshNetworkData(network).getData();
    }

    /**
     * Export the configuration of an existing mesh network.
     * @param uuid The mesh network {@link UUID}.
     * @return The serialized network data, or null if the network is not found.
     */
    public String exportNetwork(UUID uuid) {
        Log.d(TAG, "Export network: " + uuid);
        MeshNetwork network = getNetwork(uuid);

        if (network == null) {
            Log.e(TAG, "Network not found");
            return null;
        }

        return new MeshNetworkData(network).getData();
    }

    /**
     * Import the configuration of a mesh network. The imported network is added to the list of available mesh networks, but it is not automatically selected as active.
     * @param data The serialized network data.
     * @return Returns the new network ID, or -1 on failure.
     */
    public int importNetwork(String data) {
        Log.d(TAG, "Import network");
        // A null UUID after parsing is the only sign that the data could not be read.
        MeshNetworkData netData = new MeshNetworkData(data);
        UUID uuid = netData.getUUID();

        if (uuid == null) {
            Log.e(TAG, "Failed to import network");
            return -1;
        }
        // Importing a UUID that is already listed is refused, so each UUID appears in the list at
        // most once.
        if (getNetwork(uuid) != null) {
            Log.e(TAG, "Network already exists");
            return -1;
        }

        // The counter advances even when saving fails, which leaves a gap in IDs. It is persisted
        // only on success, so after a restart the stored value may hand that ID out again.
        if (!netData.save(context, nextNetworkID++)) {
            Log.e(TAG, "Failed to import network");
            // Anything partly written for this UUID is removed so a failed import leaves no
            // storage behind.
            MeshNetworkStorage.removeNetworkStorage(context, uuid);
            return -1;
        }

        // The network is reloaded from storage to confirm the save. An ID of -1 means it could not
        // be read back.
        MeshNetwork network = new MeshNetwork(context, uuid);
        if (network.getID() != -1) {
            Log.d(TAG, "Imported network: " + uuid);
            storage.saveNextNetworkID(nextNetworkID);
            networks.add(network);
            storage.saveNetworks(networks);

            return network.getID();
        }

        Log.e(TAG, "Failed to import network");
        MeshNetworkStorage.removeNetworkStorage(context, uuid);
        return -1;
    }

    /**
     * Check if BLE scans can be performed successfully by checking if the user has granted the required permissions (location services) and if Bluetooth is enabled.
     * @return Returns true if BLE scans can be performed, false otherwise.
     */
    public boolean checkScanRequirements(Activity activity, RuntimePermissionChecker permissionChecker) {
        return checkScanRequirements(activity, permissionChecker, null);
    }

    /**
     * Check if BLE scans can be performed successfully by checking if the user has granted the required permissions (location services) and if Bluetooth is enabled.
     * @return Returns true if BLE scans can be performed, false otherwise.
     */
    public boolean checkScanRequirements(Activity activity, RuntimePermissionChecker permissionChecker, RuntimePermissionChecker.PermissionRequestCallback callback) {
        // Checks run in order: Bluetooth, then permission, then location services. The first
        // failure shows its prompt and returns false, so the caller must check again once the user
        // has acted.
        if (!bluetoothAdapter.isEnabled()) {
            // Prompt user to enable Bluetooth
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The result of the enable request is not observed here, so this call reports false
            // even if the user turns Bluetooth on.
            activity.startActivity(enableBtIntent);
            return false;
        }

        if (!checkPermissions()) {
            // Prompt user for location services access
            requestPermissions(permissionChecker, callback);
            return false;
        }

        return checkLocationServices(activity);
    }

    /**
     * Check if the required permissions allowing access to necessary system services (location services) are already granted.
     * @return Returns true if all required permissions are granted, false otherwise.
     */
    public boolean checkPermissions() {
        final String permission = android.Manifest.permission.ACCESS_COARSE_LOCATION;

        // Before Android 6.0 (M) permissions are granted at install time, so the check passes.
        // checkSelfPermission is only called from M onward.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Show the permission prompts for location services.
     */
    public void requestPermissions(RuntimePermissionChecker permissionChecker) {
       requestPermissions(permissionChecker, null);
    }

    /**
     * Show the permission prompts for location services.
     */
    public void requestPermissions(RuntimePermissionChecker permissionChecker, RuntimePermissionChecker.PermissionRequestCallback callback) {
        permissionChecker.checkPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION, R.string.location_permission_rationale, callback);
    }

    /**
     * Check whether the location services requirement setting is enabled and location services are disabled.
     * @return Returns true if BLE scans can be performed, false otherwise (i.e. when location services are disabled).
     */
    public boolean checkLocationServices() {
        return checkLocationServices(null);
    }

    /**
     * Check whether the location services requirement setting is enabled and location services are disabled and show a prompt to user to enable location services.
     * @param activity The activity that is going to perform the scanning; can also be null, in which case the prompt is not shown.
     * @return Returns true if BLE scans can be performed, false otherwise (i.e. when location services are disabled).
     */
    public boolean checkLocationServices(Activity activity) {
        // Location services are not checked before M, or once the user has chosen to scan without
        // them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || locationServicesSkipCheck) {
            return true;
        }
        // The requirement is read only once per manager and then cached.
        if (locationServicesRequired == null) {
            // Set before the lookup so that a missing package or resource falls back to requiring
            // location services.
            locationServicesRequired = true;
            try {
                // Reads a boolean resource of the system Bluetooth app. If the resource is absent,
                // getIdentifier returns 0 and getBoolean throws Resources.NotFoundException, which
                // is caught below.
                Resources res = context.getPackageManager().getResourcesForApplication("com.android.bluetooth");
                locationServicesRequired = res.getBoolean(res.getIdentifier("strict_location_check", "bool", "com.android.bluetooth"));
            } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
                Log.e(TAG, "Failed to read location services requirement setting", e);
            }
            Log.d(TAG, "Location services requirement setting: " + locationServicesRequired);
        }
        if (!locationServicesRequired) {
            return true;
        }
        // If the setting cannot be read it counts as off. Any mode other than off allows scanning.
        if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF) != Settings.Secure.LOCATION_MODE_OFF) {
            return true;
        }

        Log.d(TAG, "Location services disabled");
        // With a null activity no prompt is shown and the method only returns false.
        if (activity != null) {
            // Prompt user to turn on Location services
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.no_location_services_title)
                    .setMessage(R.string.no_location_services_msg)
                    .setPositiveButton(R.string.enable_location_services, new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    })
                    .setNegativeButton(R.string.no_location_services_scan, new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            // Kept in memory only. Every later check on this manager then passes
                            // until the process ends.
                            locationServicesSkipCheck = true;
                        }
                    })
                    .show();
        }
        // The dialog does not block, so false is returned at once and the user's choice affects
        // only later calls.
        return false;
    }
}
