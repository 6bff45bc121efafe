/*
 * Offers two ways out of the empty state: importing a network file from storage, or opening a
 * blank settings screen to create a network. onCreate caches the host activity and application,
 * and the click handlers and import callback rely on both later. An import reads the chosen file
 * into a string and passes it to the mesh manager. On success the activity rebuilds its network
 * menu and shows a confirmation; on failure a toast is shown.
 */
package com.alveno.blemesh.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.codekidlabs.storagechooser.StorageChooser;
import com.alveno.blemesh.MeshApplication;
import com.alveno.blemesh.R;
import com.alveno.blemesh.activity.MainActivity;
import com.alveno.blemesh.global.FileHandler;

import java.util.ArrayList;

/**
 * Fragment to display when no network is available.
 */
public class NoNetworkFragment extends Fragment {

    private Button importNetwork;
    private Button createNetwork;
    private MeshApplication meshApplication;
    private MainActivity parentActivity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the host is always MainActivity; any other host throws
        // ClassCastException here.
        parentActivity = (MainActivity) getActivity();
        meshApplication = (MeshApplication) parentActivity.getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_network, container, false);
        importNetwork = view.findViewById(R.id.import_network);
        createNetwork = view.findViewById(R.id.create_new_network);

        importNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser opens only when confirmStoragePermissions returns true; otherwise
                // this click does nothing.
                if (FileHandler.confirmStoragePermissions(parentActivity))
                    importNetworkFromStorage();
            }
        });

        createNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkSettingsFragment networkSettingsFragment = new NetworkSettingsFragment();
                parentActivity.changeFragment(networkSettingsFragment, true);
            }
        });

        return view;
    }

    /**
     * Brings a list of files that can be imported to the surface
     */
    public void importNetworkFromStorage() {
        // Extensions are given without a leading dot; the chooser's custom filter offers only
        // files with one of these two.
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
        chooser.show();
        chooser.setOnSelectListener(new StorageChooser.OnSelectListener() {
            // Get the path that the user has chosen
            @Override
            public void onSelect(String path) {
                String data = new FileHandler(parentActivity).readFromFile(path);
                // importNetwork uses -1 as its failure value; any other result is the network
                // index that buildNetworkProfileMenu receives.
                int index = meshApplication.meshManager.importNetwork(data);
                if (index != -1) {
                    parentActivity.buildNetworkProfileMenu(index);
                    parentActivity.onNetworkCreatedDeletedInit();
                    parentActivity.showNetworkImportedDialog();
                } else {
                    Toast.makeText(getActivity(), R.string.import_failed_msg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

}
