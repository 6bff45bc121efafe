/*
 * Shows the current mesh network's nodes and groups on one screen, switching between a node list
 * and a group card list with a two-button segmented selector. onCreate caches the host activity
 * and the application, and the application's currentMeshNetwork supplies both lists. onCreateView
 * builds the adapters only when that network exists, so otherwise they stay null and the event
 * handlers check them first. lastChecked keeps the id of the selected screen button across view
 * re-creation, and setNodesChecked can preset it before the view is built. While started, the
 * fragment is registered on the default EventBus and rebuilds or redraws its adapters on network,
 * element status, composition and proxy events.
 */
package com.alveno.blemesh.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.alveno.blemesh.MeshApplication;
import com.alveno.blemesh.R;
import com.alveno.blemesh.activity.MainActivity;
import com.alveno.blemesh.adapter.CardAdapter;
import com.alveno.blemesh.adapter.NodeAdapter;
import com.alveno.blemesh.global.Constants;
import com.alveno.blemesh.global.Events;
import com.alveno.blemeshlib.MeshNode;

import info.hoang8f.android.segmented.SegmentedGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NetworkOverviewFragment extends Fragment {

        public final static String TAG = "NetworkOverviewFragment";

        /**
         * Id of the last selected screen button (screen_nodes or screen_groups), or null when none
         * was chosen; the view setup treats null as the groups screen.
         */
        private Integer lastChecked;
        /**
         * Root view from the latest onCreateView; onViewStateRestored and the network event
         * handler find the lists through it.
         */
        private View fragmentView;

        private MainActivity parentActivity;
        /**
         * currentMeshNetwork is read from here each time a list is built or a node is clicked, so
         * a network replaced on the application is picked up then.
         */
        private volatile MeshApplication meshApplication;

        /**
         * Stays null until onCreateView finds a network; the event handlers take null to mean no
         * list is shown.
         */
        private NodeAdapter nodeAdapter;
        private CardAdapter cardAdapter;

        @Override public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                Log.i(TAG, "onCreate()");

                parentActivity = (MainActivity) getActivity();
                meshApplication = (MeshApplication) parentActivity.getApplication();

                setHasOptionsMenu(true);
                parentActivity.printNetworkState();

                // Only redraws when an adapter already exists; on a first creation it is still
                // null here.
                if (nodeAdapter != null) {
                        nodeAdapter.notifyDataSetChanged();
                }
        }

        @Override public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                                           Bundle savedInstanceState) {
                // Inflate the layout for this fragment
                fragmentView = inflater.inflate(R.layout.fragment_overview, container, false);

                // Without a current network the bare layout is returned with no adapters or
                // listeners, leaving both adapter fields null.
                if (meshApplication.currentMeshNetwork == null) {
                        return fragmentView;
                }

                nodeAdapter = new NodeAdapter(parentActivity, R.layout.node_adapter,
                        meshApplication.currentMeshNetwork.getNodes());

                final ListView nodeList = fragmentView.findViewById(R.id.networkOverviewList);
                nodeList.setAdapter(nodeAdapter);
                nodeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
                                // The clicked position indexes getNodes() directly, which relies
                                // on the adapter's rows following that list's order.
                                MeshNode node = meshApplication.currentMeshNetwork.getNodes().get(pos);
                                // Composition data is requested only while it is missing and only
                                // over a live connection; the node screen opens in either case.
                                if (node.getComposition() == null && meshApplication.currentMeshNetwork.isConnected()) {
                                        node.readComposition();
                                        Toast.makeText(parentActivity, "Fetching node composition data",
                                                Toast.LENGTH_SHORT).show();
                                }
                                NodeFragment nodeFragment = new NodeFragment();
                                nodeFragment.setNode(node);
                                parentActivity.changeFragment(nodeFragment, true);
                        }
                });

                cardAdapter = new CardAdapter(meshApplication.currentMeshNetwork.getGroups(), parentActivity,
                        Constants.CARD_VIEW_TYPE.GROUPS);
                final RecyclerView groupView = fragmentView.findViewById(R.id.groupOverviewList);
                groupView.setLayoutManager(new LinearLayoutManager(parentActivity));
                groupView.setAdapter(cardAdapter);

                // One listener serves both selector buttons: it records the clicked id so the
                // choice survives the next onCreateView, and shows exactly one of the two lists.
                final View.OnClickListener screenChangeListener = new View.OnClickListener() {
                        @Override public void onClick(View v) {
                                lastChecked = v.getId();
                                switch (lastChecked) {
                                        case R.id.screen_nodes:
                                                nodeList.setVisibility(View.VISIBLE);
                                                groupView.setVisibility(View.GONE);
                                                break;
                                        case R.id.screen_groups:
                                                nodeList.setVisibility(View.GONE);
                                                groupView.setVisibility(View.VISIBLE);
                                                break;
                                }
                        }
                };

                // set current selected button and initialize group listener
                final SegmentedGroup screenSelectorGroup = fragmentView.findViewById(R.id.screenSelector);
                final RadioButton groupButtons = fragmentView.findViewById(R.id.screen_groups);
                final RadioButton nodeButtons = fragmentView.findViewById(R.id.screen_nodes);
                groupButtons.setOnClickListener(screenChangeListener);
                nodeButtons.setOnClickListener(screenChangeListener);

                nodeAdapter.notifyDataSetChanged();
                cardAdapter.notifyDataSetChanged();

                // Groups is the default: unless nodes was the last choice, the groups button is
                // checked and the list visibilities stay as the layout defines them.
                if (lastChecked != null && lastChecked == R.id.screen_nodes) {
                        nodeButtons.setChecked(true);
                        nodeList.setVisibility(View.VISIBLE);
                        groupView.setVisibility(View.GONE);
                } else {
                        groupButtons.setChecked(true);
                }

                // Redraws the selector so its look matches the button state set in code above.
                screenSelectorGroup.updateBackground();

                return fragmentView;
        }

        /**
         * Runs after any saved view state is put back onto the buttons; the nodes button is
         * checked again here so lastChecked takes precedence over that restored state.
         */
        @Override public void onViewStateRestored(Bundle savedInstanceState) {
                super.onViewStateRestored(savedInstanceState);

                // restore selected button
                RadioButton nodeButtons = fragmentView.findViewById(R.id.screen_nodes);
                final SegmentedGroup screenSelectorGroup = fragmentView.findViewById(R.id.screenSelector);

                if (lastChecked != null && lastChecked == R.id.screen_nodes) {
                        nodeButtons.setChecked(true);
                }

                screenSelectorGroup.updateBackground();
        }

        @Override public void onStart() {
                super.onStart();
                // Registered only between onStart and onStop, so the @Subscribe handlers below run
                // only while the fragment is started.
                EventBus.getDefault().register(this);
        }

        @Override public void onStop() {
                EventBus.getDefault().unregister(this);
                super.onStop();
        }

        /**
         * Presets which screen the next onCreateView or onViewStateRestored selects: true gives
         * nodes, false gives groups.
         */
        public void setNodesChecked(boolean isChecked) {
                if (isChecked) {
                        lastChecked = R.id.screen_nodes;
                } else {
                        lastChecked = R.id.screen_groups;
                }
        }

        /**
         * Replaces each existing adapter with a new one built from the current network's nodes or
         * groups and attaches it to the matching view; an adapter left null because no network
         * existed at view creation stays null.
         */
        @Subscribe public void onNetworkUpdated(Events.NetworkUpdated event) {
                if (nodeAdapter != null) {
                        nodeAdapter = null;
                        nodeAdapter = new NodeAdapter(parentActivity, R.layout.node_adapter,
                                meshApplication.currentMeshNetwork.getNodes());
                        ListView nodeView = fragmentView.findViewById(R.id.networkOverviewList);
                        nodeView.setAdapter(nodeAdapter);
                }

                if (cardAdapter != null) {
                        cardAdapter = null;
                        cardAdapter = new CardAdapter(meshApplication.currentMeshNetwork.getGroups(), parentActivity,
                                Constants.CARD_VIEW_TYPE.GROUPS);
                        RecyclerView groupView = fragmentView.findViewById(R.id.groupOverviewList);
                        groupView.setAdapter(cardAdapter);
                }
        }

        /**
         * Redraws the node list, or the group cards when there is no node adapter.
         */
        @Subscribe public void onElementStatusUpdated(Events.ElementStatusUpdated event) {
                if (nodeAdapter != null) {
                        nodeAdapter.notifyDataSetChanged();
                } else {
                        cardAdapter.notifyDataSetChanged();
                }
        }

        /**
         * Only the node list is redrawn for composition updates.
         */
        @Subscribe public void onNodeCompositionUpdated(Events.NodeCompositionUpdated event) {
                if (nodeAdapter != null) {
                        nodeAdapter.notifyDataSetChanged();
                }
        }

        /**
         * Only the node list is redrawn for proxy changes.
         */
        @Subscribe public void onProxyChanged(Events.ProxyChanged event) {
                if (nodeAdapter != null) {
                        nodeAdapter.notifyDataSetChanged();
                }
        }

        @Override public void onResume() {
                super.onResume();

                Log.i(TAG, "onResume()");

                // Set on every resume because NetworkSettingsFragment writes its own subtitle to
                // the same toolbar.
                parentActivity.toolbar.setSubtitle("Network Overview");
        }

        @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
                inflater.inflate(R.menu.preference_menu, menu);
                super.onCreateOptionsMenu(menu, inflater);
        }

        @Override public boolean onOptionsItemSelected(MenuItem item) {
                // Handle item selection
                switch (item.getItemId()) {
                        // Opens the settings screen in edit mode for the current network; the
                        // result of super is returned for every item.
                        case R.id.preferences:
                                NetworkSettingsFragment settingFragment = new NetworkSettingsFragment();
                                settingFragment.setMeshNetwork(meshApplication.currentMeshNetwork);
                                parentActivity.changeFragment(settingFragment, true);
                        default:
                                break;
                }
                return super.onOptionsItemSelected(item);
        }
}
