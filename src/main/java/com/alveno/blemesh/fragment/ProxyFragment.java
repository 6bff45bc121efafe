/*
 * Lists nearby proxy nodes found by a timed scan of the current mesh network and lets the user
 * connect to one, or disconnect from the proxy already in use. Each scan clears the list, puts the
 * connected proxy first, then adds or updates entries as results arrive. Scans start when the view
 * is created, when the scan menu item is chosen, when a network-update event arrives and after a
 * disconnect. Event-bus registration and the scan itself are tied to onStart and onStop.
 */
package com.alveno.blemesh.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alveno.blemesh.MeshApplication;
import com.alveno.blemesh.R;
import com.alveno.blemesh.activity.MainActivity;
import com.alveno.blemesh.adapter.ScanAdapter;
import com.alveno.blemesh.global.Events;
import com.alveno.blemesh.view.ScanItem;
import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.network.MeshProxy;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A fragment that shows the list of available proxy nodes and provides options to connect to or disconnect from a proxy.
 */
public class ProxyFragment extends Fragment {
    // <editor-fold desc="Fragment instance variables">
    public static final String TAG = "ProxyFragment";
    private MainActivity parentInstance;
    private ListView proxiesListView;

    private MeshApplication meshApplication;
    /**
     * Backing list for scanAdapter; scan callbacks change it in place and then notify the adapter.
     */
    private ArrayList<ScanItem> deviceNameList;
    private ScanAdapter scanAdapter;
    // </editor-fold>

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate()");
        setHasOptionsMenu(true);
        parentInstance = (MainActivity) getActivity();
        meshApplication = (MeshApplication) parentInstance.getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_proxy, container, false);
        proxiesListView = rootView.findViewById(R.id.proxyList);
        // A new list and adapter are made each time the view is built, so entries from an earlier
        // view are not kept.
        deviceNameList = new ArrayList<>();
        scanAdapter = new ScanAdapter((MainActivity) getActivity(), R.layout.scan_item, deviceNameList);
        proxiesListView.setEmptyView(rootView.findViewById(R.id.no_items));
        proxiesListView.setAdapter(scanAdapter);
        proxiesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // While any proxy is connected, tapping any row offers to disconnect instead of
                // connecting to the tapped proxy.
                if (meshApplication.currentMeshNetwork.getProxy() != null) {
                    new AlertDialog.Builder(getActivity())
                        .setTitle("Current connected proxy")
                        .setMessage("Do you want to disconnect?")
                        .setIcon(new IconicsDrawable(getActivity()).
                            icon(GoogleMaterial.Icon.gmd_warning).
                            color(Color.BLACK).sizeDp(24))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                meshApplication.currentMeshNetwork.disconnect();
                                // Rescanning after a disconnect rebuilds the list without the old
                                // connected entry.
                                scanForProxies();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
                } else {
                    MainActivity.printMessage("Connect to proxy (BD_ADDR: " + deviceNameList.get(position).getProxy().getAddress() + ").");
                    // The row position indexes deviceNameList directly, because that list backs
                    // the adapter.
                    meshApplication.currentMeshNetwork.connectToProxy(deviceNameList.get(position).getProxy());
                }
            }
        });
        scanForProxies();
        return rootView;
    }

    /**
     * Scans for proxy nodes.
     */
    private void scanForProxies() {
        // Without a current network there is nothing to scan, and the list is left as it is.
        if (meshApplication.currentMeshNetwork == null) return;
        // The previous scan is stopped before the list is cleared, so its results do not mix into
        // the new list.
        meshApplication.currentMeshNetwork.stopScanForProxies();
        deviceNameList.clear();
        scanAdapter.notifyDataSetChanged();
        // If the scan requirements fail, the list stays empty and no scan starts.
        if (!meshApplication.meshManager.checkScanRequirements(parentInstance, parentInstance.getPermissionChecker())) return;
        if (meshApplication.currentMeshNetwork.isConnected()) {
            // The connected proxy is added before the scan starts, so it is listed first.
            deviceNameList.add(new ScanItem(meshApplication.currentProxy));
            scanAdapter.notifyDataSetChanged();
        }
        meshApplication.currentMeshNetwork.scanForProxies(10000, new MeshNetwork.ProxyScanCallback() {
            @Override
            public void onScanResult(MeshProxy proxy) {
                ScanItem scanItem = new ScanItem(proxy);
                // A repeat result is matched through ScanItem equality; a match only updates the
                // signal, so the list gets no duplicate rows.
                int index = deviceNameList.indexOf(scanItem);
                if (index == -1) { // The proxy scan item does not exist.
                    MainActivity.printMessage("Proxy found: BD_ADDR: " + proxy.getAddress());
                    deviceNameList.add(scanItem);
                } else { // The proxy scan item already exists, so update it.
                    deviceNameList.get(index).setScanSignal(proxy.getRssi());
                }
                scanAdapter.notifyDataSetChanged();
            }
        });
    }

    // <editor-fold desc="Fragment life cycle">
    @Override
    public void onStart() {
        super.onStart();
        //create toolbar subtitle
        parentInstance.toolbar.setSubtitle("Proxy");
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // The scan is stopped when the fragment stops, so results do not arrive while it is off
        // screen.
        if (meshApplication.currentMeshNetwork != null) meshApplication.currentMeshNetwork.stopScanForProxies();
        // Unregistering here pairs with the registration in onStart, so each start registers the
        // fragment only once.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.scan_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    // </editor-fold>

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.start_stop_scan:
                scanForProxies();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onNetworkUpdated(Events.NetworkUpdated event) {
        // Any network update restarts the scan, so the connected entry and the found proxies match
        // the new state.
        scanForProxies();
    }
}
