/*
 * Edits an existing mesh network, or creates one when no network was passed in, through a form
 * with name, TTL, provisioner address, auto-connect switch and icon. setMeshNetwork has to be
 * called before the view is built, because onCreateView and onCreateOptionsMenu choose the mode by
 * whether meshNetwork is null. In edit mode each text field gets the network's value as both text
 * and hint, and the hint then serves as the loaded value: confirming writes, and UIChanged
 * reports, only fields whose text is non-empty and differs from its hint. The same screen also
 * exports the network to a file, lifts its read-only state, and deletes it through the
 * application's meshManager.
 */
package com.alveno.blemesh.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;

import com.alveno.blemesh.MeshApplication;
import com.alveno.blemesh.R;
import com.alveno.blemesh.activity.MainActivity;
import com.alveno.blemesh.global.FileHandler;
import com.alveno.blemesh.global.SettingsUIInterface;
import com.alveno.blemesh.global.Utils;
import com.alveno.blemesh.view.IconPickerDialog;
import com.alveno.blemeshlib.MeshNetwork;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NetworkSettingsFragment extends Fragment implements SettingsUIInterface {

        private EditText networkName;
        private EditText networkTTL;
        private EditText provisionerAddress;
        private Switch autoConnect;
        private ImageView iconView;
        /**
         * Name of the GoogleMaterial icon now shown; confirm saves it as the network's "ICON" app
         * data and UIChanged compares it with that value.
         */
        private String currentIcon;

        private MainActivity parentActivity;
        private MeshApplication meshApplication;
        /**
         * Null means create mode; it is set through setMeshNetwork, or to the newly created
         * network when a create is confirmed.
         */
        private MeshNetwork meshNetwork;

        /**
         * Becomes true once a confirm passes validation with something to apply, after which
         * UIChanged always reports no changes.
         */
        private boolean confirm = false;

        @Override public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                setHasOptionsMenu(true);
                parentActivity = (MainActivity) getActivity();
                meshApplication = (MeshApplication) parentActivity.getApplication();
                // Set once per instance in onCreate; the overview screen sets its own subtitle
                // again when it resumes.
                parentActivity.toolbar.setSubtitle("Network Settings");
        }

        public void setMeshNetwork(MeshNetwork mNetwork) {
                meshNetwork = mNetwork;
        }

        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                           Bundle savedInstanceState) {
                // Inflate the layout for this fragment
                View view = inflater.inflate(R.layout.fragment_network_settings, container, false);

                networkName = view.findViewById(R.id.network_name_edit);
                networkTTL = view.findViewById(R.id.network_ttl_edit);
                provisionerAddress = view.findViewById(R.id.provisionerAddress);
                autoConnect = view.findViewById(R.id.autoconnectSwitch);
                final Button exportButton = view.findViewById(R.id.export_network);
                final Button overrideReadonly = view.findViewById(R.id.override_readonly);
                iconView = view.findViewById(R.id.icon);
                iconView.setBackgroundResource(R.drawable.connected_circle_outline);

                // In create mode the text fields keep what the layout gives them, the export and
                // override buttons keep their layout visibility, and the default icon is shown.
                if (meshNetwork != null) {
                        networkName.setText(meshNetwork.getName());
                        networkName.setHint(meshNetwork.getName());
                        networkTTL.setText(String.valueOf(meshNetwork.getTTL()));
                        networkTTL.setHint(String.valueOf(meshNetwork.getTTL()));
                        provisionerAddress.setText(String.valueOf(meshNetwork.getAddress()));
                        provisionerAddress.setHint(String.valueOf(meshNetwork.getAddress()));
                        autoConnect.setChecked(meshNetwork.autoConnect());
                        exportButton.setVisibility(View.VISIBLE);
                        // Falls back to "gmd_collections_bookmark" when the network has no "ICON"
                        // app data; UIChanged uses the same fallback, so an icon the user did not
                        // touch counts as unchanged.
                        updateIcon((meshNetwork.getAppData("ICON") != null)
                                ? meshNetwork.getAppData("ICON") : "gmd_collections_bookmark");
                        // The override button appears only for a read-only network.
                        overrideReadonly.setVisibility(meshNetwork.isReadOnly() ? View.VISIBLE : View.GONE);
                } else {
                        updateIcon("gmd_collections_bookmark");
                }

                view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                                // An empty or non-numeric TTL parses to -1 and fails the 0 to 127
                                // check, and so does "200", while "5" passes; a failed check
                                // returns before anything is applied.
                                if (!Utils.checkInRange(getActivity(), "TTL", 0, 127,
                                        Utils.parseInt(networkTTL.getText().toString(), -1)))
                                        return;
                                // An empty or non-numeric address parses to 0, which is below the
                                // 1 to 255 range, so an empty address field fails here too.
                                if (!Utils.checkInRange(getActivity(), "Address", 1, 255,
                                        Utils.parseInt(provisionerAddress.getText().toString(), 0)))
                                        return;
                                // Set before anything is applied, so UIChanged returns false from
                                // here on, except in create mode with an empty name.
                                confirm = meshNetwork != null || networkName.getText().length() > 0;
                                // close keyboard
                                Utils.hideKeyboard(getActivity(), getView());

                                if (meshNetwork != null) { // update existing network
                                        // Only a non-empty name that differs from the loaded one
                                        // is written, so clearing the field keeps the old name.
                                        if (networkName.getText().length() > 0
                                                && !networkName.getText().toString().equals(networkName.getHint().toString())) {
                                                meshNetwork.setName(networkName.getText().toString());
                                        }
                                        if (networkTTL.getText().length() > 0
                                                && !networkTTL.getHint().toString().equals(networkTTL.getText().toString())) {
                                                meshNetwork.setTTL(Integer.valueOf(networkTTL.getText().toString()));
                                        }
                                        // Written only when the switch differs from the network's
                                        // current setting.
                                        if (autoConnect.isChecked() != meshNetwork.autoConnect()) {
                                                meshNetwork.setAutoConnect(autoConnect.isChecked());
                                        }
                                        // The icon is written on every confirm, even when it is
                                        // unchanged.
                                        meshNetwork.setAppData("ICON", currentIcon);
                                        // A changed address is applied only if the user taps OK in
                                        // the dialog. show() does not wait for that answer, so the
                                        // menu rebuild and back navigation below run right after
                                        // the dialog appears.
                                        if (provisionerAddress.getText().length() > 0
                                                && !provisionerAddress.getHint().toString().equals(provisionerAddress.getText().toString())) {
                                                new AlertDialog.Builder(getActivity())
                                                .setTitle(R.string.modify_provisioner_address_title)
                                                .setMessage(R.string.modify_provisioner_address_msg)
                                                .setIcon(new IconicsDrawable(getActivity())
                                                        .icon(GoogleMaterial.Icon.gmd_warning)
                                                        .color(Color.BLACK)
                                                        .sizeDp(24))
                                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                                meshNetwork.setAddress(Integer.valueOf(provisionerAddress.getText().toString()));
                                                        }
                                                })
                                                .setNegativeButton(android.R.string.cancel, null)
                                                .setCancelable(true)
                                                .show();
                                        }
                                        // also update the network profile menu
                                        parentActivity.buildNetworkProfileMenu(meshNetwork.getID());
                                        // Leaves the settings screen once the edits are applied.
                                        parentActivity.onBackPressed();
                                } else { // add new network
                                        // With an empty name nothing is created, the screen stays
                                        // open, and confirm stays false.
                                        if (networkName.getText().length() > 0) {
                                                // createNetwork returns the new network's id, which
                                                // is used both to fetch the network and to rebuild
                                                // the profile menu.
                                                Integer meshNetworkId = meshApplication.meshManager.createNetwork(
                                                        networkName.getText().toString());
                                                meshNetwork = meshApplication.meshManager.getNetwork(meshNetworkId);
                                                // In create mode the hint is whatever the layout
                                                // supplies, so a TTL equal to it is not set and the
                                                // network keeps the TTL createNetwork gave it; the
                                                // address below follows the same rule.
                                                if (networkTTL.getText().length() > 0
                                                        && !networkTTL.getHint().toString().equals(networkTTL.getText().toString())) {
                                                        meshNetwork.setTTL(Integer.valueOf(networkTTL.getText().toString()));
                                                }
                                                if (provisionerAddress.getText().length() > 0
                                                        && !provisionerAddress.getHint().toString().equals(provisionerAddress.getText().toString())) {
                                                        meshNetwork.setAddress(Integer.valueOf(provisionerAddress.getText().toString()));
                                                }
                                                // For a new network, auto-connect and the icon are
                                                // always written.
                                                meshNetwork.setAutoConnect(autoConnect.isChecked());
                                                meshNetwork.setAppData("ICON", currentIcon);
                                                parentActivity.buildNetworkProfileMenu(meshNetworkId);

                                                Toast.makeText(parentActivity,
                                                        String.format("Network %s created", networkName.getText().toString()),
                                                        Toast.LENGTH_SHORT).show();
                                                // Clears the whole back stack before the activity
                                                // re-initialises for the changed network list.
                                                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                                parentActivity.onNetworkCreatedDeletedInit();
                                        }
                                }
                        }
                });
                exportButton.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                                // export network to a file
                                if (FileHandler.confirmStoragePermissions(parentActivity)) {
                                        FileHandler fileHandler = new FileHandler(parentActivity);
                                        // The file name is the network name, an underscore, the
                                        // date as year-month-day, an underscore, the time as
                                        // hour.minute.second, and the .meshnetwork extension.
                                        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'_'HH.mm.ss");
                                        String filename = meshNetwork.getName() + "_" + dateFormat.format(new Date()) + ".meshnetwork";
                                        // exportNetwork returns text, which the no-argument
                                        // getBytes() encodes with the platform default charset
                                        // before it is written.
                                        byte[] provData = meshApplication.meshManager.exportNetwork(meshNetwork.getID()).getBytes();
                                        String path = fileHandler.writeToFile(filename, provData);
                                        Toast.makeText(parentActivity, "Export created with path: " + path, Toast.LENGTH_LONG).show();
                                }
                        }
                });
                // The override runs only after the user taps OK in the warning dialog.
                overrideReadonly.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                                new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.override_readonly_warning_title)
                                .setMessage(R.string.override_readonly_warning_msg)
                                .setIcon(new IconicsDrawable(getActivity())
                                        .icon(GoogleMaterial.Icon.gmd_warning)
                                        .color(Color.BLACK)
                                        .sizeDp(24))
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                                meshNetwork.overrideReadOnly();
                                                // Hides the button once the override is done, so it
                                                // cannot be requested again from this view.
                                                overrideReadonly.setVisibility(View.GONE);
                                        }
                                })
                                .setNegativeButton(android.R.string.cancel, null)
                                .setCancelable(true)
                                .show();

                        }
                });
                view.findViewById(R.id.icon).setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                                new IconPickerDialog(parentActivity, new IconPickerDialog.IconPickedListener() {
                                        @Override public void onIconPickedListener(Boolean success, @Nullable GoogleMaterial.Icon icon) {
                                                // A cancelled pick or a missing icon leaves the
                                                // current icon as it is.
                                                if (success && icon != null) {
                                                        updateIcon(icon.getName());
                                                }
                                        }
                                }).show();
                        }
                });

                return view;
        }

        /**
         * GoogleMaterial.Icon.valueOf needs an exact enum constant name and throws
         * IllegalArgumentException for any other string; the names used here come from
         * icon.getName(), stored app data or the default.
         */
        private void updateIcon(String iconName) {
                IconicsDrawable icon = new IconicsDrawable(parentActivity).icon(GoogleMaterial.Icon.valueOf(iconName))
                        .color(parentActivity.getResources().getColor(R.color.colorPrimary))
                        .sizeDp(20);
                // currentIcon is updated together with the image, so confirm always saves the icon
                // that is on screen.
                currentIcon = iconName;
                iconView.setImageDrawable(icon);
        }

        @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
                inflater.inflate(R.menu.confirm_menu, menu);

                // hide delete option when adding a new network
                if (meshNetwork == null) {
                        // There is no network to delete in create mode.
                        menu.findItem(R.id.delete).setVisible(false);
                }

                super.onCreateOptionsMenu(menu, inflater);
        }

        @Override public boolean onOptionsItemSelected(MenuItem item) {
                // The keyboard is hidden for any menu item, not only delete.
                Utils.hideKeyboard(getActivity(), getView());
                if (item.getItemId() == R.id.delete) {
                        // Deletion is refused while the network is connected; the user has to
                        // disconnect first.
                        if (meshNetwork.isConnected()) {
                                Toast.makeText(getActivity(), R.string.disconnect_first,
                                        Toast.LENGTH_SHORT).show();
                        } else {
                                new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.confirmation_prompt)
                                .setMessage("Do you really want to delete the network?")
                                .setIcon(new IconicsDrawable(getActivity())
                                        .icon(GoogleMaterial.Icon.gmd_warning)
                                        .color(Color.BLACK)
                                        .sizeDp(24))
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                                // After deleting, the back stack is cleared, the
                                                // activity re-initialises, and the profile menu is
                                                // rebuilt with null because no network is selected.
                                                meshApplication.meshManager.deleteNetwork(meshNetwork.getID());
                                                getFragmentManager().popBackStack(null,
                                                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                                parentActivity.onNetworkCreatedDeletedInit();
                                                parentActivity.buildNetworkProfileMenu(null);
                                        }
                                })
                                .setNegativeButton(android.R.string.no, null)
                                .show();
                        }
                }

                return super.onOptionsItemSelected(item);
        }

        /**
         * In create mode any state counts as changed until a confirm succeeds. In edit mode a
         * field counts as changed only when it is non-empty and differs from its hint: with TTL
         * hint "5", the text "7" counts as a change, while an empty field does not. Auto-connect
         * is compared with the network's setting, and the icon with its stored value or the
         * default.
         */
        @Override public boolean UIChanged() {
                if (confirm) {
                        return false;
                }
                if (meshNetwork == null) {
                        return true;
                } else {
                        return (networkName.getText().length() > 0
                                && !networkName.getText().toString().equals(networkName.getHint().toString()))
                                || (networkTTL.getText().length() > 0
                                && !networkTTL.getHint().toString().equals(networkTTL.getText().toString()))
                                || (provisionerAddress.getText().length() > 0
                                && !provisionerAddress.getHint().toString().equals(provisionerAddress.getText().toString()))
                                || (autoConnect.isChecked() != meshNetwork.autoConnect())
                                || !currentIcon.equals(meshNetwork.getAppData("ICON") != null ? meshNetwork.getAppData("ICON") : "gmd_collections_bookmark");
                }
        }
}
