/*
 * Scans for nearby unprovisioned devices, lists them, and starts provisioning the device that the
 * user taps. A tap loads the saved provisioner settings into the current provisioner and then
 * opens a ProvisioningFragment for that device. This fragment is passed along so the device can be
 * removed from the list on success. Scans restart on the menu item and on network-update events,
 * and they stop together with event-bus registration in onStop.
 */
package com.alveno.blemesh.fragment;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alveno.blemesh.MeshApplication;
import com.alveno.blemesh.R;
import com.alveno.blemesh.activity.MainActivity;
import com.alveno.blemesh.adapter.ScanAdapter;
import com.alveno.blemesh.global.Events;
import com.alveno.blemesh.view.ScanItem;
import com.alveno.blemeshlib.MeshProvisioner;
import com.alveno.blemeshlib.network.UnprovisionedDevice;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A fragment that shows unprovisioned devices and allows provisioning individual devices.
 */
public class UnprovisionedFragment extends Fragment {
    // <editor-fold desc="Fragment instance variables">
    public static final String TAG = "UnprovisionedFragment";
    /**
     * Reference to this fragment, needed because inside the click listener "this" would be the
     * listener.
     */
    private UnprovisionedFragment instance;
    private MeshApplication meshApplication;
    /**
     * Backing list for scanAdapter; it is changed by scan callbacks and by removeDeviceFromArray.
     */
    private ArrayList<ScanItem> deviceNameList;
    private ScanAdapter scanAdapter;
    private MainActivity parentActivity;
    // </editor-fold>

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate()");
        setHasOptionsMenu(true);
        instance = this;
        parentActivity = (MainActivity) getActivity();
        meshApplication = (MeshApplication) parentActivity.getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unprovisioned, container, false);
        ListView devicesList = view.findViewById(R.id.unprovisionedDevicesList);
        deviceNameList = new ArrayList<>();
        scanAdapter = new ScanAdapter((MainActivity) getActivity(), R.layout.scan_item, deviceNameList);
        devicesList.setEmptyView(view.findViewById(R.id.no_items));
        devicesList.setAdapter(scanAdapter);
        devicesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // On a read-only network the tap only shows a toast, and no provisioning screen is
                // opened.
                if (meshApplication.currentMeshProvisioner.getNetwork().isReadOnly()) {
                    Toast.makeText(getActivity(), R.string.readonly_operation_not_allowed, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Settings are loaded on every tap, so changes made in the settings screen apply
                // to the next run.
                loadProvisionerSettings();
                ProvisioningFragment provisioningFragment = new ProvisioningFragment();
                // Passing this fragment and the tapped item must happen before changeFragment,
                // because the provisioning screen reads both when its view is created.
                provisioningFragment.provisionAction(instance, deviceNameList.get(position));
                parentActivity.changeFragment(provisioningFragment, true);
            }
        });
        scanUnprovisioned();
        return view;
    }

    /**
     * Scans for unprovisioned devices nearby.
     */
    private void scanUnprovisioned() {
        // Without a current provisioner the list is left as it is and no scan starts.
        if (meshApplication.currentMeshProvisioner == null) return;
        // The running scan is stopped before the list is cleared, so old results do not reappear
        // in the new list.
        meshApplication.currentMeshProvisioner.stopScanForUnprovisionedDevices();
        deviceNameList.clear();
        scanAdapter.notifyDataSetChanged();
        if (!meshApplication.meshManager.checkScanRequirements(parentActivity, parentActivity.getPermissionChecker())) return;
        // The scan uses a timeout of 10000 as given to the library. Each result is matched through
        // ScanItem equality, so a repeat only updates the signal strength.
        meshApplication.currentMeshProvisioner.scanForUnprovisionedDevices(10000, new MeshProvisioner.ScanCallback() {
            @Override
            public void onScanResult(UnprovisionedDevice unprovisionedDevice) {
                ScanItem scanItem = new ScanItem(unprovisionedDevice);
                int index = deviceNameList.indexOf(scanItem);
                if (index == -1) { // The unprovisioned scan item does not exist.
                    MainActivity.printMessage("Unprovisioned device found: BD_ADDR: " + unprovisionedDevice.getAddress());
                    deviceNameList.add(scanItem);
                } else { // The unprovisioned scan item already exists, so update it.
                    deviceNameList.get(index).setScanSignal(unprovisionedDevice.getRssi());
                }
                scanAdapter.notifyDataSetChanged();
            }
        });
    }

    // <editor-fold desc="Fragment life cycle">
    @Override
    public void onStart() {
        super.onStart();
        parentActivity.toolbar.setSubtitle("Unprovisioned devices");
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Stopping here means no results arrive while another screen, such as the provisioning
        // screen, is in front.
        if (meshApplication.currentMeshProvisioner != null) meshApplication.currentMeshProvisioner.stopScanForUnprovisionedDevices();
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.scan_menu, menu);
        // Both menus are added, so the scan toggle and the provisioner settings entry appear
        // together.
        inflater.inflate(R.menu.provisioner_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    // </editor-fold>

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.start_stop_scan:
                //restart the scan
                scanUnprovisioned();
                break;
            case R.id.provisioner_settings:
                //start provisioner settings fragment
                ProvisionerSettingsFragment provisionerSettingsFragment = new ProvisionerSettingsFragment();
                // The settings screen edits the current provisioner, and the saved values are read
                // back by loadProvisionerSettings on the next tap.
                provisionerSettingsFragment.setProvisioner(meshApplication.currentMeshProvisioner);
                parentActivity.changeFragment(provisionerSettingsFragment, true);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Removes selected device from the list of displayed devices.
     *
     * @param scanItem a scan item to be removed
     */
    public void removeDeviceFromArray(ScanItem scanItem) {
        // Removal relies on ScanItem equality; if the item is no longer in the list, the list
        // stays the same.
        deviceNameList.remove(scanItem);
        scanAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onNetworkUpdated(Events.NetworkUpdated event) {
        // A network update restarts the scan, which clears the list and fills it again.
        scanUnprovisioned();
    }

    /**
     * Loads defined provisioner settings.
     */
    private void loadProvisionerSettings() {
        MeshProvisioner provisioner = meshApplication.currentMeshProvisioner;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(parentActivity.getApplicationContext());
        // The attention time is stored as text and parsed, with "5" as the default; text that is
        // not a number makes Integer.valueOf throw.
        provisioner.setAttentionTimer(Integer.valueOf(sharedPref.getString("attention_time", String.valueOf(5))));
        // Each OOB and action option is enabled by default when nothing has been saved.
        provisioner.setUseOobPublicKey(sharedPref.getBoolean("public_key", true));
        provisioner.setUseStaticOob(sharedPref.getBoolean("static_oob", true));
        provisioner.setUseOutputAction(sharedPref.getBoolean("output_action", true));
        provisioner.setUseInputAction(sharedPref.getBoolean("input_action", true));
        // The action priorities come from static helpers of the settings screen, so both screens
        // read the same stored values.
        provisioner.setOutputActionPriority(ProvisionerSettingsFragment.loadOutputActionPriority(getActivity()));
        provisioner.setInputActionPriority(ProvisionerSettingsFragment.loadInputActionPriority(getActivity()));
        Log.i(TAG, "Set provisioner settings, attention time:" + provisioner.getAttentionTimer() +
            ", use public key:" + provisioner.useOobPublicKey() + ", use static key:" + provisioner.useStaticOob() +
            ", use output action:" + provisioner.useOutputAction() + ", use input action:" + provisioner.useInputAction());
    }
}
