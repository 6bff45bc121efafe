/*
 * Edits an existing mesh group's name and icon, or creates a new group when no group was passed to
 * setMeshGroup. The icon shown and the icon to save are both tracked in currentIcon. updateIcon
 * sets it from the stored "ICON" app data, the default name, or the icon picker dialog. Confirm
 * writes name and icon to the group, or creates the group in the current network, then navigates
 * back. The delete menu item removes an empty group after a confirmation dialog, and UIChanged
 * tells the host whether unsaved edits exist.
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
import android.widget.Toast;

import com.alveno.blemesh.MeshApplication;
import com.alveno.blemesh.R;
import com.alveno.blemesh.activity.MainActivity;
import com.alveno.blemesh.global.SettingsUIInterface;
import com.alveno.blemesh.global.Utils;
import com.alveno.blemesh.view.IconPickerDialog;
import com.alveno.blemeshlib.MeshGroup;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

public class GroupSettingsFragment extends Fragment implements SettingsUIInterface {
	private ImageView iconView;
	private EditText groupName;
	private MeshGroup meshGroup;
	private MeshApplication mApplication;
	private boolean confirm = false;
	/**
	 * Name of the GoogleMaterial icon currently displayed. Confirm saves it, and UIChanged
	 * compares it against the stored icon.
	 */
	private String currentIcon;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mApplication = (MeshApplication)getActivity().getApplication();
		((MainActivity)getActivity()).toolbar.setSubtitle("Group Settings");
	}
	public void setMeshGroup(MeshGroup group) {
		this.meshGroup = group;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_group_settings, container, false);
		groupName = view.findViewById(R.id.group_name_edit);
		iconView =  view.findViewById(R.id.icon);
		iconView.setBackgroundResource(R.drawable.connected_circle_outline);
		if (meshGroup != null) {
			groupName.setText(meshGroup.getName());
			groupName.setHint(meshGroup.getName());
			//check for icon config
			if (meshGroup.getAppData("ICON") != null) {
				updateIcon(meshGroup.getAppData("ICON"));
			} else {
				updateIcon("gmd_collections_bookmark");
			}
		} else {
			updateIcon("gmd_collections_bookmark");
		}
		view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm = true;
				if (meshGroup != null) {
					// For an existing group an empty field keeps the old name, yet the icon is
					// written every time, even when unchanged.
					if (!groupName.getText().toString().equals("")) {
						meshGroup.setName(groupName.getText().toString());
					}
					meshGroup.setAppData("ICON", currentIcon);
				} else {
					//create new group
					int address = mApplication.currentMeshNetwork.createGroup(groupName.getText().toString());
					mApplication.currentMeshNetwork.getGroup(address).setAppData("ICON", currentIcon);
				}
				getActivity().onBackPressed();
				// meshGroup is this fragment's own field, so it still tells whether a group was
				// created after onBackPressed has run.
				if (meshGroup == null) {
					Utils.hideKeyboard(getActivity(), getView());
					Toast.makeText(getActivity(), String.format("Group %s created", groupName.getText().toString()),Toast.LENGTH_SHORT).show();
				}
			}
		});
		//select icon
		view.findViewById(R.id.icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IconPickerDialog iconPickerDialog = new IconPickerDialog(getActivity(), new IconPickerDialog.IconPickedListener() {
					@Override
					public void onIconPickedListener(Boolean picked, @Nullable GoogleMaterial.Icon icon) {
						// A cancelled pick or a null icon leaves currentIcon and the view
						// unchanged.
						if (picked && icon!=null)
							updateIcon(icon.getName());
					}
				});
				iconPickerDialog.show();
			}
		});
		return view;
	}
	private void updateIcon(String icon) {
		// valueOf throws IllegalArgumentException when stored app data names no icon constant.
		// Because of that, currentIcon is only updated after a name resolves.
		IconicsDrawable d = new IconicsDrawable(getActivity())
				.icon(GoogleMaterial.Icon.valueOf(icon))
				.color(getActivity().getResources().getColor(R.color.colorPrimary))
				.sizeDp(20);
		currentIcon = icon;
		iconView.setImageDrawable(d);
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.confirm_menu, menu);
		// Without a group there is nothing to delete. Hiding the item means the delete branch
		// below is reached only when meshGroup is set.
		if (meshGroup == null) {
			menu.findItem(R.id.delete).setVisible(false);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Utils.hideKeyboard(getActivity(), getView());
		switch (item.getItemId()) {
			case R.id.delete:
				//delete the group
				if (meshGroup.isEmpty()){
					new android.app.AlertDialog.Builder(getActivity())
							.setTitle("Are you sure?")
							.setMessage("Do you really want to delete the group?")
							.setIcon(new IconicsDrawable(getActivity())
									.icon(GoogleMaterial.Icon.gmd_warning)
									.color(Color.BLACK)
									.sizeDp(24))
							.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									//delete group
									mApplication.currentMeshNetwork.deleteGroup(meshGroup.getAddress());
									//back to groups list
									getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
								}})
							.setNegativeButton(android.R.string.no, null).show();
				}else{
					Toast.makeText(getActivity(), R.string.group_not_empty_cannot_delete, Toast.LENGTH_SHORT).show();
					return true;
				}
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}
	@Override
	public boolean UIChanged() {
		if (confirm) {
			return false;
		}
		// A group that is still being created counts as changed until it is confirmed.
		if (meshGroup == null) {
			return true;
		}
		String savedIcon = meshGroup.getAppData("ICON") != null ? meshGroup.getAppData("ICON") : "gmd_collections_bookmark";
		// Changed when the icon differs from the stored one (or from the default when none is
		// stored), or when the name is non-empty and differs from the hint, which holds the saved
		// name.
		return !savedIcon.equals(currentIcon) || !(groupName.getText().toString().equals("") ||
				 groupName.getText().toString().equals(groupName.getHint().toString()));
	}
}
