/*
 * Lists the mesh networks known to the application's mesh manager. Tapping a network opens
 * NetworkSettingsFragment for it, and the plus menu item opens a fresh NetworkSettingsFragment.
 * The import button, once storage permission is confirmed, opens a file chooser limited to
 * meshnetwork and json files and hands the chosen file's text to the mesh manager. On success the
 * list, the activity's network menu and the back stack are refreshed, then the activity
 * initialises the new network and shows a confirmation dialog.
 */
package com.alveno.blemesh.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.codekidlabs.storagechooser.StorageChooser;
import com.alveno.blemesh.MeshApplication;
import com.alveno.blemesh.R;
import com.alveno.blemesh.activity.MainActivity;
import com.alveno.blemesh.adapter.NetworkAdapter;
import com.alveno.blemesh.global.FileHandler;
import com.alveno.blemeshlib.MeshNetwork;

import java.util.ArrayList;

public class NetworkManageFragment extends Fragment {

    public static final String TAG = "NetworkManageFragment";
    private View fragmentView;
    private MeshApplication meshApplication;
    private MainActivity parentActivity;
    private NetworkAdapter networkAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(TAG, "onCreate()");

        setHasOptionsMenu(true);

        parentActivity = (MainActivity)getActivity();
        meshApplication = (MeshApplication)parentActivity.getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        fragmentView = inflater.inflate(R.layout.fragment_network_manage, container, false);

        final ListView elementListView = fragmentView.findViewById(R.id.elementListView);
        // The adapter and the click handler both read meshManager.getNetworks(), so a tapped
        // position is looked up in that same list.
        networkAdapter = new NetworkAdapter(parentActivity, R.layout.list_network_item, meshApplication.meshManager.getNetworks());
        elementListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NetworkSettingsFragment NetworkSettingsFragment = new NetworkSettingsFragment();
                NetworkSettingsFragment.setMeshNetwork(meshApplication.meshManager.getNetworks().get(position));
                parentActivity.changeFragment(NetworkSettingsFragment, true);
            }
        });
        elementListView.setAdapter(networkAdapter);

        Button importNetwork = fragmentView.findViewById(R.id.import_network);
        importNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chooser opens only when confirmStoragePermissions returns true; on false
                // this click does nothing further.
                if (FileHandler.confirmStoragePermissions(parentActivity)) {
                    importNetworkFromStorage();
                }
            }
        });

        return fragmentView;
    }

    public void importNetworkFromStorage() {

    // Extensions passed to customFilter, written without leading dots.
    ArrayList<String> extensions = new ArrayList<>();
    extensions.add("meshnetwork");
    extensions.add("json");

    final StorageChooser chooser = new StorageChooser.Builder()
            .withActivity(parentActivity)
            .withFragmentManager(getFragmentManager())
            .withMemoryBar(true)
            .allowCustomPath(true)
            .setDialogTitle("Import network")
            .setType("file")
            .customFilter(extensions)
            .build();

    // show the file chooser dialog
    chooser.show();
    // get path that the user has chosen
    chooser.setOnSelectListener(new StorageChooser.OnSelectListener() {
        @Override
        public void onSelect(String path) {
            FileHandler fileHandler = new FileHandler(parentActivity);
            // The whole file is read as a string and passed unparsed to the mesh manager.
            String json = fileHandler.readFromFile(path);

            // The returned value is used as the new network's index, with -1 treated as a failed
            // import.
            int newNetworkIndex = meshApplication.meshManager.importNetwork(json);

            if (newNetworkIndex != -1) {
                networkAdapter.notifyDataSetChanged();
                parentActivity.buildNetworkProfileMenu(newNetworkIndex);
                // The back stack is cleared inclusively before the activity initialises the new
                // network, so this manager screen is left behind.
                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                //dynamically init network
                parentActivity.onNetworkCreatedDeletedInit();
                //show network imported dialog
                parentActivity.showNetworkImportedDialog();
            } else {
                Toast.makeText(getActivity(), R.string.import_failed_msg, Toast.LENGTH_LONG).show();
            }
        }
    });
}

        @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.plus) {
            //add network
            NetworkSettingsFragment NetworkSettingsFragment = new NetworkSettingsFragment();
            parentActivity.changeFragment(NetworkSettingsFragment, true);
        }
        // The superclass result is returned for every item, including the plus item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        parentActivity.toolbar.setSubtitle("Network Manager");
    }
}
