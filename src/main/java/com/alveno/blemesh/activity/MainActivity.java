/*
 * Runs the app's single screen: a navigation drawer listing mesh networks and screens, one
 * fragment container, and a "Not connected." snackbar. The mesh library's local broadcasts are
 * logged and passed on to fragments as EventBus events. The MeshApplication holds the shared
 * state: the current network, provisioner and proxy. onNetworkUpdated reloads that state from the
 * MeshManager, and the snackbar and the drawer's footer button are redrawn from it. Every screen
 * change goes through the two changeFragment methods, so currentFragment, the drawer selection and
 * the back arrow stay in step. onCreate must build the snackbar and drawer before it fills the
 * profile menu and opens the overview, because both of those read them.
 */
package com.alveno.blemesh.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alveno.blemesh.MeshApplication;
import com.alveno.blemesh.R;
import com.alveno.blemesh.fragment.DisclaimerFragment;
import com.alveno.blemesh.fragment.InfoFragment;
import com.alveno.blemesh.fragment.NetworkManageFragment;
import com.alveno.blemesh.fragment.NetworkOverviewFragment;
import com.alveno.blemesh.fragment.NetworkSettingsFragment;
import com.alveno.blemesh.fragment.NoNetworkFragment;
import com.alveno.blemesh.fragment.ProxyFragment;
import com.alveno.blemesh.fragment.UnprovisionedFragment;
import com.alveno.blemesh.global.Events;
import com.alveno.blemesh.global.SettingsUIInterface;
import com.alveno.blemesh.global.Utils;
import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshManager;
import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.misc.RuntimePermissionChecker;
import com.alveno.blemeshlib.model.MeshModel;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileSettingDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * Several methods read the MeshApplication's fields and assume onCreate has set the application's
 * meshManager before they run.
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";

    /**
     * Set to this in onCreate and stays null until then; changeFragment and
     * buildNetworkProfileMenu go through it.
     */
    public volatile MainActivity instance;

    public Toolbar toolbar;
    private Drawer drawer;

    private MeshApplication meshApplication;
    private RuntimePermissionChecker permissionChecker;

    /**
     * LocalBroadcastManager.getInstance hands back one manager for the whole process, so keeping
     * it in a static field reaches the same object every time.
     */
    private static LocalBroadcastManager manager;
    private Snackbar snackbar;
    private AccountHeader accountHeader;

    // MainFragments
    private NetworkOverviewFragment networkOverviewFragment;
    private NoNetworkFragment noNetworkFragment;
    private UnprovisionedFragment unprovisionedFragment;
    private ProxyFragment proxyFragment;
    private InfoFragment infoFragment;
    private DisclaimerFragment disclaimerFragment;
    /**
     * The fragment shown in the container. changeFragment keeps it current, and so does the
     * back-stack listener after a pop; onBackPressed reads it to look for unsaved settings.
     */
    private Fragment currentFragment;

    // Menu Item Indices
    public int menuOverview;
    /**
     * Holds the drawer item at position menuUnprovisioned. Like menuItemProxy, it is enabled only
     * while the MeshManager has at least one network.
     */
    private IDrawerItem menuItemOverview;
    public int menuUnprovisioned;
    private IDrawerItem menuItemProxy;
    public int menuProxy;
    public int menuInfo;
    public int menuDisclaimer;

    // AccountHeader Profile Item
    private ProfileSettingDrawerItem addNetworkDrawerItem;
    private ProfileSettingDrawerItem manageNetworkDrawerItem;
    private ActionBar actionBar;

    /**
     * Turns each registered mesh action into a log line and, for most actions, an EventBus event.
     * A missing "node", "element", "model" or "group" extra reads as 0. An intent with no action
     * throws in requireNonNull. Every path ends in printMessage, including the default.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String text;
            switch (Objects.requireNonNull(intent.getAction())) {
                // Menu updates
                case "PROXY_CONNECTED":
                    // Both proxy actions only log the address here; the snackbar, footer and proxy
                    // are refreshed from the network itself in onProxyConnectionUpdated.
                    text = "Connected to Proxy (Address:" + intent.getIntExtra("node", 0) + ")";
                    onProxyConnectionUpdated();
                    break;
                case "PROXY_DISCONNECTED":
                    text = "Disconnected from Proxy (Address:" + intent.getIntExtra("node", 0) + ")";
                    onProxyConnectionUpdated();
                    break;
                case "NETWORK_CONFIGURATION_CHANGED":
                    onNetworkUpdated();
                    text = "Network configuration changed.";
                    break;

                // Settings updates
                case "ON_NODE_RELAY_STATUS": {
                    int node = intent.getIntExtra("node", 0);
                    text = "On Node (" + node + ") Relay status.";
                    // Every node-settings case posts the same event type and differs only in its
                    // TYPES value, so each listener filters by type and node address.
                    EventBus.getDefault().post(new Events.NodeSettingsItemUpdated(Events.NodeSettingsItemUpdated.TYPES.RELAY, node));
                }
                break;
                case "ON_NODE_PROXY_STATUS": {
                    int node = intent.getIntExtra("node", 0);
                    text = "On Node (Address:" + node + ") Proxy status.";
                    EventBus.getDefault().post(new Events.NodeSettingsItemUpdated(Events.NodeSettingsItemUpdated.TYPES.PROXY, node));
                }
                break;
                case "ON_NODE_FRIEND_STATUS": {
                    int node = intent.getIntExtra("node", 0);
                    text = "On Node (Address:" + node + ") Friend status.";
                    EventBus.getDefault().post(new Events.NodeSettingsItemUpdated(Events.NodeSettingsItemUpdated.TYPES.FRIEND, node));
                }
                break;
                case "ON_NODE_BEACON_STATUS": {
                    int node = intent.getIntExtra("node", 0);
                    text = "ON Node (Address:" + node + ") Beacon status.";
                    EventBus.getDefault().post(new Events.NodeSettingsItemUpdated(Events.NodeSettingsItemUpdated.TYPES.BEACON, node));
                }
                break;
                case "ON_NODE_NET_TRANSMIT_STATUS": {
                    int node = intent.getIntExtra("node", 0);
                    text = "On Node (Address:" + node + ") net transmit status.";
                    EventBus.getDefault().post(new Events.NodeSettingsItemUpdated(Events.NodeSettingsItemUpdated.TYPES.NET_TRANSMIT, node));
                }
                break;
                case "ON_NODE_TTL_STATUS": {
                    int node = intent.getIntExtra("node", 0);
                    text = "On Node (Address:" + node + ") TTL status.";
                    EventBus.getDefault().post(new Events.NodeSettingsItemUpdated(Events.NodeSettingsItemUpdated.TYPES.TTL, node));
                }
                break;
                case "ON_HEARTBEAT_PUBLICATION_STATUS": {
                    int node = intent.getIntExtra("node", 0);
                    text = "On Node (Address:" + node + ") Heartbeat Publication status.";
                    EventBus.getDefault().post(new Events.NodeSettingsItemUpdated(Events.NodeSettingsItemUpdated.TYPES.HEARTBEAT, node));
                }
                break;
                case "ON_HEARTBEAT_RECEIVED":
                    // Heartbeats are only logged; no event is posted for them.
                    text = "On Node (Address:" + intent.getIntExtra("node", 0) + ") Heartbeat received.";
                    break;

                // Model updates
                case "ON_MODEL_SUBSCRIPTION":
                // A model-side and a group-side subscription report share one branch. Both post an
                // event keyed by the model ID, not by element or group.
                case "ON_GROUP_SUBSCRIBERS": {
                    int model = intent.getIntExtra("model", 0), element = intent.getIntExtra("element", 0),
                            group = intent.getIntExtra("group", 0);
                    text = "Model (Address:" + element + "): Model (ID:" + model + ") subscription status changed at group (Address:" + group + ")";
                    EventBus.getDefault().post(new Events.SubscriptionStatusUpdated(model));
                }
                break;
                case "ON_MODEL_PUBLICATION":
                case "ON_GROUP_PUBLISHERS": {
                    int model = intent.getIntExtra("model", 0), element = intent.getIntExtra("element", 0),
                            group = intent.getIntExtra("group", 0);
                    text = "Model (Address:" + element + "): Model (ID:" + model + ") publication status changed at group (Address:" + group + ")";
                    EventBus.getDefault().post(new Events.PublicationStatusUpdated(model));
                }
                break;
                case "ON_GENERIC_ON_OFF_STATUS": {
                    int element = intent.getIntExtra("element", 0);
                    text = "Generic On/Off Status changed at element (Address:" + element + ")";
                    // The On/Off, Level and HSL status cases all post the same
                    // ElementStatusUpdated event keyed by the element address, so listeners cannot
                    // tell which model reported.
                    EventBus.getDefault().post(new Events.ElementStatusUpdated(element));
                }
                break;
                case "ON_GENERIC_LEVEL_STATUS": {
                    int element = intent.getIntExtra("element", 0);
                    text = "Generic Level Status changed at element (Address:" + element + ")";
                    EventBus.getDefault().post(new Events.ElementStatusUpdated(element));
                }
                break;
                case "ON_LIGHT_HSL_STATUS": {
                    int element = intent.getIntExtra("element", 0);
                    text = "Light HSL Status changed at element (Address:" + element + ")";
                    EventBus.getDefault().post(new Events.ElementStatusUpdated(element));
                }
                break;

                // Errors
                case "MESH_NETWORK_ERROR":
                    int type = intent.getIntExtra("type", 0), error = intent.getIntExtra("error", 0),
                            code = intent.getIntExtra("code", 0), procedure = intent.getIntExtra("procedure", -1);
                    text = String.format("Error! %d %d %d", type, error, code);
                    EventBus.getDefault().post(new Events.Error(type, error, code, procedure));
                    break;

                default:
                    text = "Unknown broadcast";
                    break;
            }
            printMessage(text);
        }
    };

    /**
     * Handles NODE_COMPOSITION by looking the node up in the current network by its "node" extra.
     * An unknown address returns quietly with no event. Otherwise it logs one "Model: element,
     * modelID" line for each model of each element, then posts NodeCompositionUpdated.
     */
    private BroadcastReceiver onNodeCompositionRead = new BroadcastReceiver() {
        @Override
        @SuppressLint("DefaultLocale")
        public void onReceive(Context context, Intent intent) {
            MeshNode node = meshApplication.currentMeshNetwork.getNode(intent.getIntExtra("node", 0));
            if (node == null)
                return;

            // DEBUG
            printMessage(String.format("Read node composition for: %s (%d)", node.getBdName(), node.getAddress()));

            for (MeshElement meshElement : node.getElements()) {
                for (MeshModel meshModel : meshElement.getModels()) {
                    printMessage(String.format("Model: %d, %d", meshElement.getAddress(), meshModel.getID()));
                }
            }
            EventBus.getDefault().post(new Events.NodeCompositionUpdated(node.getAddress()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No fragment is restored when the system recreates the activity: the screens get their
        // node, group or model through setters that only the app calls, and onCreate opens the
        // overview anyway (onNetworkCreatedDeletedInit below).
        super.onCreate(null);
        // The layout must be set before any findViewById below, or toolbar, globalView and
        // fragment_container would come back null.
        setContentView(R.layout.activity_main);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.navigation_bar_background));
        }

        instance = this;
        meshApplication = (MeshApplication) getApplication();
        // MeshManager is stored on the application so that every other method here, and the
        // fragments, reach it through meshApplication.
        meshApplication.meshManager = MeshManager.getInstance(this);

        // Receives savedInstanceState even though super got null, so the checker can restore what
        // onSaveInstanceState stored through saveState.
        permissionChecker = new RuntimePermissionChecker(this, savedInstanceState);
        toolbar = findViewById(R.id.alveno_toolbar);
        View coordinatorLayout = findViewById(R.id.globalView);

        fragmentContainer = findViewById(R.id.fragment_container);
        // setAction needs a non-null listener for the action button to show. The button's real
        // click listener is attached in onShown below.
        snackbar = Snackbar.make(coordinatorLayout, "Not connected.", Snackbar.LENGTH_INDEFINITE)
                .setAction("PROXIES SCREEN", view -> {
                    // Do nothing for now.
                });
        snackbar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
            @Override
            public void onShown(Snackbar snackbar) {
                super.onShown(snackbar);
                // Each time the snackbar appears, its action button is given this listener. It
                // drops the back arrow, which also pops the whole back stack, and opens the proxy
                // screen at index menuProxy.
                snackbar.getView().findViewById(R.id.snackbar_action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setArrowBack(false);
                        changeFragment(menuProxy, false);
                    }
                });
            }
        });

        if (toolbar != null) {
            toolbar.setTitleTextColor(Color.WHITE);
            setSupportActionBar(toolbar);
            toolbar.setTitle(R.string.dialog);
            toolbar.setSubtitle(R.string.network_overview);
        }

        // menuOverview still holds its default 0 at this point; it becomes 1 on the next line, so
        // this item's identifier is 0.
        IDrawerItem overviewDrawerItem = new PrimaryDrawerItem().withName(R.string.network_overview).withIcon(GoogleMaterial.Icon.gmd_devices_other).withIdentifier(menuOverview);
        menuOverview = 1;
        // The unprovisioned and proxy entries start disabled when no network exists;
        // onNetworkCreatedDeletedInit toggles them later.
        menuItemOverview = new PrimaryDrawerItem().withName(R.string.unprovisioned).withIcon(GoogleMaterial.Icon.gmd_swap_horiz).withEnabled(meshApplication.meshManager.getNetworks().size() != 0);
        menuUnprovisioned = 2;
        menuItemProxy = new PrimaryDrawerItem().withName(R.string.proxies).withIcon(GoogleMaterial.Icon.gmd_speaker_phone).withEnabled(meshApplication.meshManager.getNetworks().size() != 0);
        menuProxy = 3;

        IDrawerItem[] drawerItems = new IDrawerItem[]{
                overviewDrawerItem,
                menuItemOverview,
                menuItemProxy,
                new DividerDrawerItem(),
                new PrimaryDrawerItem().withName(R.string.menu_info).withIcon(R.drawable.cic_info).withSelectedIcon(R.drawable.cic_info_selected),
                new PrimaryDrawerItem().withName(R.string.menu_disclaimer).withIcon(R.drawable.cic_disclaimer).withSelectedIcon(R.drawable.cic_disclaimer_selected)
        };

        menuInfo = 5;
        menuDisclaimer = 6;

        // Creates accountHeader, addNetworkDrawerItem, manageNetworkDrawerItem, both footer
        // buttons and actionBar. buildNetworkProfileMenu and setArrowBack read these, so this call
        // must stay before them.
        drawer = createNavDrawer(drawerItems);

        manager = LocalBroadcastManager.getInstance(this);
        // The same receiver is registered once per action.
        // LocalBroadcastManager.unregisterReceiver removes every registration of a receiver, so
        // the two calls in onDestroy undo all of these.
        manager.registerReceiver(mMessageReceiver, new IntentFilter("PROXY_CONNECTED"));
        manager.registerReceiver(mMessageReceiver, new IntentFilter("PROXY_DISCONNECTED"));
        manager.registerReceiver(mMessageReceiver, new IntentFilter("NETWORK_CONFIGURATION_CHANGED"));
        // Node Composition
        manager.registerReceiver(onNodeCompositionRead, new IntentFilter("NODE_COMPOSITION"));
        // Node Settings
        manager.registerReceiver(mMessageReceiver, new IntentFilter("ON_NODE_RELAY_STATUS"));
        manager.registerReceiver(mMessageReceiver, new IntentFilter("ON_NODE_PROXY_STATUS"));
        manager.registerReceiver(mMessageReceiver, new IntentFilter("ON_NODE_FRIEND_STATUS"));
        manager.registerReceiver(mMessageReceiver, new IntentFilter("ON_NODE_BEACON_STATUS"));
        manager.registerReceiver(mMessageReceiver, new IntentFilter("ON_NODE_NET_TRANSMIT_STATUS"));
        manager.registerReceiver(mMessageReceiver, new IntentFilter("ON_NODE_TTL_STATUS"));
        manager.registerReceiver(mMessageReceiver, new IntentFilter("ON_HEARTBEAT_PUBLICATION_STATUS"));
        manager.registerReceiver(mMessageReceiver, new IntentFilter("ON_HEARTBEAT_RECEIVED"));
        // Model Updates
        manager.registerReceiver(mMessageReceiver, new IntentFilter("ON_MODEL_SUBSCRIPTION"));
        manager.registerReceiver(mMessageReceiver, new IntentFilter("ON_MODEL_PUBLICATION"));

        manager.registerReceiver(mMessageReceiver, new IntentFilter("ON_GENERIC_ON_OFF_STATUS"));
        manager.registerReceiver(mMessageReceiver, new IntentFilter("ON_GENERIC_LEVEL_STATUS"));
        manager.registerReceiver(mMessageReceiver, new IntentFilter("ON_LIGHT_HSL_STATUS"));
        // Error
        manager.registerReceiver(mMessageReceiver, new IntentFilter("MESH_NETWORK_ERROR"));
        // Group Updates
        manager.registerReceiver(mMessageReceiver, new IntentFilter("ON_GROUP_SUBSCRIBERS"));
        manager.registerReceiver(mMessageReceiver, new IntentFilter("ON_GROUP_PUBLISHERS"));

        // Set network profile menu
        buildNetworkProfileMenu(null);

        // Runtime check android api version
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // location permission request not needed before api 23
        } else {
            // On API 23 and up, a missing coarse-location grant first shows an explanation. The
            // request is sent on dismiss, whether the user taps OK or closes the dialog another
            // way, and its result comes back under request code 20.
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("This app needs location access");
                builder.setMessage("Please grant location access so this app can detect Bluetooth LE devices.");
                builder.setPositiveButton(android.R.string.ok, null);
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 20);
                    }
                });
                builder.show();
            }
        }

        // A pop changes the shown fragment without passing through changeFragment. This listener
        // re-reads the container so currentFragment stays right, and puts the drawer icon back
        // once the stack is empty.
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getFragmentManager().getBackStackEntryCount() <= 0) {
                    setArrowBack(false);
                }
                currentFragment = getFragmentManager().findFragmentById(R.id.fragment_container);
            }
        });

        // Runs after buildNetworkProfileMenu(null), which has already selected a network if one
        // exists, so the overview opens with the right screen for that network or
        // NoNetworkFragment.
        onNetworkCreatedDeletedInit();

        // Only a network whose autoConnect flag is set connects at startup; otherwise the user
        // connects through the drawer footer or the profile list.
        if (meshApplication.currentMeshNetwork != null)
            if (meshApplication.currentMeshNetwork.autoConnect())
                meshApplication.currentMeshNetwork.connect();
    }

    /**
     * Builds the account header, the two footer buttons and the drawer, and keeps them in fields.
     * It returns the drawer for the caller to store.
     */
    private Drawer createNavDrawer(IDrawerItem[] drawerItems) {
        Drawer drawer;

        // Profile identifiers are matched against these two settings entries first; any other
        // identifier is taken to be a network ID in onProfileChanged.
        addNetworkDrawerItem = new ProfileSettingDrawerItem().withName("Add network").withDescription("Add a new network")
                .withIcon(new IconicsDrawable(this, GoogleMaterial.Icon.gmd_add).actionBar().paddingDp(5).colorRes(R.color.primary))
                .withIdentifier(100000);
        manageNetworkDrawerItem = new ProfileSettingDrawerItem().withName("Manage networks").withDescription("Manage existing networks")
                .withIcon(new IconicsDrawable(this, GoogleMaterial.Icon.gmd_settings).actionBar().paddingDp(5).colorRes(R.color.primary))
                .withIdentifier(100001);

        // The Disconnect and Autoconnect footer items share one layout and background colour.
        // redrawStickyDrawer shows at most one of them, picked by connection state, and
        // onItemClick tells them apart by identifiers 300 and 301.
        disconnectButton = new SecondaryDrawerItem() {
            @Override
            public void onPostBindView(IDrawerItem drawerItem, View view) {
                super.onPostBindView(drawerItem, view);
                view.setBackgroundColor(getResources().getColor(R.color.button_color));
            }

            @Override
            @LayoutRes
            public int getLayoutRes() {
                return R.layout.drawer_button_disconnect;
            }
        };

        autoconnectButton = new SecondaryDrawerItem() {
            @Override
            public void onPostBindView(IDrawerItem drawerItem, View view) {
                super.onPostBindView(drawerItem, view);
                view.setBackgroundColor(getResources().getColor(R.color.button_color));
            }

            @Override
            @LayoutRes
            public int getLayoutRes() {
                return R.layout.drawer_button_disconnect;
            }
        };

        disconnectButton.withTextColor(getResources().getColor(android.R.color.white))
                .withName("Disconnect")
                .withIdentifier(300)
                .withSelectable(false)
                .withEnabled(true);

        autoconnectButton.withTextColor(getResources().getColor(android.R.color.white))
                .withName("Autoconnect")
                .withIdentifier(301)
                .withSelectable(false)
                .withEnabled(true);

        accountHeader = new AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(R.color.navigation_bar_background)
                .addProfiles(addNetworkDrawerItem)
                .withProfileImagesClickable(false)
                .withProfileImagesVisible(false)
                .withOnAccountHeaderListener(new AccountHeader.OnAccountHeaderListener() {
                    @Override
                    public boolean onProfileChanged(View view, IProfile iProfile, boolean b) {
                        // The add and manage entries open their screens on the back stack, so back
                        // returns to the previous screen.
                        if (iProfile instanceof IDrawerItem && iProfile.getIdentifier() == addNetworkDrawerItem.getIdentifier()) {
                            NetworkSettingsFragment fragment = new NetworkSettingsFragment();
                            changeFragment(fragment, true);
                        } else if (iProfile instanceof IDrawerItem && iProfile.getIdentifier() == manageNetworkDrawerItem.getIdentifier()) {
                            NetworkManageFragment fragment = new NetworkManageFragment();
                            changeFragment(fragment, true);
                        } else {
                            // Picking the network that is already current does nothing. Switching
                            // first disconnects the old network and stops its proxy scan and its
                            // provisioner's scan for unprovisioned devices, then selects and
                            // connects the new one by the profile's identifier. onNetworkUpdated
                            // then reloads the shared state from the manager.
                            if (meshApplication.currentMeshNetwork == null || meshApplication.currentMeshNetwork.getID() != iProfile.getIdentifier()) {
                                accountHeader.setActiveProfile(iProfile);
                                if (meshApplication.currentMeshNetwork != null) {
                                    meshApplication.currentMeshNetwork.disconnect();
                                    meshApplication.currentMeshNetwork.stopScanForProxies();
                                    meshApplication.currentMeshNetwork.getProvisioner().stopScanForUnprovisionedDevices();
                                }
                                meshApplication.meshManager.selectNetwork((int) iProfile.getIdentifier());
                                meshApplication.meshManager.getNetwork((int) iProfile.getIdentifier()).connect();
                                onNetworkUpdated();
                            }
                        }
                        return false;
                    }
                })
                .withSelectionListEnabledForSingleProfile(true)
                .withTextColor(getResources().getColor(android.R.color.white))
                .build();

        drawer = new DrawerBuilder().withActivity(this)
                .withAccountHeader(accountHeader)
                .withToolbar(toolbar)
                .addDrawerItems(drawerItems)
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int i, IDrawerItem iDrawerItem) {
                        // Footer buttons are matched by identifier. They are not screens, so no
                        // fragment change follows; the connection callbacks redraw the footer.
                        if (iDrawerItem.getIdentifier() == disconnectButton.getIdentifier())
                            meshApplication.currentMeshNetwork.disconnect();
                        else if (iDrawerItem.getIdentifier() == autoconnectButton.getIdentifier())
                            meshApplication.currentMeshNetwork.connect();
                        else {
                            // Any other click uses the drawer position i both to set the subtitle
                            // and, through changeFragment, to pick the screen. For example, i = 3
                            // sets the proxies subtitle and shows ProxyFragment. An unknown
                            // position is logged and falls through to a blank Fragment.
                            if (i == menuOverview)
                                toolbar.setSubtitle(R.string.network_overview);
                            else if (i == menuUnprovisioned)
                                toolbar.setSubtitle(R.string.unprovisioned);
                            else if (i == menuProxy)
                                toolbar.setSubtitle(R.string.proxies);
                            else if (i == menuInfo)
                                toolbar.setSubtitle(R.string.menu_info);
                            else if (i == menuDisclaimer)
                                toolbar.setSubtitle(R.string.menu_disclaimer);
                            else
                                Log.d(TAG, "Pressed: " + i);

                            // Dropping the back arrow first also pops the whole back stack, so
                            // choosing a screen from the drawer always leaves any nested screens
                            // behind.
                            setArrowBack(false);
                            changeFragment(i, false);
                        }
                        return false;
                    }
                })
                .withStickyFooterShadow(false)
                .build();

        // Keep for later
        actionBar = getSupportActionBar();

        return drawer;
    }

    public void changeFragment(int i, boolean addToBackStack) {
        // Screens chosen by index are cached and reused, so returning to one shows the same
        // fragment instance.
        currentFragment = getFragmentItem(i);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, currentFragment);
        if (!addToBackStack)
            transaction.disallowAddToBackStack();
        transaction.commit();

        // Passing false for fireOnClick updates the highlighted item without running onItemClick,
        // which would otherwise call changeFragment again.
        drawer.setSelectionAtPosition(i, false);
    }

    public void changeFragment(Fragment targetFragment, boolean addToBackStack) {
        currentFragment = targetFragment;
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, currentFragment);
        if (!addToBackStack) {
            transaction.disallowAddToBackStack();
        } else {
            // A screen pushed on the back stack swaps the hamburger for a back arrow and locks the
            // drawer closed until setArrowBack(false).
            instance.setArrowBack(true);
            transaction.addToBackStack(null);
        }
        transaction.commit();

        // Keeps the drawer highlight on the overview entry when the overview is shown through this
        // overload.
        if (currentFragment instanceof NetworkOverviewFragment)
            drawer.setSelectionAtPosition(instance.menuOverview, false);
    }

    public Fragment getFragmentItem(int i) {
        // The overview index gives NoNetworkFragment while there is no current network and
        // NetworkOverviewFragment otherwise. Each screen is created once and reused. An index that
        // matches none of the menu fields gets a new empty Fragment each time.
        if (i == menuOverview) {
            if (meshApplication.currentMeshNetwork == null) {
                if (noNetworkFragment == null)
                    noNetworkFragment = new NoNetworkFragment();

                return noNetworkFragment;
            } else {
                if (networkOverviewFragment == null) {
                    networkOverviewFragment = new NetworkOverviewFragment();
                }

                return networkOverviewFragment;
            }
        } else if (i == menuUnprovisioned) {
            if (unprovisionedFragment == null) {
                unprovisionedFragment = new UnprovisionedFragment();
            }

            return unprovisionedFragment;
        } else if (i == menuProxy) {
            if (proxyFragment == null) {
                proxyFragment = new ProxyFragment();
            }

            return proxyFragment;
        } else if (i == menuInfo) {
            if (infoFragment == null) {
                infoFragment = new InfoFragment();
            }

            return infoFragment;
        } else if (i == menuDisclaimer) {
            if (disclaimerFragment == null) {
                disclaimerFragment = new DisclaimerFragment();
            }

            return disclaimerFragment;
        }

        return new Fragment();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The library's checker sees the result first; when it reports the request as its own,
        // nothing below runs.
        if (permissionChecker.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            // handled by library
            return;
        }

        // Code 10 is answered with a file-permission message about importing and exporting
        // networks. Code 20 is the location request sent from onCreate. A grant under either code
        // posts AndroidPermissionsUpdated for listening screens.
        if (requestCode == 10) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                EventBus.getDefault().post(new Events.AndroidPermissionsUpdated());
            } else {
                Toast.makeText(this, "You can not import/export networks without file permissions.", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 20) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                EventBus.getDefault().post(new Events.AndroidPermissionsUpdated());
            } else {
                Toast.makeText(this, "App can't work without location permissions.", Toast.LENGTH_LONG).show();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Location is requested again straight away while it is still missing, unless
                    // the user chose not to be asked again, which denies every request at once.
                    if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 20);
                    }
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // permission
        permissionChecker.saveState(outState);
    }

    public RuntimePermissionChecker getPermissionChecker() {
        return permissionChecker;
    }

    @Override
    protected void onDestroy() {
        // listeners
        manager.unregisterReceiver(mMessageReceiver);
        // Removes every action filter registered for each receiver in onCreate.
        manager.unregisterReceiver(onNodeCompositionRead);

        // Leaving the activity drops the mesh connection; onCreate reconnects only networks with
        // autoConnect set.
        if (meshApplication.currentMeshNetwork != null)
            meshApplication.currentMeshNetwork.disconnect();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The connection may have changed while the activity was paused, so the footer button and
        // the snackbar are redrawn from the current network's state.
        if (meshApplication.currentMeshNetwork != null) {
            redrawStickyDrawer();
            showSnackbar(!meshApplication.currentMeshNetwork.isConnected());
        }
    }

    @Override
    public void onBackPressed() {
        Utils.hideKeyboard(MainActivity.this, findViewById(android.R.id.content));

        // We abort provisioning if it is running.
        if (meshApplication.currentMeshProvisioner != null && meshApplication.currentlyProvisioning) {
            meshApplication.currentMeshProvisioner.cancelProvisioning();
        }

        // Warn about unsaved UI changes
        if (currentFragment instanceof SettingsUIInterface) {
            // A settings screen that reports changes asks for confirmation; "no" keeps the screen
            // and skips handleBackPress.
            if (((SettingsUIInterface) currentFragment).UIChanged()) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.confirmation_prompt)
                        .setMessage("Do you really want to discard your changes?")
                        .setIcon(new IconicsDrawable(this).icon(GoogleMaterial.Icon.gmd_warning).color(Color.BLACK).sizeDp(24))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                handleBackPress();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .show();
            } else {
                handleBackPress();
            }
        } else {
            handleBackPress();
        }
    }

    /**
     * Handles back in this order: pop a pushed screen, else close an open drawer, else let the
     * activity handle it, which normally finishes it. A screen is popped first even while the
     * drawer is open.
     */
    private void handleBackPress() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else if (drawer != null && drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Its top padding is set to snackbar_height while the snackbar shows and to 0 otherwise; see
     * showSnackbar.
     */
    private FrameLayout fragmentContainer;
    private SecondaryDrawerItem disconnectButton;
    private SecondaryDrawerItem autoconnectButton;

    /**
     * Rebuilds the network profile list. When enableNetwork is non-null, it also switches to that
     * network ID, disconnecting the old network if its ID differs. It finishes by refreshing
     * shared state, then either connects the current network or shows the no-network overview.
     */
    public void buildNetworkProfileMenu(@Nullable Integer enableNetwork) {
        accountHeader.clear();

        // Add items
        accountHeader.addProfile(addNetworkDrawerItem, accountHeader.getProfiles().size());
        // The two settings entries are added first, at positions 0 and 1.
        accountHeader.addProfile(manageNetworkDrawerItem, accountHeader.getProfiles().size());

        for (MeshNetwork network : meshApplication.meshManager.getNetworks()) {
            ProfileDrawerItem profileDrawerItem = new ProfileDrawerItem().withName(R.string.dialog)
                    .withEmail(network.getName())
                    .withIcon(new IconicsDrawable(instance, GoogleMaterial.Icon.valueOf(network.getAppData("ICON") != null ? network.getAppData("ICON") : "gmd_collections_bookmark"))
                            .actionBar().paddingDp(5).colorRes(R.color.primary))
                    .withIdentifier(network.getID());

            // Each network is inserted just before the two settings entries, which keeps the
            // networks in manager order and the settings entries last. With two networks: at size
            // 2 the first goes to 0; at size 3 the second goes to 1; the result is net1, net2,
            // add, manage.
            accountHeader.addProfile(profileDrawerItem, accountHeader.getProfiles().size() - 2);
        }

        if (enableNetwork != null) {
            accountHeader.setActiveProfile(enableNetwork.intValue());

            if (meshApplication.currentMeshNetwork != null && meshApplication.currentMeshNetwork.getID() != enableNetwork) {
                meshApplication.currentMeshNetwork.disconnect();
                meshApplication.currentMeshNetwork.stopScanForProxies();
                meshApplication.currentMeshNetwork.getProvisioner().stopScanForUnprovisionedDevices();
            }
            // The manager selects the network by the active profile's identifier, which
            // setActiveProfile has just set from enableNetwork.
            meshApplication.meshManager.selectNetwork((int) accountHeader.getActiveProfile().getIdentifier());
        }

        // Reloads the current network and provisioner from the manager before the block below
        // reads them.
        onNetworkUpdated();

        if (meshApplication.currentMeshNetwork != null) {
            accountHeader.setActiveProfile(meshApplication.currentMeshNetwork.getID());
            // A current network that is not connected is connected through the manager, by the
            // identifier of the profile just marked active.
            if (!meshApplication.currentMeshNetwork.isConnected())
                meshApplication.meshManager.getNetwork((int) accountHeader.getActiveProfile().getIdentifier()).connect();
        } else {
            // With no current network, the overview index opens NoNetworkFragment.
            changeFragment(menuOverview, false);
        }
    }

    /**
     * Called when the network list may have grown or shrunk. With no networks left it clears the
     * current network and provisioner, hides the snackbar and disables the unprovisioned and proxy
     * entries. Otherwise it enables them. Either way it shows the overview screen.
     */
    public void onNetworkCreatedDeletedInit() {
        if (meshApplication.meshManager.getNetworks().size() == 0) {
            meshApplication.currentMeshNetwork = null;
            meshApplication.currentMeshProvisioner = null;
            showSnackbar(false);

            // The null checks matter only if this runs before createNavDrawer has built the drawer
            // and items.
            if (drawer != null && menuItemOverview != null) {
                menuItemOverview.withEnabled(false);
                menuItemProxy.withEnabled(false);
                drawer.updateItem(menuItemOverview);
                drawer.updateItem(menuItemProxy);
            }

        } else if (drawer != null && menuItemOverview != null) {
            menuItemOverview.withEnabled(true);
            menuItemProxy.withEnabled(true);
            drawer.updateItem(menuItemOverview);
            drawer.updateItem(menuItemProxy);
        }

        changeFragment(menuOverview, false);
    }

    public void showNetworkImportedDialog() {
        new android.app.AlertDialog.Builder(this)
                .setTitle(R.string.imported_network_title)
                .setMessage(R.string.imported_network_msg)
                .setIcon(new IconicsDrawable(this).icon(GoogleMaterial.Icon.gmd_info).color(Color.BLACK).sizeDp(24))
                .setPositiveButton(R.string.imported_network_settings, new DialogInterface.OnClickListener() {
                    // Opens settings for whatever network is current when the button is pressed,
                    // pushed on the back stack. The dialog cannot be dismissed by back or an
                    // outside tap, only by its two buttons.
                    public void onClick(DialogInterface dialog, int which) {
                        NetworkSettingsFragment fragment = new NetworkSettingsFragment();
                        fragment.setMeshNetwork(meshApplication.currentMeshNetwork);
                        changeFragment(fragment, true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setCancelable(false)
                .show();
    }

    /**
     * With at least one network, the current network becomes the manager's active one. If none is
     * active, the first network in the list is selected. The provisioner and snackbar then follow
     * that network. With no networks, the current network is left as it was;
     * onNetworkCreatedDeletedInit clears it. The footer, the NetworkUpdated event and the log run
     * in both cases.
     */
    public void onNetworkUpdated() {
        if (!meshApplication.meshManager.getNetworks().isEmpty()) {
            // Update activeNetwork
            meshApplication.currentMeshNetwork = meshApplication.meshManager.getActiveNetwork();

            if (meshApplication.currentMeshNetwork == null) {
                meshApplication.meshManager.selectNetwork(meshApplication.meshManager.getNetworks().get(0).getID());
                meshApplication.currentMeshNetwork = meshApplication.meshManager.getActiveNetwork();
            }

            meshApplication.currentMeshProvisioner = meshApplication.currentMeshNetwork.getProvisioner();
            showSnackbar(!meshApplication.currentMeshNetwork.isConnected());
        }

        redrawStickyDrawer();

        EventBus.getDefault().post(new Events.NetworkUpdated());

        printNetworkState();
    }

    /**
     * Footer by state: connected shows Disconnect whatever autoConnect says. Not connected with
     * autoConnect on shows Autoconnect. Not connected with autoConnect off, or no current network,
     * shows no button. The footer is emptied first each time, so at most one button is ever
     * present.
     */
    private void redrawStickyDrawer() {
        // Update drawer button
        if (meshApplication.currentMeshNetwork != null) {
            if (meshApplication.currentMeshNetwork.autoConnect() || meshApplication.currentMeshNetwork.isConnected()) {
                drawer.removeAllStickyFooterItems();
                if (meshApplication.currentMeshNetwork.isConnected()) {
                    drawer.addStickyFooterItem(disconnectButton);
                } else {
                    drawer.addStickyFooterItem(autoconnectButton);
                }
            } else {
                drawer.removeAllStickyFooterItems();
            }
        } else {
            drawer.removeAllStickyFooterItems();
        }
    }

    /**
     * Keeps the snackbar and the container's top padding in step. The left, right and bottom
     * padding are carried over unchanged.
     */
    private void showSnackbar(boolean show) {
        if (show) {
            snackbar.show();
            fragmentContainer.setPadding(fragmentContainer.getPaddingLeft(), instance.getResources().getDimensionPixelSize(R.dimen.snackbar_height),
                    fragmentContainer.getPaddingRight(), fragmentContainer.getPaddingBottom());
        } else {
            snackbar.dismiss();
            fragmentContainer.setPadding(fragmentContainer.getPaddingLeft(), 0,
                    fragmentContainer.getPaddingRight(), fragmentContainer.getPaddingBottom());
        }
    }

    /**
     * true shows the up arrow and locks the drawer closed. Its navigation click goes back while
     * the stack has entries and otherwise opens the drawer. false restores the hamburger and
     * unlocks the drawer. It also pops every back-stack entry, because a null name with flag 1
     * (POP_BACK_STACK_INCLUSIVE) pops the whole stack.
     */
    private void setArrowBack(boolean isArrow) {
        if (isArrow) {
            drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true); // Disable hamburger, enable back button
            actionBar.setHomeButtonEnabled(false);
            drawer.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED); // Disable swiping to open drawer
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getFragmentManager().getBackStackEntryCount() > 0)
                        onBackPressed();
                    else
                        drawer.openDrawer();
                }
            });
        } else {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(true);
            drawer.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(true);
            getFragmentManager().popBackStack(null, 1);
        }
    }

    /**
     * Both proxy actions come here. The proxy is re-read from the network, listeners get
     * ProxyChanged, and the snackbar and footer are redrawn. The toast reports the network's own
     * isConnected, not which action arrived.
     */
    private void onProxyConnectionUpdated() {
        if (meshApplication.currentMeshNetwork == null)
            return;

        meshApplication.currentProxy = meshApplication.currentMeshNetwork.getProxy();
        EventBus.getDefault().post(new Events.ProxyChanged());

        showSnackbar(!meshApplication.currentMeshNetwork.isConnected());
        redrawStickyDrawer();

        if (meshApplication.currentMeshNetwork.isConnected())
            Toast.makeText(instance, "Connected to network.", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(instance, "Disconnected from network.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Static so that code outside an instance can log under this activity's tag.
     */
    public static void printMessage(String toPrint) {
        Log.i(TAG, toPrint);
    }

    /**
     * Logs each network, then its groups and nodes, numbered from 1 per list because i is reset
     * before each loop. For example, a network with two groups logs "Network Group 1) ..." and
     * "Network Group 2) ...", then its nodes start again at 1.
     */
    public void printNetworkState() {
        ArrayList<MeshNetwork> networks = meshApplication.meshManager.getNetworks();

        // DEBUG
        printMessage("Network State:");
        printMessage("Manager contains " + networks.size() + " network(s)");
        int i = 1;
        for (MeshNetwork network : networks) {
            printMessage("Network ID: " + network.getID() + ", name: " + network.getName());

            printMessage("Network contains " + network.getGroups().size() + " group(s)");
            i = 1;
            for (MeshGroup group : network.getGroups()) {
                printMessage("Network Group " + i++ + ") Name: " + group.getName());
            }

            printMessage("Network contains " + network.getNodes().size() + " node(s)");
            i = 1;
            for (MeshNode node : network.getNodes()) {
                printMessage("Network Node " + i++ + ") BD_ADDR: " + node.getBdAddress() + ", BD_NAME: " + node.getBdName());
            }
        }
    }
}
