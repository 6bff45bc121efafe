/*
 * Shows and edits one mesh model's publication and subscription settings on two tabs, picked with
 * a segmented selector. onCreate asks the model to read both settings, and onCreateView builds the
 * views: one publication destination radio per network group, plus fixed none, smartphone and
 * custom-address entries, and a multi-select group list for subscriptions. Subscription clicks
 * queue SUBSCRIBE or UNSUBSCRIBE items against a cloned list. Publication edits are found by
 * comparing each input's text with its hint, which holds the loaded value. The confirm button
 * sends the current tab's changes to the model and shows a loading dialog; EventBus status and
 * error events, received between onStart and onStop, close it and reload the views. setModel must
 * be called before onCreate runs, because onCreate reads the model at once.
 */
package com.alveno.blemesh.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alveno.blemesh.MeshApplication;
import com.alveno.blemesh.R;
import com.alveno.blemesh.activity.MainActivity;
import com.alveno.blemesh.adapter.MultiGroupAdapter;
import com.alveno.blemesh.global.Events;
import com.alveno.blemesh.global.SettingsUIInterface;
import com.alveno.blemesh.global.SubscriptionQueueItem;
import com.alveno.blemesh.global.Utils;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.procedure.MeshProcedure;
import com.alveno.blemeshlib.state.Publication;
import com.alveno.blemeshlib.state.PublishAddress;
import com.alveno.blemeshlib.state.PublishConfig;
import com.alveno.blemeshlib.state.PublishPeriod;
import com.alveno.blemeshlib.state.Subscription;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements SettingsUIInterface so that UIChanged can report whether either tab holds unsaved
 * edits.
 */
public class ModelSettingsFragment extends Fragment implements SettingsUIInterface {

    public static final String TAG = "ModelSettingsFragment";

    RelativeLayout subscribeSettings;
    RelativeLayout publishSettings;
    private MeshApplication meshApplication;
    private MainActivity parentActivity;
    private Dialog dialog;

    private View fragmentView;
    private RadioGroup radioGroupView;
    private RadioButton noneRadio;
    private RadioButton provisionerAddressRadio;
    private RadioButton customAddressRadio;
    private CheckBox nodeDefaultCheckbox;
    private EditText customAddressInput;
    private EditText ttlInput;
    private EditText periodInput;
    private EditText transmitCountInput;
    private EditText transmitIntervalInput;
    private LinearLayout customAddressLayout;
    private SegmentedGroup segmentedGroup;

    private Publication publication;
    /**
     * Id of the tab the user last clicked: R.id.screen_publish or R.id.screen_subscribe. It is set
     * in onCreate and not in onCreateView, so a rebuilt view opens on the same tab.
     */
    private Integer lastChecked;
    /**
     * Config shared by every Publication built in the radio listener, and changed in place by the
     * confirm handler before publish. If a reload finds no publication, the previous config is
     * kept.
     */
    private PublishConfig publishConfig;
    // Maps generated radio button ids to group addresses
    private HashMap<Integer, Integer> publicationRadioButtons;
    // Maps group addresses to generated radio button ids
    private HashMap<Integer, Integer> publicationButtonIds;
    /**
     * Id of the destination radio that was checked at the last load. publicationSettingsChanged
     * compares it with the current selection.
     */
    private int currentPublication;
    /**
     * Number of subscribe or unsubscribe requests still waiting for a status or error event. The
     * loading dialog closes when it drops to zero or below.
     */
    private int pendingSubscribeActions;

    /**
     * Working copy of the model's subscriptions shown in the group list. Toggles change this copy,
     * and the model's own list stays the reference.
     */
    private ArrayList<Subscription> subscriptions;
    private MultiGroupAdapter multiGroupAdapter;
    private MeshModel model;
    /**
     * Queued subscription changes. A group holds at most one item, because a second click removes
     * the item the first click added.
     */
    private Queue<SubscriptionQueueItem> subscriptionQueue;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(TAG, "onCreate()");

        setHasOptionsMenu(true);
        parentActivity = (MainActivity) getActivity();
        meshApplication = (MeshApplication) parentActivity.getApplication();

        publicationRadioButtons = new HashMap<>();
        publicationButtonIds = new HashMap<>();
        subscriptionQueue = new LinkedList<>();

        // Dereferences the model, so setModel must already have been called.
        model.readPublication();
        model.readSubscriptions();

        lastChecked = R.id.screen_publish;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_model_settings, container, false);

        publishSettings = fragmentView.findViewById(R.id.publish_settings);
        subscribeSettings = fragmentView.findViewById(R.id.subscribe_settings);

        View.OnClickListener radio_listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(getActivity(), getView());
                // Stored even when a confirmation dialog follows, so that its yes handler knows
                // which tab to open. On no, the dismiss listener restores it from the visible
                // panel.
                lastChecked = v.getId();
                switch (v.getId()) {
                    case R.id.screen_publish:
                        // Leaving the subscribe tab with queued changes asks before discarding
                        // them; with no queued changes the panels are swapped at once.
                        if (subscriptionSettingsChanged()) {
                            confirmTabSwitch();
                        } else {
                            subscribeSettings.setVisibility(View.GONE);
                            publishSettings.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.screen_subscribe:
                        // Leaving the publish tab with edited fields or a changed destination asks
                        // before discarding them.
                        if (publicationSettingsChanged()) {
                            confirmTabSwitch();
                        } else {
                            subscribeSettings.setVisibility(View.VISIBLE);
                            publishSettings.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        };

        segmentedGroup = fragmentView.findViewById(R.id.screenSelector);
        RadioButton radioButton1 = fragmentView.findViewById(R.id.screen_publish);
        RadioButton radioButton2 = fragmentView.findViewById(R.id.screen_subscribe);
        radioButton1.setOnClickListener(radio_listener);
        radioButton2.setOnClickListener(radio_listener);

        // Restores the tab from lastChecked, which outlives the view because onCreate set it. The
        // publish tab is the default.
        if (lastChecked != null && lastChecked == R.id.screen_subscribe) {
            radioButton2.setChecked(true);
            subscribeSettings.setVisibility(View.VISIBLE);
            publishSettings.setVisibility(View.GONE);
        } else {
            radioButton1.setChecked(true);
        }

        ArrayList<MeshGroup> groups = meshApplication.currentMeshNetwork.getGroups();

        ttlInput = fragmentView.findViewById(R.id.ttlInput);
        nodeDefaultCheckbox = fragmentView.findViewById(R.id.node_default_checkbox);
        periodInput = fragmentView.findViewById(R.id.periodInput);
        transmitCountInput = fragmentView.findViewById(R.id.transmitCountInput);
        transmitIntervalInput = fragmentView.findViewById(R.id.transmitIntervalInput);
        customAddressLayout = fragmentView.findViewById(R.id.customAddressLayout);
        customAddressInput = fragmentView.findViewById(R.id.customAddressInput);

        // Checked means the node default: TTL is forced to 255 and the field is locked. Unchecking
        // puts back the node's TTL, or 127 when the node reports -1. Example: with node TTL 5,
        // unchecking sets the field to "5".
        nodeDefaultCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ttlInput.setText(String.valueOf(255));
                    ttlInput.setEnabled(false);
                } else {
                    if (model.getElement().getNode().getTTL() != -1) {
                        ttlInput.setText(String.valueOf(model.getElement().getNode().getTTL()));
                    } else {
                        ttlInput.setText(String.valueOf(127));
                    }
                    ttlInput.setEnabled(true);
                }
            }
        });

        radioGroupView = fragmentView.findViewById(R.id.radio_group_view);

        RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);

        // The fixed entries use resource ids so the checked-change listener can tell them from the
        // generated group ids.
        noneRadio = new RadioButton(parentActivity);
        noneRadio.setText(R.string.none);
        noneRadio.setId(R.id.radiobutton_none);
        radioGroupView.addView(noneRadio, rprms);

        provisionerAddressRadio = new RadioButton(parentActivity);
        provisionerAddressRadio.setText(R.string.smartphone);
        provisionerAddressRadio.setId(R.id.radiobutton_provisioner_address);
        radioGroupView.addView(provisionerAddressRadio, rprms);

        for (MeshGroup group : groups) {
            RadioButton radioButton = new RadioButton(parentActivity);
            radioButton.setText(group.getName());
            if (publication != null) {
                int address = model.getPublishAddress().getAddress();
                if (address == group.getAddress()) {
                    radioButton.setChecked(true);
                }
            }
            // A generated id cannot clash with resource ids. The two maps let the listener go from
            // button id to group address, and updatePublicationSettings go from address to button
            // id.
            int id = View.generateViewId();
            publicationRadioButtons.put(id, group.getAddress());
            publicationButtonIds.put(group.getAddress(), id);
            radioButton.setId(id);
            radioGroupView.addView(radioButton, rprms);
        }
        customAddressRadio = new RadioButton(parentActivity);
        customAddressRadio.setText(R.string.custom_address);
        customAddressRadio.setId(R.id.radiobutton_custom_address);
        radioGroupView.addView(customAddressRadio, rprms);
        customAddressRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                customAddressLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                customAddressInput.requestFocus();
            }
        });

        // Runs before the group listener is attached, so its setChecked calls do not rebuild
        // publication. Later reloads from events do fire the listener.
        updatePublicationSettings();

        radioGroupView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Clearing publication makes confirm call stopPublishing.
                if (checkedId == R.id.radiobutton_none) {
                    publication = null;
                } else if (checkedId == R.id.radiobutton_provisioner_address) {
                    PublishAddress publishAddress = new PublishAddress(
                            meshApplication.currentMeshNetwork.getAddress());
                    publication = new Publication(publishAddress, publishConfig);
                } else if (checkedId == R.id.radiobutton_custom_address) {
                    // handled in onConfirmationClick
                } else {
                    // Any other id is a generated group button. The map gives the group address,
                    // which finds the MeshGroup that is used as the destination.
                    PublishAddress publishAddress = new PublishAddress(
                            meshApplication.currentMeshNetwork.getGroup(
                                    publicationRadioButtons.get(checkedId)));
                    publication = new Publication(publishAddress, publishConfig);
                }
            }
        });

        ListView groupListView = fragmentView.findViewById(R.id.group_list_view);

        // Clones the list so that toggles never change the model's list, which decides below
        // between subscribe and unsubscribe.
        subscriptions = (ArrayList<Subscription>) model.getSubscriptions().clone();
        // The queue comes from onCreate and outlives the view, so a rebuilt view starts with no
        // stale items.
        subscriptionQueue.clear();

        multiGroupAdapter = new MultiGroupAdapter(parentActivity, groups, subscriptions);
        multiGroupAdapter.notifyDataSetChanged();
        groupListView.setAdapter(multiGroupAdapter);

        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggle rule, where contains and remove depend on equals of SubscriptionQueueItem
                // and Subscription. Example: group A is subscribed in the model. The first click
                // queues UNSUBSCRIBE A and drops A from the working list. The second click removes
                // that item and adds A back, so the queue is empty and nothing counts as changed.
                // An unsubscribed group works the same way with SUBSCRIBE.
                MeshGroup selectedGroup = (MeshGroup) parent.getAdapter().getItem(position);
                Subscription selectedAddress = new Subscription(selectedGroup);
                if (model.getSubscriptions().contains(selectedAddress)) {
                    if (subscriptionQueue.contains(new SubscriptionQueueItem(SubscriptionQueueItem.TYPE.UNSUBSCRIBE, selectedGroup))) {
                        subscriptionQueue.remove(new SubscriptionQueueItem(SubscriptionQueueItem.TYPE.UNSUBSCRIBE, selectedGroup));
                        subscriptions.add(selectedAddress);
                    } else {
                        subscriptionQueue.add(new SubscriptionQueueItem(SubscriptionQueueItem.TYPE.UNSUBSCRIBE, selectedGroup));
                        subscriptions.remove(selectedAddress);
                    }
                } else {
                    if (subscriptionQueue.contains(new SubscriptionQueueItem(SubscriptionQueueItem.TYPE.SUBSCRIBE, selectedGroup))) {
                        subscriptionQueue.remove(new SubscriptionQueueItem(SubscriptionQueueItem.TYPE.SUBSCRIBE, selectedGroup));
                        subscriptions.remove(selectedAddress);
                    } else {
                        subscriptionQueue.add(new SubscriptionQueueItem(SubscriptionQueueItem.TYPE.SUBSCRIBE, selectedGroup));
                        subscriptions.add(selectedAddress);
                    }
                }
                multiGroupAdapter.setSubscriptions(subscriptions);
            }
        });

        Button confirm = fragmentView.findViewById(R.id.confirm);
        confirm.setOnClickListener(onConfirmationClick);

        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has checked the starting tab.
        segmentedGroup.updateBackground();
    }

    /**
     * Loads the model's publication into the inputs. Text and hint get the same value, so
     * publicationSettingsChanged reports nothing until the user types. A default PublishConfig is
     * created only when no config was ever loaded.
     */
    private void updatePublicationSettings() {
        publication = model.getPublication();
        if (publication != null) {
            publishConfig = publication.getConfig();
        }
        if (publishConfig == null) {
            publishConfig = new PublishConfig();
        }
        // Setting the checkbox fires its listener, which may write the node TTL or 127 into the
        // field. The next line then overwrites that with the config's TTL, so the order matters.
        nodeDefaultCheckbox.setChecked(publishConfig.getTTL() == 255);
        ttlInput.setText(String.valueOf(publishConfig.getTTL()));
        ttlInput.setHint(String.valueOf(publishConfig.getTTL()));
        if (publishConfig.getTTL() == 255) {
            nodeDefaultCheckbox.setChecked(true);
            ttlInput.setEnabled(false);
        }
        periodInput.setText(String.valueOf(publishConfig.getPeriod().getTime()));
        periodInput.setHint(String.valueOf(publishConfig.getPeriod().getTime()));
        transmitCountInput.setText(String.valueOf(publishConfig.getTransmitCount()));
        transmitCountInput.setHint(String.valueOf(publishConfig.getTransmitCount()));
        transmitIntervalInput.setText(String.valueOf(publishConfig.getTransmitInterval()));
        transmitIntervalInput.setHint(String.valueOf(publishConfig.getTransmitInterval()));

        // A null or inactive publication shows as none, whatever its stored address.
        if (publication == null || !publication.isActive()) {
            noneRadio.setChecked(true);
        } else {
            // A publication to the network's own address shows as the smartphone entry.
            if (publication.getAddress().getAddress() == meshApplication.currentMeshNetwork.getAddress()) {
                provisionerAddressRadio.setChecked(true);
            } else {
                // A group address maps to its button id through the address-to-id map.
                if (publicationButtonIds.containsKey(publication.getAddress().getAddress())) {
                    RadioButton selectedRadioButton = fragmentView.findViewById(publicationButtonIds.get(publication.getAddress().getAddress()));
                    if (selectedRadioButton != null) {
                        selectedRadioButton.setChecked(true);
                    }
                } else {
                    // The custom address is filled in from the stored publication.
                    customAddressRadio.setChecked(true);
                    customAddressInput.setText(String.valueOf(publication.getAddress().getAddress()));
                    customAddressInput.setHint(String.valueOf(publication.getAddress().getAddress()));
                }
            }
        }
        // Snapshot for change detection. It is -1 when no radio is checked.
        currentPublication = radioGroupView.getCheckedRadioButtonId();
    }

    /**
     * Drops the working copy and the queue, and reloads both from the model. This runs after
     * requests finish or when the user discards edits.
     */
    private void updateSubscriptionSettings() {
        subscriptions = (ArrayList<Subscription>) model.getSubscriptions().clone();
        multiGroupAdapter.setSubscriptions(subscriptions);
        subscriptionQueue.clear();
    }

    /**
     * Must be called before the fragment is created, because onCreate uses the model.
     */
    public void setModel(MeshModel model) {
        this.model = model;
    }

    @Subscribe
    public void onSubscriptionStatusUpdated(Events.SubscriptionStatusUpdated msg) {
        // Events for other models are ignored by comparing model ids.
        if (msg.modelId == model.getID()) {
            // Each status ends one request. A status with nothing pending drives the counter below
            // zero, which still refreshes the list; the next confirm sets the counter again.
            if (--pendingSubscribeActions <= 0) {
                updateSubscriptionSettings();
                showLoadingDialog(false);
            }
        }
    }

    @Subscribe
    public void onPublicationStatusUpdated(Events.PublicationStatusUpdated msg) {
        if (msg.modelId == model.getID()) {
            // Reloading resets the hints, so change detection starts again from the new stored
            // values.
            updatePublicationSettings();
            showLoadingDialog(false);
        }
    }

    @Subscribe
    public void onError(Events.Error msg) {
        // Type 0 errors are always handled. Type 1 errors are handled only for publish or
        // subscribe procedures, which the helpers below check.
        if (msg.type == 0
                || (msg.type == 1 && (isPublishOperation(msg.procedure) || isSubscribeOperation(msg.procedure)))) {
            Toast.makeText(getActivity(), R.string.operation_failed, Toast.LENGTH_SHORT).show();
            // A failed publish closes the dialog at once. A failed subscribe request counts as one
            // finished request, like a status.
            if (!isSubscribeOperation(msg.procedure)) {
                showLoadingDialog(false);
            } else {
                if (--pendingSubscribeActions <= 0) {
                    showLoadingDialog(false);
                    updateSubscriptionSettings();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events reach this fragment only between onStart and onStop. Closing the dialog and
        // reloading both depend on receiving them.
        EventBus.getDefault().register(this);
        parentActivity.toolbar.setSubtitle("Model Settings");
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * The loading dialog is built once and reused. It cannot be cancelled, so only an event or the
     * failure path closes it. Hiding a dialog that was never built does nothing.
     */
    private void showLoadingDialog(boolean loading) {
        if (loading) {
            if (dialog == null) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setView(getActivity().getLayoutInflater().inflate(R.layout.dialog_loading, null));
                dialog = dialogBuilder.create();
                dialog.setCancelable(false);
            }
            dialog.show();
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add_group, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.new_group) {
            // On a read-only network group creation is blocked, and the menu event is still
            // consumed.
            if (model.getNetwork().isReadOnly()) {
                Toast.makeText(getActivity(), R.string.readonly_operation_not_allowed, Toast.LENGTH_SHORT).show();
            } else {
                GroupSettingsFragment settingsFragment = new GroupSettingsFragment();
                parentActivity.changeFragment(settingsFragment, true);
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Yes discards the other tab's edits by reloading them from the model and shows the tab in
     * lastChecked. The dismiss listener runs after both yes and no and re-checks the segment that
     * matches the visible panel, so no puts the selector and lastChecked back on the current tab.
     */
    private void confirmTabSwitch() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.confirmation_prompt)
                .setMessage("Do you really want to discard your changes?")
                .setIcon(new IconicsDrawable(getActivity())
                        .icon(GoogleMaterial.Icon.gmd_warning)
                        .color(Color.BLACK)
                        .sizeDp(24))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Going to publish discards the queued subscription changes, and going to
                        // subscribe discards the publication edits.
                        switch (lastChecked) {
                            case R.id.screen_publish:
                                updateSubscriptionSettings();
                                subscribeSettings.setVisibility(View.GONE);
                                publishSettings.setVisibility(View.VISIBLE);
                                break;
                            case R.id.screen_subscribe:
                                updatePublicationSettings();
                                subscribeSettings.setVisibility(View.VISIBLE);
                                publishSettings.setVisibility(View.GONE);
                                break;
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (publishSettings.getVisibility() == View.VISIBLE) {
                            lastChecked = R.id.screen_publish;
                            segmentedGroup.check(R.id.screen_publish);
                        } else if (subscribeSettings.getVisibility() == View.VISIBLE) {
                            lastChecked = R.id.screen_subscribe;
                            segmentedGroup.check(R.id.screen_subscribe);
                        }
                    }
                })
                .show();
    }

    /**
     * Reports a change when the checked destination differs from the snapshot, or when any field's
     * text differs from its hint. The compare is by string, so typing "05" over a stored 5 counts
     * as changed.
     */
    private boolean publicationSettingsChanged() {
        return currentPublication != radioGroupView.getCheckedRadioButtonId() ||
                !ttlInput.getText().toString().equals(ttlInput.getHint().toString()) ||
                !periodInput.getText().toString().equals(periodInput.getHint().toString()) ||
                !transmitCountInput.getText().toString().equals(transmitCountInput.getHint().toString()) ||
                !transmitIntervalInput.getText().toString().equals(transmitIntervalInput.getHint().toString());
    }

    /**
     * Only queued items count; a working list equal to the model's list with an empty queue counts
     * as unchanged.
     */
    private boolean subscriptionSettingsChanged() {
        return !subscriptionQueue.isEmpty();
    }

    @Override
    public boolean UIChanged() {
        return publicationSettingsChanged() || subscriptionSettingsChanged();
    }

    /**
     * Procedure ids and opcodes are compared as plain ints against the procedure field of the
     * error.
     */
    private boolean isPublishOperation(int operation) {
        return operation == MeshProcedure.ID.ConfigModelPublish
                || operation == MeshProfile.Opcode.ConfigModelPublicationSet;
    }

    private boolean isSubscribeOperation(int operation) {
        return operation == MeshProcedure.ID.ConfigModelSubscribe
                || operation == MeshProfile.Opcode.ConfigModelSubscriptionDelete
                || operation == MeshProfile.Opcode.ConfigModelSubscriptionDeleteAll;
    }

    /**
     * Sends only the edits of the tab in lastChecked. A read-only network blocks both tabs.
     */
    private View.OnClickListener onConfirmationClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (model.getNetwork().isReadOnly()) {
                Toast.makeText(getActivity(), R.string.readonly_operation_not_allowed, Toast.LENGTH_SHORT).show();
                return;
            }
            if (lastChecked == R.id.screen_subscribe) {
                if (!subscriptionSettingsChanged()) {
                    return;
                }
                showLoadingDialog(true);
                // An empty working list with queued items means every item is an UNSUBSCRIBE,
                // because each SUBSCRIBE adds to the list. One unsubscribe-all call replaces them.
                // Example: the model has A and B and both are deselected, so one call is made and
                // one status is awaited.
                if (subscriptions.size() == 0 && !subscriptionQueue.isEmpty()) {
                    pendingSubscribeActions = 1;
                    model.unsubscribe();
                    subscriptionQueue.clear();
                } else {
                    // One status or error is expected per queued item. poll drains the queue, so
                    // subscriptionSettingsChanged reads false afterwards.
                    pendingSubscribeActions = subscriptionQueue.size();
                    while (!subscriptionQueue.isEmpty()) {
                        SubscriptionQueueItem item = subscriptionQueue.poll();
                        Subscription address = new Subscription(item.getMeshGroup());
                        if (item.getType() == SubscriptionQueueItem.TYPE.UNSUBSCRIBE) {
                            model.unsubscribe(address);
                        } else {
                            model.subscribe(address);
                        }
                    }
                }
            } else {
                if (!publicationSettingsChanged()) {
                    return;
                }
                // Parses with -1 passed as the fallback, then checks the value against 0..127 with
                // 255 passed as an extra argument; a failed check stops the save.
                int ttl = Utils.parseInt(ttlInput.getText().toString(), -1);
                boolean validationPassed = true;
                if (!Utils.checkInRange(getActivity(), "TTL", 0, 127, ttl, 255)) {
                    validationPassed = false;
                }
                if (validationPassed) {
                    showLoadingDialog(true);
                    try {
                        // An empty field gives 0, which the 1..32767 check rejects, as it rejects
                        // "40000". A non-numeric entry throws NumberFormatException, which the
                        // catch below shows.
                        if (radioGroupView.getCheckedRadioButtonId() == R.id.radiobutton_custom_address) {
                            int customAddress = 0;
                            if (!customAddressInput.getText().toString().isEmpty()) {
                                customAddress = Integer.valueOf(customAddressInput.getText().toString());
                            }
                            if (!Utils.checkInRange(getActivity(),
                                    "Publication Address", 1, 32767, customAddress)) {
                                showLoadingDialog(false);
                                return;
                            }
                            PublishAddress publishAddress = new PublishAddress(customAddress);
                            publication = new Publication(publishAddress, publishConfig);
                        }
                        // The config is rewritten only when some field differs from its hint.
                        // Empty or non-numeric text makes Integer.valueOf throw, which the catch
                        // handles.
                        if (!ttlInput.getText().toString().equals(ttlInput.getHint().toString()) ||
                                !periodInput.getText().toString().equals(periodInput.getHint().toString()) ||
                                !transmitCountInput.getText().toString().equals(transmitCountInput.getHint().toString()) ||
                                !transmitIntervalInput.getText().toString().equals(transmitIntervalInput.getHint().toString())) {
                            publishConfig.setPeriod(new PublishPeriod(Integer.valueOf(periodInput.getText().toString())));
                            publishConfig.setTTL(Integer.valueOf(ttlInput.getText().toString()));
                            publishConfig.setTransmitCount(Integer.valueOf(transmitCountInput.getText().toString()));
                            publishConfig.setTransmitInterval(Integer.valueOf(transmitIntervalInput.getText().toString()));
                        }
                        // An active publication is published to its address with the edited
                        // config. A null or inactive one stops publishing.
                        if (publication != null && publication.isActive()) {
                            model.publish(publication.getAddress(), publishConfig);
                        } else {
                            model.stopPublishing();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, String.format("Issue saving publication settings: %s", e.toString()));
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Error")
                                .setMessage(e.toString())
                                .setIcon(new IconicsDrawable(getActivity())
                                        .icon(GoogleMaterial.Icon.gmd_warning)
                                        .color(Color.BLACK)
                                        .sizeDp(24))
                                .setPositiveButton(android.R.string.yes, null)
                                .show();
                        // No status event follows a failed save, so the loading dialog is closed
                        // here.
                        if (dialog != null)
                            dialog.dismiss();
                    }
                }
            }
        }
    };
}
