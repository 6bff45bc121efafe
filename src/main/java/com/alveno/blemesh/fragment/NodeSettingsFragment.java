/*
 * Edits one node's configuration (name, icon, TTL, friend, proxy and beacon flags, relay and
 * network-transmit parameters) and can unprovision the node. setMeshNode must be called before
 * onCreate, which asks a connected node to read each setting. Every text field shows its current
 * value both as text and as hint, and the hint is the baseline: a field counts as edited only when
 * it is non-empty and differs from its hint. Replies arrive as NodeSettingsItemUpdated events
 * while the fragment is started, and each one resets the matching widgets and hints. Confirm
 * writes only the settings that differ, and UIChanged applies the same comparisons until confirm
 * has succeeded.
 */
package com.alveno.blemesh.fragment;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;

import com.alveno.blemesh.MeshApplication;
import com.alveno.blemesh.R;
import com.alveno.blemesh.activity.MainActivity;
import com.alveno.blemesh.global.Events;
import com.alveno.blemesh.global.SettingsUIInterface;
import com.alveno.blemesh.global.Utils;
import com.alveno.blemesh.view.IconPickerDialog;
import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.state.NetTransmitConfig;
import com.alveno.blemeshlib.state.RelayConfig;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NodeSettingsFragment extends Fragment implements SettingsUIInterface {
    private Switch friendSwitch, proxySwitch, relayEnabled, beaconSwitch;
    private EditText nodeName, nodeTTL;
    private EditText relayCount, relayInterval, netTransmitCount, netTransmitInterval;
    private ImageView iconView;
    private String currentIcon;
    /**
     * Edited in place by confirm and then written back; replaced by the node's copy when a RELAY
     * event arrives.
     */
    private RelayConfig relayConfig;
    /**
     * Edited in place by confirm and then written back; replaced by the node's copy when a
     * NET_TRANSMIT event arrives.
     */
    private NetTransmitConfig netTransmitConfig;
    private MeshNode node;
    /**
     * Both start false. Confirm sets one whenever any field of that config differs, so several
     * edited fields lead to a single write.
     */
    private boolean relayConfigChanged, netTransmitConfigChanged = false;
    /**
     * Set once the TTL check passes in confirm; from then on UIChanged returns false.
     */
    private boolean confirm = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        MainActivity parent = (MainActivity) getActivity();
        parent.toolbar.setSubtitle("Node Settings");

        // node must already be set here. When the network is disconnected no reads are sent, and
        // the widgets show whatever values the node already holds.
        if (node.getNetwork().isConnected()) {
            node.readBeacon();
            node.readFriend();
            node.readProxy();
            node.readTTL();
            node.readNetTransmitConfig();
            node.readRelayConfig();
        } else {
            Toast.makeText(getActivity(), R.string.node_config_disconnected_msg, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Must be called before the fragment's onCreate, which dereferences node.
     */
    public void setMeshNode(MeshNode node) {
        this.node = node;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_node_settings, container, false);

        nodeName = fragmentView.findViewById(R.id.node_name_edit);
        nodeTTL = fragmentView.findViewById(R.id.node_ttl_edit);
        friendSwitch = fragmentView.findViewById(R.id.friendSwitch);
        beaconSwitch = fragmentView.findViewById(R.id.beaconSwitch);
        proxySwitch = fragmentView.findViewById(R.id.proxySwitch);
        relayEnabled = fragmentView.findViewById(R.id.relayEnabledSwitch);
        relayInterval = fragmentView.findViewById(R.id.relay_interval_edit);
        relayCount = fragmentView.findViewById(R.id.relay_count_edit);
        netTransmitInterval = fragmentView.findViewById(R.id.netTransmit_interval_edit);
        netTransmitCount = fragmentView.findViewById(R.id.netTransmit_count_edit);

        nodeName.setText(node.getName());
        nodeName.setHint(node.getBdName());
        // Text and hint both hold the current TTL, so a field left untouched matches its hint and
        // is not written.
        nodeTTL.setText(String.valueOf(node.getTTL()));
        nodeTTL.setHint(String.valueOf(node.getTTL()));
        iconView = fragmentView.findViewById(R.id.icon);
        iconView.setBackgroundResource(R.drawable.connected_circle_outline);

        String icon = (node.getAppData("ICON") != null) ? node.getAppData("ICON") : "gmd_collections_bookmark";


        updateIcon(icon);

        proxySwitch.setChecked(node.isProxy());
        friendSwitch.setChecked(node.isFriend());
        beaconSwitch.setChecked(node.isBeacon());


        // Relay Config
        relayConfig = node.getRelayConfig();
        // When the node holds no relay config, a disabled one is used, so the widgets and later
        // comparisons always have an object.
        if (relayConfig == null)
            relayConfig = new RelayConfig(false);

        relayEnabled.setChecked(relayConfig.isEnabled());
        relayInterval.setText(String.valueOf(relayConfig.getTransmitInterval()));
        relayInterval.setHint(String.valueOf(relayConfig.getTransmitInterval()));
        relayCount.setText(String.valueOf(relayConfig.getTransmitCount()));
        relayCount.setHint(String.valueOf(relayConfig.getTransmitCount()));

        // NetTransmit Config
        netTransmitConfig = node.getNetTransmitConfig();
        // As with relay, a default NetTransmitConfig stands in when the node holds none.
        if (netTransmitConfig == null)
            netTransmitConfig = new NetTransmitConfig();

        netTransmitInterval.setText(String.valueOf(netTransmitConfig.getTransmitInterval()));
        netTransmitInterval.setHint(String.valueOf(netTransmitConfig.getTransmitInterval()));
        netTransmitCount.setText(String.valueOf(netTransmitConfig.getTransmitCount()));
        netTransmitCount.setHint(String.valueOf(netTransmitConfig.getTransmitCount()));

        // Confirms the changes
        fragmentView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On a read-only network confirm stops here, before any check or write.
                if (node.getNetwork().isReadOnly()) {
                    Toast.makeText(getActivity(), R.string.readonly_operation_not_allowed, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Empty or non-numeric text parses to the default -1, which is outside 0..127, so
                // nothing is written. For example "200" fails the check and "5" passes.
                if (Utils.checkInRange(getActivity(), "TTL", 0, 127, Utils.parseInt(nodeTTL.getText().toString(), -1))) {
                    confirm = true;
                    if (!nodeName.getText().toString().equals(node.getName())) {
                        // Clearing the field sets the name to null, so NodeFragment falls back to
                        // getBdName.
                        if (nodeName.getText().toString().isEmpty()) {
                            node.setName(null);
                        } else {
                            node.setName(nodeName.getText().toString());
                        }
                    }
                    if (node.isFriend() != friendSwitch.isChecked()) {
                        node.writeFriend(friendSwitch.isChecked());
                    }
                    if (node.isProxy() != proxySwitch.isChecked()) {
                        node.writeProxy(proxySwitch.isChecked());
                    }
                    if (node.isBeacon() != beaconSwitch.isChecked()) {
                        node.writeBeacon(beaconSwitch.isChecked());
                    }
                    // Written only when the text differs from its hint: with hint "5", text "7"
                    // writes 7 and text "5" writes nothing.
                    if (!nodeTTL.getText().toString().isEmpty() && !nodeTTL.getText().toString().equals(nodeTTL.getHint().toString())) {
                        node.writeTTL(Integer.valueOf(nodeTTL.getText().toString()));
                    }
                    if (relayConfig.isEnabled() != relayEnabled.isChecked()) {
                        relayConfig.setEnable(relayEnabled.isChecked());
                        relayConfigChanged = true;
                    }
                    // Count and interval are compared separately; either one differing marks the
                    // relay config for the single write below.
                    if (!relayCount.getText().toString().isEmpty() && !relayCount.getText().toString().equals(relayCount.getHint().toString())) {
                        relayConfig.setTransmitCount(Integer.valueOf(relayCount.getText().toString()));
                        relayConfigChanged = true;
                    }
                    if (!relayInterval.getText().toString().isEmpty() && !relayInterval.getText().toString().equals(relayInterval.getHint().toString())) {
                        relayConfig.setTransmitInterval(Integer.valueOf(relayInterval.getText().toString()));
                        relayConfigChanged = true;
                    }
                    if (!netTransmitCount.getText().toString().isEmpty() && !netTransmitCount.getText().toString().equals(netTransmitCount.getHint().toString())) {
                        netTransmitConfig.setTransmitCount(Integer.valueOf(netTransmitCount.getText().toString()));
                        netTransmitConfigChanged = true;
                    }
                    if (!netTransmitInterval.getText().toString().isEmpty() && !netTransmitInterval.getText().toString().equals(netTransmitInterval.getHint().toString())) {
                        netTransmitConfig.setTransmitInterval(Integer.valueOf(netTransmitInterval.getText().toString()));
                        netTransmitConfigChanged = true;
                    }

                    // The writes come after all fields are applied, so each config is sent once
                    // with every edit in it.
                    if (relayConfigChanged)
                        node.writeRelayConfig(relayConfig);
                    if (netTransmitConfigChanged)
                        node.writeNetTransmitConfig(netTransmitConfig);

                    // The icon is stored on every successful confirm, whether or not it changed.
                    node.setAppData("ICON", currentIcon);
                    Utils.hideKeyboard(getActivity(), getView());
                    // confirm is already true at this point, so UIChanged reports no pending
                    // changes from here on.
                    getActivity().onBackPressed();
                }
            }
        });

        // Changes the icon.
        fragmentView.findViewById(R.id.icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new IconPickerDialog(getActivity(), new IconPickerDialog.IconPickedListener() {
                    @Override
                    public void onIconPickedListener(Boolean isIconSelected, @Nullable GoogleMaterial.Icon icon) {
                        // A cancelled pick or a null icon leaves the current icon unchanged.
                        if (isIconSelected && icon != null) {
                            updateIcon(icon.getName());
                        }
                    }
                }).show();
            }
        });
        return fragmentView;
    }


    private void updateIcon(String icon) {
        // valueOf throws IllegalArgumentException for a name that is not a GoogleMaterial.Icon
        // constant. currentIcon holds the name that confirm saves and UIChanged compares.
        IconicsDrawable id = new IconicsDrawable(getActivity()).icon(GoogleMaterial.Icon.valueOf(icon)).color(getActivity().getResources().getColor(R.color.colorPrimary)).sizeDp(20);
        currentIcon = icon;
        iconView.setImageDrawable(id);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.confirm_menu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // Only the delete item is handled here; every other item goes to the superclass.
        if (menuItem.getItemId() != R.id.delete)
            return super.onOptionsItemSelected(menuItem);
        if (node.getNetwork().isReadOnly()) {
            Toast.makeText(getActivity(), R.string.readonly_operation_not_allowed, Toast.LENGTH_SHORT).show();
            return true;
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.confirmation_prompt)
                .setMessage("Do you really want to unprovision the node?")
                .setIcon(new IconicsDrawable(getActivity())
                        .icon(GoogleMaterial.Icon.gmd_warning)
                        .color(Color.BLACK)
                        .sizeDp(24))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        MeshApplication app = (MeshApplication) getActivity().getApplication();
                        // The Force button below calls the two-argument variant with true instead.
                        // Both then post NetworkUpdated and pop every back-stack entry, since a
                        // null name with POP_BACK_STACK_INCLUSIVE clears the whole stack.
                        app.currentMeshNetwork.unprovision(node);
                        EventBus.getDefault().post(new Events.NetworkUpdated());
                        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                })
                .setNeutralButton("Force", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        MeshApplication app = (MeshApplication) getActivity().getApplication();
                        app.currentMeshNetwork.unprovision(node, true);
                        EventBus.getDefault().post(new Events.NetworkUpdated());
                        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();
        return true;
    }


    @Subscribe
    public void onNodeSettingsItemUpdated(Events.NodeSettingsItemUpdated event) {
        // Events about any other node address are ignored.
        if (event.address != node.getAddress())
            return;
        // Each case resets text and hint together, so the fresh value becomes the new baseline and
        // the field no longer counts as edited.
        switch (event.type) {
            case FRIEND:
                friendSwitch.setChecked(node.isFriend());
                break;
            case PROXY:
                proxySwitch.setChecked(node.isProxy());
                break;
            case BEACON:
                beaconSwitch.setChecked(node.isBeacon());
                break;
            case RELAY:
                // Replacing the object drops any in-place edits made to the old relay config.
                relayConfig = node.getRelayConfig();
                relayEnabled.setChecked(relayConfig.isEnabled());
                relayInterval.setText(String.valueOf(relayConfig.getTransmitInterval()));
                relayInterval.setHint(String.valueOf(relayConfig.getTransmitInterval()));
                relayCount.setText(String.valueOf(relayConfig.getTransmitCount()));
                relayCount.setHint(String.valueOf(relayConfig.getTransmitCount()));
                break;
            case TTL:
                nodeTTL.setText(String.valueOf(node.getTTL()));
                nodeTTL.setHint(String.valueOf(node.getTTL()));
                break;
            case NET_TRANSMIT:
                netTransmitConfig = node.getNetTransmitConfig();
                netTransmitInterval.setText(String.valueOf(netTransmitConfig.getTransmitInterval()));
                netTransmitInterval.setHint(String.valueOf(netTransmitConfig.getTransmitInterval()));
                netTransmitCount.setText(String.valueOf(netTransmitConfig.getTransmitCount()));
                netTransmitCount.setHint(String.valueOf(netTransmitConfig.getTransmitCount()));
                break;
        }
    }

    @Override
    public boolean UIChanged() {
        // After a successful confirm this always reports no changes.
        if (confirm)
            return false;

        // With no node name the field shows empty text, so it is compared against "" rather than
        // null.
        if (!nodeName.getText().toString().equals(node.getName() != null ? node.getName() : ""))
            return true;

        if (node.isFriend() != friendSwitch.isChecked())
            return true;

        if (node.isProxy() != proxySwitch.isChecked())
            return true;

        if (node.isBeacon() != beaconSwitch.isChecked())
            return true;
        if (relayConfig.isEnabled() != relayEnabled.isChecked())
            return true;

        if (!relayCount.getText().toString().isEmpty() && !relayCount.getText().toString().equals(relayCount.getHint().toString()))
            return true;
        if (!relayInterval.getText().toString().isEmpty() && !relayInterval.getText().toString().equals(relayInterval.getHint().toString()))
            return true;
        if (!netTransmitCount.getText().toString().isEmpty() && !netTransmitCount.getText().toString().equals(netTransmitCount.getHint().toString()))
            return true;
        if (!netTransmitInterval.getText().toString().isEmpty() && !netTransmitInterval.getText().toString().equals(netTransmitInterval.getHint().toString()))
            return true;
        if (!nodeTTL.getText().toString().isEmpty() && !nodeTTL.getText().toString().equals(nodeTTL.getHint().toString()))
            return true;
        // The fallback name matches the one in onCreateView, so an untouched default icon is not
        // counted as a change.
        if (!currentIcon.equals(node.getAppData("ICON") != null ? node.getAppData("ICON") : "gmd_collections_bookmark"))
            return true;
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with unregister in onStop, so settings events reach
        // onNodeSettingsItemUpdated only while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

}
