/*
 * Shows a preference screen of provisioning options and passes each change to a MeshProvisioner
 * supplied through setProvisioner. onCreateView first fills in defaults for keys that were never
 * stored, then attaches change listeners. The OOB action switches are kept in fields, so toggling
 * any one of them rebuilds the whole output or input priority array from the current switch
 * states. The static loaders rebuild the same arrays from the default shared preferences, using
 * the same defaults, so callers can get them without opening this screen.
 */
package com.alveno.blemesh.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alveno.blemesh.R;
import com.alveno.blemesh.activity.MainActivity;
import com.alveno.blemesh.global.Utils;
import com.alveno.blemeshlib.MeshLibConfig;
import com.alveno.blemeshlib.MeshProvisioner;

import java.util.ArrayList;

public class ProvisionerSettingsFragment extends PreferenceFragment {

	private static final String TAG = "ProvisionerSettingsFragment";

	/**
	 * Target of every change listener; setProvisioner must be called before the user edits
	 * anything, because each listener calls it without a null check.
	 */
	private MeshProvisioner provisioner;

	/**
	 * Held as fields rather than locals because createOutputActionPriority reads all five states
	 * whenever any one of them changes.
	 */
	private SwitchPreference outputAlphanumeric, outputNumeric, outputBlink, outputBeep, outputVibrate;
	/**
	 * Input counterparts of the output switches, read together by createInputActionPriority.
	 */
	private SwitchPreference inputAlphanumeric, inputNumeric, inputPush, inputTwist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The host activity must be a MainActivity, since the subtitle is set through its public
		// toolbar field.
		super.onCreate(savedInstanceState);
		((MainActivity) getActivity()).toolbar.setSubtitle("Provisioner Settings");
		// Inflating the preference XML here, in onCreate, is what lets onCreateView find every key
		// with findPreference; a key missing from the XML would give null and fail on the first
		// call on it.
		addPreferencesFromResource(R.xml.provisioner_settings);
	}

	/**
	 * Stores the reference only; it is not pushed to the switches, and the current settings are
	 * not applied to it here.
	 */
	public void setProvisioner(MeshProvisioner provisioner) {
		this.provisioner = provisioner;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
		View view = super.onCreateView(inflater, container, args);
		PreferenceManager manager = getPreferenceManager();
		// contains() is true only once a value has been stored, so the defaults below are applied
		// on the first visit and never overwrite a choice the user made.
		SharedPreferences prefs = manager.getSharedPreferences();

		// Provisioning Preferences.
		final EditTextPreference attentionTime = (EditTextPreference) manager.findPreference("attention_time");
		final SwitchPreference publicKey = (SwitchPreference) manager.findPreference("public_key");
		final SwitchPreference staticOob = (SwitchPreference) manager.findPreference("static_oob");
		final SwitchPreference outputAction = (SwitchPreference) manager.findPreference("output_action");
		final SwitchPreference inputAction = (SwitchPreference) manager.findPreference("input_action");
		// 1. Set defaults.
		if (!prefs.contains("attention_time")) {
			// Sets the stored text and the shown summary to 5; setText also persists it, so later
			// visits take the else branch.
			attentionTime.setText(String.valueOf(5));
			attentionTime.setSummary(String.valueOf(5));
		} else {
			attentionTime.setSummary(attentionTime.getText());
		}
		// These defaults are written before any listener is attached, so they are not forwarded to
		// the provisioner from this method.
		if (!prefs.contains("public_key"))
			publicKey.setChecked(true);
		if (!prefs.contains("static_oob"))
			staticOob.setChecked(true);
		if (!prefs.contains("output_action"))
			outputAction.setChecked(true);
		if (!prefs.contains("input_action"))
			inputAction.setChecked(true);

		// 2. Set listeners.
		// Attention Duration Timer.
		attentionTime.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Log.i(TAG, "Attention Duration Timer: " + newValue);
				// Verify that the timer is inside the range [0, 255].
				int value = -1;
				// An empty edit field leaves value at -1 rather than parsing, so the range check
				// below receives the fallback instead of an empty string.
				if (attentionTime.getEditText().getText().length() > 0)
					value = Utils.parseInt((String) newValue, -1);
				// Returning false makes the preference reject the edit, so the stored text and
				// summary keep the last accepted value, for example the default 5 after 300 is
				// typed.
				if (Utils.checkInRange(getActivity(), "Attention Timer", 0, 255, value)) {
					// Integer.valueOf runs only after the range check passed; for input "20" the
					// provisioner gets 20 and the summary shows "20".
					provisioner.setAttentionTimer(Integer.valueOf((String) newValue));
					attentionTime.setSummary((String) newValue);
					return true;
				}
				return false;
			}
		});
		// Public Key OOB.
		publicKey.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Log.i(TAG, "OOB Public key Changed: " + newValue);
				// The Boolean cast holds because SwitchPreference reports its new state as a
				// Boolean; returning true lets the framework store it.
				provisioner.setUseOobPublicKey((Boolean) newValue);
				return true;
			}
		});
		// Static OOB.
		staticOob.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Log.i(TAG, "Static OOB Changed: " + newValue);
				provisioner.setUseStaticOob((Boolean) newValue);
				return true;
			}
		});
		// Output Action.
		outputAction.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Log.i(TAG, "Output Action Changed: " + newValue);
				provisioner.setUseOutputAction((Boolean) newValue);
				return true;
			}
		});
		// Input Action.
		inputAction.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Log.i(TAG, "Input Action Changed: " + newValue);
				provisioner.setUseInputAction((Boolean) newValue);
				return true;
			}
		});

		// OOB Output Actions.
		outputAlphanumeric = (SwitchPreference) manager.findPreference("output_alphanumeric");
		outputNumeric = (SwitchPreference) manager.findPreference("output_numeric");
		outputBlink = (SwitchPreference) manager.findPreference("output_blink");
		outputBeep = (SwitchPreference) manager.findPreference("output_beep");
		outputVibrate = (SwitchPreference) manager.findPreference("output_vibrate");
		// OOB Input Actions.
		inputAlphanumeric = (SwitchPreference) manager.findPreference("input_alphanumeric");
		inputNumeric = (SwitchPreference) manager.findPreference("input_numeric");
		inputPush = (SwitchPreference) manager.findPreference("input_push");
		inputTwist = (SwitchPreference) manager.findPreference("input_twist");
		// 1. Set defaults.
		if (!prefs.contains("output_alphanumeric"))
			outputAlphanumeric.setChecked(intArrayContains(MeshLibConfig.PROVISION_OUTPUT_ACTION_PRIORITY, 4));
		if (!prefs.contains("output_numeric"))
			outputNumeric.setChecked(intArrayContains(MeshLibConfig.PROVISION_OUTPUT_ACTION_PRIORITY, 3));
		if (!prefs.contains("output_blink"))
			outputBlink.setChecked(intArrayContains(MeshLibConfig.PROVISION_OUTPUT_ACTION_PRIORITY, 0));
		if (!prefs.contains("output_beep"))
			outputBeep.setChecked(intArrayContains(MeshLibConfig.PROVISION_OUTPUT_ACTION_PRIORITY, 1));
		if (!prefs.contains("output_vibrate"))
			outputVibrate.setChecked(intArrayContains(MeshLibConfig.PROVISION_OUTPUT_ACTION_PRIORITY, 2));
		if (!prefs.contains("input_alphanumeric"))
			inputAlphanumeric.setChecked(intArrayContains(MeshLibConfig.PROVISION_INPUT_ACTION_PRIORITY, 3));
		if (!prefs.contains("input_numeric"))
			inputNumeric.setChecked(intArrayContains(MeshLibConfig.PROVISION_INPUT_ACTION_PRIORITY, 2));
		if (!prefs.contains("input_push"))
			inputPush.setChecked(intArrayContains(MeshLibConfig.PROVISION_INPUT_ACTION_PRIORITY, 0));
		if (!prefs.contains("input_twist"))
			inputTwist.setChecked(intArrayContains(MeshLibConfig.PROVISION_INPUT_ACTION_PRIORITY, 1));

		// 2. Set listeners.
		// Output Alphanumeric.
		outputAlphanumeric.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Log.i(TAG, "Output Alphanumeric Action Priority Changed: " + newValue);
				// The change listener runs before the preference stores newValue, so isChecked
				// would still return the old state; setting it here first makes
				// createOutputActionPriority see the toggled value.
				outputAlphanumeric.setChecked((Boolean) newValue);
				// The whole array is rebuilt and sent on every toggle rather than patched, so the
				// provisioner always gets the full current selection.
				provisioner.setOutputActionPriority(createOutputActionPriority());
				return true;
			}
		});
		// Output Numeric.
		outputNumeric.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Log.i(TAG, "Output Numeric Action Priority Changed: " + newValue);
				outputNumeric.setChecked((Boolean) newValue);
				provisioner.setOutputActionPriority(createOutputActionPriority());
				return true;
			}
		});
		// Output Blink.
		outputBlink.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Log.i(TAG, "Output Blink Action Priority Changed: " + newValue);
				outputBlink.setChecked((Boolean) newValue);
				provisioner.setOutputActionPriority(createOutputActionPriority());
				return true;
			}
		});
		// Output Beep.
		outputBeep.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Log.i(TAG, "Output Beep Action Priority Changed: " + newValue);
				outputBeep.setChecked((Boolean) newValue);
				provisioner.setOutputActionPriority(createOutputActionPriority());
				return true;
			}
		});
		// Output Vibrate.
		outputVibrate.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Log.i(TAG, "Output Vibrate Action Priority Changed: " + newValue);
				outputVibrate.setChecked((Boolean) newValue);
				provisioner.setOutputActionPriority(createOutputActionPriority());
				return true;
			}
		});
		// Input Alphanumeric.
		inputAlphanumeric.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Log.i(TAG, "Input Alphanumeric Action Priority Changed: " + newValue);
				// Same ordering as the output listeners: the switch is updated before the input
				// priority array is rebuilt from all four switches.
				inputAlphanumeric.setChecked((Boolean) newValue);
				provisioner.setInputActionPriority(createInputActionPriority());
				return true;
			}
		});
		// Input Numeric.
		inputNumeric.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Log.i(TAG, "Input Numeric Action Priority Changed: " + newValue);
				inputNumeric.setChecked((Boolean) newValue);
				provisioner.setInputActionPriority(createInputActionPriority());
				return true;
			}
		});
		// Input Push.
		inputPush.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Log.i(TAG, "Input Push Action Priority Changed: " + newValue);
				inputPush.setChecked((Boolean) newValue);
				provisioner.setInputActionPriority(createInputActionPriority());
				return true;
			}
		});
		// Input Twist.
		inputTwist.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Log.i(TAG, "Input Twist Action Priority Changed: " + newValue);
				inputTwist.setChecked((Boolean) newValue);
				provisioner.setInputActionPriority(createInputActionPriority());
				return true;
			}
		});
		return view;
	}

	/**
	 * Builds the priority in a fixed order set by these lines, not by the user or by the library
	 * default. With only blink and alphanumeric on, the result is [4, 0]; with every switch off it
	 * is an empty array.
	 */
	private int[] createOutputActionPriority() {
		ArrayList<Integer> priority = new ArrayList<>();
		if (outputAlphanumeric.isChecked()) priority.add(4);
		if (outputNumeric.isChecked()) priority.add(3);
		if (outputBlink.isChecked()) priority.add(0);
		if (outputBeep.isChecked()) priority.add(1);
		if (outputVibrate.isChecked()) priority.add(2);
		return listToIntArray(priority);
	}

	/**
	 * Fixed order alphanumeric, numeric, push, twist; with numeric and twist on the result is [2,
	 * 1].
	 */
	private int[] createInputActionPriority() {
		ArrayList<Integer> priority = new ArrayList<>();
		if (inputAlphanumeric.isChecked()) priority.add(3);
		if (inputNumeric.isChecked()) priority.add(2);
		if (inputPush.isChecked()) priority.add(0);
		if (inputTwist.isChecked()) priority.add(1);
		return listToIntArray(priority);
	}

	/**
	 * Mirrors createOutputActionPriority without needing the fragment's views. It reads the
	 * default shared preferences through the application context, and each getBoolean falls back
	 * to the same default used in onCreateView, so a key never stored gives the same answer the
	 * screen would show.
	 */
	public static int[] loadOutputActionPriority(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		ArrayList<Integer> priority = new ArrayList<>();
		// The fallback test runs on every call, even when the key is stored, because Java
		// evaluates the argument before getBoolean decides whether to use it.
		boolean value = prefs.getBoolean("output_alphanumeric", intArrayContains(MeshLibConfig.PROVISION_OUTPUT_ACTION_PRIORITY, 4));
		if (value) priority.add(4);
		value = prefs.getBoolean("output_numeric", intArrayContains(MeshLibConfig.PROVISION_OUTPUT_ACTION_PRIORITY, 3));
		if (value) priority.add(3);
		value = prefs.getBoolean("output_blink", intArrayContains(MeshLibConfig.PROVISION_OUTPUT_ACTION_PRIORITY, 0));
		if (value) priority.add(0);
		value = prefs.getBoolean("output_beep", intArrayContains(MeshLibConfig.PROVISION_OUTPUT_ACTION_PRIORITY, 1));
		if (value) priority.add(1);
		value = prefs.getBoolean("output_vibrate", intArrayContains(MeshLibConfig.PROVISION_OUTPUT_ACTION_PRIORITY, 2));
		if (value) priority.add(2);
		return listToIntArray(priority);
	}

	/**
	 * Input version of loadOutputActionPriority, with the same key names, codes, order and
	 * defaults as createInputActionPriority and onCreateView.
	 */
	public static int[] loadInputActionPriority(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		ArrayList<Integer> priority = new ArrayList<>();
		boolean value = prefs.getBoolean("input_alphanumeric", intArrayContains(MeshLibConfig.PROVISION_INPUT_ACTION_PRIORITY, 3));
		if (value) priority.add(3);
		value = prefs.getBoolean("input_numeric", intArrayContains(MeshLibConfig.PROVISION_INPUT_ACTION_PRIORITY, 2));
		if (value) priority.add(2);
		value = prefs.getBoolean("input_push", intArrayContains(MeshLibConfig.PROVISION_INPUT_ACTION_PRIORITY, 0));
		if (value) priority.add(0);
		value = prefs.getBoolean("input_twist", intArrayContains(MeshLibConfig.PROVISION_INPUT_ACTION_PRIORITY, 1));
		if (value) priority.add(1);
		return listToIntArray(priority);
	}

	/**
	 * Unboxes each Integer into a primitive array of the same length and order; an empty list
	 * gives an empty array.
	 */
	private static int[] listToIntArray(ArrayList<Integer> list) {
		int[] values = new int[list.size()];
		for (int i = 0; i < list.size(); i++)
			values[i] = list.get(i);
		return values;
	}

	/**
	 * Linear scan that returns true on the first match; an empty array gives false, and a
	 * duplicate element changes nothing.
	 */
	private static boolean intArrayContains(int[] array, int element) {
		for (int e : array) {
			if (e == element)
				return true;
		}
		return false;
	}
}
