/*
 * Runs the provisioning of one unprovisioned device and reports its progress on screen. The chosen
 * device and the list fragment it came from must be handed in through provisionAction before the
 * view is created. Creating the view starts provisioning, and from then on the provisioner drives
 * the screen through callbacks. Progress steps are added to a list and the progress bar, output
 * and input actions open a prompt dialog, and success or failure opens a closing dialog. The
 * shared currentlyProvisioning flag is raised in onCreate and cleared on success, on failure, or
 * when the user cancels the prompt.
 */
package com.alveno.blemesh.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alveno.blemesh.MeshApplication;
import com.alveno.blemesh.R;
import com.alveno.blemesh.activity.MainActivity;
import com.alveno.blemesh.global.Strings;
import com.alveno.blemesh.view.ScanItem;
import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshProvisioner;
import com.alveno.blemeshlib.network.UnprovisionedDevice;

import java.util.ArrayList;

/**
 * Fragment that shows information about provisioning process and provides {@link MeshProvisioner.UserAction} prompt for
 * appropriate actions.
 */
public class ProvisioningFragment extends Fragment {
    // <editor-fold desc="Fragment instance variables">
    public static final String TAG = "ProvisioningFragment";
    /**
     * Owning activity; it supplies the toolbar and the node-list refresh, and it swaps fragments
     * after success.
     */
    private MainActivity parentActivity;
    /**
     * List fragment that the device was picked from; on success the provisioned device is removed
     * from it.
     */
    private UnprovisionedFragment parentFragment;
    private ProgressBar progressBar;
    private MeshApplication meshApplication;
    /**
     * Labels of progress steps in arrival order; this list backs provisionTasksAdapter.
     */
    private ArrayList<String> provisionTasks;
    private ArrayAdapter provisionTasksAdapter;
    /**
     * Holds the latest user-action prompt so that the completion step in onProgressUpdate can
     * dismiss it if it is still open.
     */
    private AlertDialog alertDialog; //variable to hold dialog
    private ScanItem scanItem;
    // </editor-fold>

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate()");
        setHasOptionsMenu(true);
        parentActivity = (MainActivity) getActivity();
        meshApplication = (MeshApplication) parentActivity.getApplication();
        provisionTasks = new ArrayList<>();
        parentActivity.toolbar.setSubtitle("Provisioning");
        // Application-wide flag; it is reset to false in onSuccess, onFailure, the prompt's Cancel
        // button and the prompt's error path.
        meshApplication.currentlyProvisioning = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_provisioning, container, false);
        // If provisionAction was not called before the view is created, no view is returned and
        // provisioning is never started.
        if (scanItem == null) return null;
        //start provisioning
        provisionTasksAdapter = new ArrayAdapter<>(parentActivity, android.R.layout.simple_list_item_1, provisionTasks);
        ListView listView = view.findViewById(R.id.provisionMessageList);
        listView.setAdapter(provisionTasksAdapter);
        progressBar = view.findViewById(R.id.provisioningProgressBar);
        // Provisioning starts only after the adapter and progress bar exist, because the callbacks
        // use both of them straight away.
        provisionDevice(scanItem);
        return view;
    }

    /**
     * Requests to provision an unprovisioned device.
     *
     * @param scanItem A scan item of type {@link UnprovisionedDevice}
     */
    private void provisionDevice(final ScanItem scanItem) {
        // The scan item must wrap an unprovisioned device; the same object is later passed to the
        // parent fragment for removal.
        final UnprovisionedDevice deviceToProvision = scanItem.getUnprovisionedDevice();
        MeshProvisioner provisioner = meshApplication.currentMeshProvisioner;
        provisioner.provision(deviceToProvision, new MeshProvisioner.Callback() {
            @Override
            public void onProgressUpdate(int progress) {
                Log.d(TAG, "onProgressUpdate: " + Strings.provisioningStateToString(progress));
                // Each update adds a new line rather than replacing the last one, so the list
                // shows every step reached, for example one line per state from 0 up to 13.
                provisionTasks.add(Strings.provisioningStateToString(progress));
                provisionTasksAdapter.notifyDataSetChanged();
                // The raw state number is used directly as the bar position.
                progressBar.setProgress(progress);
                // 13: provisioning completed
                if (progress == 13) {
                    //update the node list
                    if (alertDialog != null) alertDialog.dismiss();
                    // The activity is told the network changed so that node lists can refresh.
                    // onSuccess, which follows, handles the dialog and the navigation.
                    parentActivity.onNetworkUpdated();
                }
            }

            @Override
            public void onSuccess(MeshNode node) {
                MainActivity.printMessage("Successful provisioning of device with BD_ADDR: " + deviceToProvision.getAddress());
                meshApplication.currentlyProvisioning = false;
                // Called before the device is removed from the list and the success dialog is
                // shown.
                node.readComposition();
                //remove provisioned node from unprovisioned list
                parentFragment.removeDeviceFromArray(scanItem);
                // The success dialog offers two ways to leave this screen, and both clear the
                // whole back stack first.
                AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
                builder.setMessage("Bluetooth device with address " + scanItem.getUnprovisionedDevice().getAddress() + " has been successfully provisioned.")
                    .setTitle("Success");
                builder.setPositiveButton("Go to overview", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Popping with a null name and INCLUSIVE removes every back-stack entry,
                        // so Back cannot return to this provisioning screen or to the device list.
                        parentActivity.getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        NetworkOverviewFragment networkOverviewFragment = (NetworkOverviewFragment) parentActivity.getFragmentItem(parentActivity.menuOverview);
                        // The overview is switched to its nodes view before it is shown, so the
                        // new node is visible.
                        networkOverviewFragment.setNodesChecked(true);
                        parentActivity.changeFragment(networkOverviewFragment, false);
                    }
                });
                builder.setNegativeButton("Provision more", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        parentActivity.getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        // Goes back to the unprovisioned list, which builds a fresh view and scans
                        // again.
                        parentActivity.changeFragment(parentActivity.menuUnprovisioned, false);
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();

            }

            @Override
            public void onFailure(int errorCode) {
                // Clearing the flag here lets a new provisioning run start after an error; the
                // dialog only explains the error.
                meshApplication.currentlyProvisioning = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
                builder.setMessage("Provisioning error: " + Strings.provisioningErrorToString(errorCode))
                       .setTitle("Error");
                builder.setPositiveButton("Ok", null);
                AlertDialog dialog = builder.create();
                dialog.show();

            }

            @Override
            public void onUserActionRequired(final MeshProvisioner.UserAction provisioningUserAction) {
                Log.d(TAG, "onUserActionRequired: " + provisioningUserAction.getAction());
                LayoutInflater inflater = LayoutInflater.from(parentActivity);
                View promptsView = inflater.inflate(R.layout.user_provisioning_action_prompt, null);

                // The prompt is not cancelable, so the user can close it only with OK or Cancel.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(parentActivity);
                alertDialogBuilder.setView(promptsView);

                final TextView userPromptMessage = promptsView.findViewById(R.id.provisionMessage);
                final TextView userInputValue = promptsView.findViewById(R.id.user_input_value);

                final EditText userInput = promptsView.findViewById(R.id.editTextProvisionAction);

                // set dialog message
                alertDialogBuilder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // get user input and set it to result
                        try {
                            // Only OUTPUT actions read the typed value and hand the action back to
                            // the provisioner.
                            if (provisioningUserAction.getType() == MeshProvisioner.UserAction.Type.OUTPUT) {
                                // The input type is read when OK is clicked, after the switch
                                // below has set it. Actions 0 to 3 send an integer, and action 4
                                // keeps the default text type and sends a string.
                                if (userInput.getInputType() == InputType.TYPE_CLASS_NUMBER) {
                                    // Integer.valueOf throws on empty or oversized text, for
                                    // example "" or "99999999999". The catch logs it and
                                    // cancels provisioning, so the provisioner is not left waiting.
                                    provisioningUserAction.setNumeric(Integer.valueOf(userInput.getText().toString()));
                                } else {
                                    provisioningUserAction.setAlphanumeric(userInput.getText().toString());
                                }
                                meshApplication.currentMeshProvisioner.setUserAction(provisioningUserAction);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, String.format("onUserActionRequired fail: %s", e.toString()));
                            // Cancelling on any exception means a bad entry ends the run instead
                            // of leaving the provisioner waiting.
                            meshApplication.currentMeshProvisioner.cancelProvisioning();
                            meshApplication.currentlyProvisioning = false;
                        }
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel is the only way to stop the run from this prompt; it also clears
                        // the application flag.
                        meshApplication.currentMeshProvisioner.cancelProvisioning();
                        meshApplication.currentlyProvisioning = false;
                    }
                });
                //create alert dialog
                alertDialog = alertDialogBuilder.create();

                // The dialog already exists, but its views are set up here before it is shown.
                // Text and input types set on promptsView appear in the dialog, because the dialog
                // holds that same view.
                if (provisioningUserAction.getType() == MeshProvisioner.UserAction.Type.OUTPUT) {
                    // Output codes 0 to 3 use the blink, beep, vibrate and numeric prompts with
                    // number-only entry, and code 4 uses the alphanumeric prompt with free text.
                    switch (provisioningUserAction.getAction()) {
                        case 0:
                            userPromptMessage.setText(R.string.output_blink);
                            userInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                            break;
                        case 1:
                            userPromptMessage.setText(R.string.output_beep);
                            userInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                            break;
                        case 2:
                            userPromptMessage.setText(R.string.output_vibrate);
                            userInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                            break;
                        case 3:
                            userPromptMessage.setText(R.string.output_numeric);
                            userInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                            break;
                        case 4:
                            userPromptMessage.setText(R.string.output_alphanumeric);
                            break;
                        default:
                            // An unknown code opens a separate error dialog and disables the text
                            // field. The prompt is still shown after this, so Cancel stays
                            // available.
                            Log.e(TAG, "onUserActionRequired: Unknown provisioning action - " + provisioningUserAction.getAction());
                            AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
                            builder.setMessage("Unknown provisioning action - " + provisioningUserAction.getAction())
                                   .setTitle("Error");
                            builder.setPositiveButton("Ok", null);
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            userInput.setEnabled(false);
                            break;
                    }
                } else if (provisioningUserAction.getType() == MeshProvisioner.UserAction.Type.INPUT) {
                    // For INPUT actions the user types nothing here. The field is hidden and the
                    // value to enter on the device is shown in its place.
                    userInput.setVisibility(View.GONE);
                    // The alphanumeric value is shown when there is one, otherwise the number as
                    // text, for example 42 becomes "42".
                    userInputValue.setText((provisioningUserAction.getAlphanumeric() != null ? provisioningUserAction.getAlphanumeric() : String.valueOf(provisioningUserAction.getNumeric())));
                    userInputValue.setVisibility(View.VISIBLE);
                    switch (provisioningUserAction.getAction()) {
                        case 0:
                            userPromptMessage.setText("Push the button: ");
                            userInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                            break;
                        case 1:
                            userPromptMessage.setText("Twist the knob to: ");
                            break;
                        case 2:
                            userPromptMessage.setText("Input the following number on the device:");
                            userInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                            break;
                        case 3:
                            userPromptMessage.setText("Input the following string on the device: ");
                            break;
                        default:
                            Log.e(TAG, "onUserActionRequired: Unknown provisioning action - " + provisioningUserAction.getAction());
                            AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
                            builder.setMessage("Unknown provisioning action - " + provisioningUserAction.getAction())
                                   .setTitle("Error");
                            builder.setPositiveButton("Ok", null);
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            userInput.setEnabled(false);
                            break;
                    }
                }
                //show dialog
                alertDialog.show();
            }
        });
    }

    /**
     * Setter method for the chosen unprovisioned device
     *
     * @param parentFragment the fragment that holds the list of unprovisioned devices
     * @param scanItem       a scan item of type {@link UnprovisionedDevice}
     */
    public void provisionAction(UnprovisionedFragment parentFragment, ScanItem scanItem) {
        // Must be called before the fragment is shown, because onCreateView reads scanItem and
        // onSuccess reads parentFragment.
        this.parentFragment = parentFragment;
        this.scanItem = scanItem;
    }
}
