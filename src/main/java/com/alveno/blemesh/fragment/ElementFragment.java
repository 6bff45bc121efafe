/*
 * Shows an editable name and the model list for one mesh element. The element must be passed in
 * through setElement before the view is built, because onCreateView reads it at once. Tapping a
 * model opens that model's settings fragment through the hosting MainActivity. The confirm button
 * writes back a non-empty name and leaves through back navigation, and UIChanged lets the host ask
 * whether unsaved edits remain.
 */
package com.alveno.blemesh.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alveno.blemesh.MeshApplication;
import com.alveno.blemesh.R;
import com.alveno.blemesh.activity.MainActivity;
import com.alveno.blemesh.adapter.ElementAdapter;
import com.alveno.blemesh.global.SettingsUIInterface;
import com.alveno.blemesh.global.Utils;
import com.alveno.blemeshlib.MeshElement;
import com.alveno.blemeshlib.model.MeshModel;

public class ElementFragment extends Fragment implements SettingsUIInterface {
	public static final String TAG = "ElementFragment";
	private View fragmentView;
	private MeshElement element;
	private MainActivity parentActivity;
	private MeshApplication meshApplication;
	private ElementAdapter elementAdapter;
	/**
	 * Set by the confirm button so that UIChanged reports no pending change after confirming.
	 */
	private boolean confirm = false;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate()");
		parentActivity = (MainActivity)getActivity();
		meshApplication = (MeshApplication)parentActivity.getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.fragment_element, container, false);
		final EditText name = fragmentView.findViewById(R.id.element_name_edit);
		// The address fallback is used only as the hint when the element has no name. When it has
		// a name, both hint and text hold that name, which UIChanged relies on to detect an
		// unedited field.
		String noName = String.format("No name (address: %d)", element.getAddress());
		if (element.getName() != null) {
			name.setHint(element.getName());
			name.setText(element.getName());
		} else {
			name.setHint(noName);
		}
		final ListView elementListView = fragmentView.findViewById(R.id.elementListView);
		elementAdapter = new ElementAdapter(parentActivity, R.layout.list_model_item, element.getModels());
		elementListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ModelSettingsFragment modelSettingsFragment = new ModelSettingsFragment();
				// The list position indexes element.getModels() directly, the same source the
				// adapter was built from, so each row maps to its model.
				modelSettingsFragment.setModel(element.getModels().get(position));
				parentActivity.changeFragment(modelSettingsFragment, true);
			}
		});
		elementListView.setAdapter(elementAdapter);
		fragmentView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm = true;
				if (element != null) {
					// An empty field keeps the existing name rather than clearing it.
					if (!name.getText().toString().equals("")) {
						element.setName(name.getText().toString());
					}
					Utils.hideKeyboard(getActivity(), getView());
					getActivity().onBackPressed();
				}
			}
		});
		return fragmentView;
	}

	public void setElement(MeshElement element) {
		this.element = element;
	}

	@Override
	public void onResume() {
		super.onResume();
		parentActivity.toolbar.setSubtitle("Element Settings");
	}

	@Override
	public boolean UIChanged() {
		if (confirm) {
			return false;
		}
		EditText name = fragmentView.findViewById(R.id.element_name_edit);
		// The field counts as unchanged when it is empty or its text equals the hint. For example,
		// text "Lamp" with hint "Lamp" gives false, while "Lamp 2" gives true.
		return !(name.getText().toString().equals("") ||
				 name.getText().toString().equals(name.getHint().toString()));
	}
}
