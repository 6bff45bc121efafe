/*
 * Shows one mesh node: its name, its icon and a list of cards for its elements and their models.
 * setNode must be called before the view is created, because onCreateView and initCardAdapter read
 * the node directly. While started, the fragment is registered on the default EventBus. A
 * composition update rebuilds the adapter and reads model data again, while an element status
 * update only refreshes the existing cards. The preferences menu item opens a NodeSettingsFragment
 * for the same node.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.alveno.blemesh.MeshApplication;
import com.alveno.blemesh.R;
import com.alveno.blemesh.activity.MainActivity;
import com.alveno.blemesh.adapter.CardAdapter;
import com.alveno.blemesh.global.Constants;
import com.alveno.blemesh.global.Events;
import com.alveno.blemesh.global.Utils;
import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.model.MeshModel;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Displays the elements and Mesh Models of the {@link #node} in the UI.
 */
public class NodeFragment extends Fragment {

    public static final String TAG = "NodeFragment"; // Logging tag
    private MainActivity parent;
    private MeshNode node;
    private volatile MeshApplication meshApplication;
    private View fragmentView;
    private CardAdapter cardAdapter;

    public NodeFragment() {
    }

    /**
     * Nothing here stores the node in saved state, so this call is the only way the fragment gets
     * its node.
     */
    public void setNode(MeshNode node) {
        this.node = node;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate()");
        setHasOptionsMenu(true);
        parent = (MainActivity) getActivity();
        meshApplication = (MeshApplication) parent.getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_node, container, false);

        initCardAdapter();

        TextView nameTV = fragmentView.findViewById(R.id.screen_item_name);
        // When the node has no name of its own, its getBdName value is shown instead.
        nameTV.setText(node.getName() == null ? node.getBdName() : node.getName());
        ImageView iconIV = fragmentView.findViewById(R.id.node_icon);
        // The app data stored under "ICON" must name a GoogleMaterial.Icon constant, because
        // valueOf below throws IllegalArgumentException for any other string; when it is absent
        // the bookmark icon is used.
        String icon = (node.getAppData("ICON") != null) ? node.getAppData("ICON") : "gmd_collections_bookmark";
        IconicsDrawable id = new IconicsDrawable(getActivity()).icon(GoogleMaterial.Icon.valueOf(icon)).color(getActivity().getResources().getColor(R.color.md_white_1000)).sizeDp(20);
        iconIV.setImageDrawable(id);

        return fragmentView;
    }

    /**
     * This method is called initially to create a new {@link CardAdapter} and attach it
     * to the RecyclerView that will show all the cards for the node's Mesh Models. It is also called whenever
     * the node's composition is updated.
     */
    private void initCardAdapter() {
        cardAdapter = new CardAdapter(node.getElements(), parent, Constants.CARD_VIEW_TYPE.NODE_ELEMENTS);
        // Every model of every element is read each time this runs, so each composition update
        // triggers these reads again.
        for (MeshElement element : node.getElements()) {
            for (MeshModel model : element.getModels()) {
                Utils.readModelData(model);
            }
        }
        RecyclerView recyclerView = fragmentView.findViewById(R.id.nodeRecyclerView);
        // A new layout manager and adapter replace the old ones on each call, so the whole list is
        // rebuilt rather than updated item by item.
        recyclerView.setLayoutManager(new LinearLayoutManager(parent));
        recyclerView.setAdapter(cardAdapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.preference_menu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the preferences item is handled here; every other item goes to the superclass.
        if (menuItem.getItemId() != R.id.preferences)
            return super.onOptionsItemSelected(menuItem);
        NodeSettingsFragment frag = new NodeSettingsFragment();
        frag.setMeshNode(node);
        parent.changeFragment(frag, true);
        return true;
    }

    /**
     * This method is invoked when the node's composition has been updated. It updates the Mesh Model Cards.
     */
    @Subscribe
    public void onNodeCompositionUpdated(Events.NodeCompositionUpdated notification) {
        initCardAdapter();
    }

    /**
     * This method is invoked whenever any event regarding the elements
     * has been triggered.
     */
    @Subscribe
    public void onElementStatusUpdated(Events.ElementStatusUpdated elementStatusUpdated) {
        if (cardAdapter != null)
            cardAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        parent.toolbar.setSubtitle(parent.getString(R.string.node_elements));
        // Registering here and unregistering in onStop limits both subscriber methods to the
        // period while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
