/*
 * Lists as cards the elements that subscribe to or publish in one mesh group, under a header
 * showing the group's name and stored icon. setGroup must come before onCreateView, which reads
 * the group's name and icon. While started, the fragment is registered on the default EventBus.
 * Element status events only redraw the cards, while subscription or publication events rebuild
 * the element list and adapter from scratch. The options menu leads to GroupSettingsFragment for
 * the same group.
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
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.model.MeshModel;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GroupFragment extends Fragment {
	public static final String TAG = "GroupFragment";
	private View fragmentView;
	private MeshGroup group;
	private volatile MeshApplication meshApplication;
	/**
	 * Distinct elements gathered from the group's subscriber and publisher models, replaced on
	 * each initCardAdapter call.
	 */
	private ArrayList<MeshElement> meshElements;
	private MainActivity parent;
	private CardAdapter cardAdapter;

	public void setGroup(MeshGroup group) {
		this.group = group;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate()");
		setHasOptionsMenu(true);
		parent = (MainActivity)getActivity();
		meshApplication = (MeshApplication)parent.getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		fragmentView = inflater.inflate(R.layout.fragment_group, container, false);
		initCardAdapter();
		TextView groupName = fragmentView.findViewById(R.id.screen_item_name);
		groupName.setText(group.getName());
		ImageView groupIcon = fragmentView.findViewById(R.id.group_icon);
		// Default icon used when the group has no "ICON" app data. The name must match a
		// GoogleMaterial.Icon constant, because enum valueOf throws IllegalArgumentException
		// otherwise.
		String icon = "gmd_collections_bookmark";
		if (group.getAppData("ICON") != null) {
			icon = group.getAppData("ICON");
		}
		groupIcon.setImageDrawable(new IconicsDrawable(getActivity())
				.icon(GoogleMaterial.Icon.valueOf(icon))
				.color(getActivity().getResources().getColor(R.color.md_white_1000))
				.sizeDp(20));
		return fragmentView;
	}

	private void initCardAdapter() {
		// A fresh list and adapter are built on every call, so a membership event replaces the
		// previous cards rather than patching them.
		meshElements = new ArrayList<>();
		//find elements of this group
		if (group != null) {
			for (MeshModel model : group.getSubscribers()) {
				// An element with several models in the group appears once, and only its first
				// model found gets its data read, with subscribers scanned before publishers. For
				// example, an element with two subscriber models triggers readModelData once, for
				// the first one.
				if (!meshElements.contains(model.getElement())) {
					meshElements.add(model.getElement());
					//read element model data
					Utils.readModelData(model);
				}
			}
			for (MeshModel model : group.getPublishers()) {
				if (!meshElements.contains(model.getElement())) {
					meshElements.add(model.getElement());
					//read element model data
					Utils.readModelData(model);
				}
			}
		}
		cardAdapter = new CardAdapter(meshElements, parent, Constants.CARD_VIEW_TYPE.GROUP_CONTENTS);
		RecyclerView shortCardRecyclerView = fragmentView.findViewById(R.id.groupRecyclerView);
		LinearLayoutManager layoutManager = new LinearLayoutManager(parent);
		shortCardRecyclerView.setLayoutManager(layoutManager);
		shortCardRecyclerView.setAdapter(cardAdapter);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.preference_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The preferences item opens the settings screen for this same group. Every item,
		// including this one, then returns the superclass result.
		if (item.getItemId() == R.id.preferences) {
			GroupSettingsFragment fragment = new GroupSettingsFragment();
			fragment.setMeshGroup(group);
			parent.changeFragment(fragment, true);
		}
		return super.onOptionsItemSelected(item);
	}

	@Subscribe
	public void onElementStatusUpdated(Events.ElementStatusUpdated event) {
		if (cardAdapter != null) {
			cardAdapter.notifyDataSetChanged();
		}
	}

	@Subscribe
	public void onSubscriptionStatusUpdated(Events.SubscriptionStatusUpdated event) {
		initCardAdapter();
	}

	@Subscribe
	public void onPublicationStatusUpdated(Events.PublicationStatusUpdated event) {
		initCardAdapter();
	}

	@Override
	public void onStart() {
		super.onStart();
		parent.toolbar.setSubtitle(parent.getString(R.string.group_elements));
		// Registering here and unregistering in onStop pairs the calls, so the @Subscribe handlers
		// run only while the fragment is started.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}
}
