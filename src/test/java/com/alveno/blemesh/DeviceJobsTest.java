/*
 * Drives the app's screens against the lamp that DeviceJobBase brings into range, covering
 * scanning, provisioner settings, output OOB provisioning, proxy selection and connecting or
 * disconnecting. Each step waits with runUntil for a dialog, a list row or a connection state,
 * then answers it and idles the main looper, so the next assertion sees the updated UI. The
 * private helpers find dialogs by the text they show and read state that has no getter through
 * reflection.
 */
package com.alveno.blemesh;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static com.alveno.blemesh.standin.MeshNodeStandIn.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.PreferenceFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.alveno.blemesh.fragment.ProxyFragment;
import com.alveno.blemesh.fragment.UnprovisionedFragment;
import com.alveno.blemesh.standin.MeshNodeStandIn;
import com.alveno.blemeshlib.MeshNode;

import java.time.Duration;
import java.util.UUID;
import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Scan, provisioner settings, provisioning and proxies. */
public class DeviceJobsTest extends DeviceJobBase {

    /** Taps a row of the preference screen shown. */
    private void tapPreference(String key) {
        // Requires a preference screen to be showing. A row is matched when the list item at its
        // position is the very Preference object found by key.
        PreferenceFragment settings = (PreferenceFragment) shown();
        ListView list = settings.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == settings.findPreference(key)) list.performItemClick(null, i, 0);
        }
        idle();
    }

    /** Waits for the user-action prompt, checks its text and answers it. */
    private void answerPrompt(int message, Supplier<String> value) {
        // The value supplier runs only after the prompt is showing, so a value the lamp generates
        // during provisioning, such as its output OOB number, already exists when it is read.
        assertTrue(runUntil(() -> onDialog(activity.getString(message)), 20000));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.editTextProvisionAction)).setText(value.get());
        prompt.getButton(BUTTON_POSITIVE).performClick();
        idle();
    }

    private boolean snackbarShown() {
        // The snackbar is posted on the main looper, so a second of looper time passes before its
        // text is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return onScreen("Not connected.");
    }

    /** Taps the drawer's footer button and waits for the connection to change. */
    private void footer(String button) {
        // The state before the tap is recorded so the wait passes only when it flips; a tap that
        // leaves the connection unchanged fails after 5 seconds.
        boolean connected = network().isConnected();
        drawerTo(R.string.network_overview);
        assertTrue(tap(activity.getWindow().getDecorView(), button));
        assertTrue(runUntil(() -> network().isConnected() != connected, 5000));
    }

    /**
     * False while no dialog has been shown yet; the text may be anywhere in the dialog's view
     * tree.
     */
    private static boolean onDialog(String text) {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null;
    }

    @Test
    public void scanListsTheDeviceWithUuidAndSignalAndRescans() {
        manager.createNetwork("Home");
        start();
        drawerTo(R.string.unprovisioned);
        ListView list = activity.findViewById(R.id.unprovisionedDevicesList);
        assertTrue(runUntil(() -> onScreen("Lamp"), 5000));
        String uuid = lampUuid.toString();
        assertTrue(onScreen(lamp.getMacAddress()));
        // The 36-character UUID is expected split after its 18th character onto two lines.
        assertTrue(onScreen(uuid.substring(0, 18) + "\n" + uuid.substring(18)));
        assertTrue(onScreen("-50dB"));
        // SignalBar has no getter for its level, so it is read by reflection; -50 dBm meets all
        // four thresholds.
        assertEquals(4, (int) ReflectionHelpers.getField(list.findViewById(R.id.signalBar), "level"));

        lamp.setRssi(-75);
        // Bringing the lamp into range again re-advertises it with the new RSSI. The list must
        // still hold one row, so the existing row is updated rather than duplicated; -75 dBm meets
        // only -90 and -80, giving two bars.
        lamp.bringIntoRange();
        assertTrue(runUntil(() -> onScreen("-75dB"), 5000));
        assertEquals(1, list.getCount());
        assertEquals(2, (int) ReflectionHelpers.getField(list.findViewById(R.id.signalBar), "level"));

        lamp.leaveRange();
        // Restarting the scan after the lamp has left empties the list at once.
        menu(R.id.start_stop_scan);
        assertEquals(0, list.getCount());
        assertTrue(onScreen(activity.getString(R.string.no_unprovisioned_devices)));
    }

    @Test
    public void provisionerSettingsApplyWhenADeviceIsTapped() {
        lamp.setOutputOob(4, 0x09); // blink or numeric
        manager.createNetwork("Home");
        start();
        drawerTo(R.string.unprovisioned);
        menu(R.id.provisioner_settings);
        // Only 30 lies in 0-255. The two earlier values are rejected with a toast, and the stored
        // timer must end at 30.
        for (String time : new String[]{"300", "99999999999", "30"}) {
            tapPreference("attention_time");
            ((EditText) ShadowDialog.getLatestDialog().findViewById(android.R.id.edit)).setText(time);
            press(BUTTON_POSITIVE);
        }
        assertEquals("Attention Timer out of range! (0-255)", ShadowToast.getTextOfLatestToast());
        // With the numeric output toggled off, the lamp's blink-or-numeric offer must lead to a
        // blink prompt.
        tapPreference("output_numeric");
        activity.onBackPressed();
        idle();

        tapRow(R.id.unprovisionedDevicesList, "Lamp");
        assertTrue(runUntil(() -> onDialog(activity.getString(R.string.output_blink)), 20000));
        assertEquals(30, network().getProvisioner().getAttentionTimer());
        assertTrue(Integer.parseInt(lamp.getOutputOobValue()) > 0);
    }

    @Test
    public void outputOobFailsOnAWrongValueAndSucceedsOnTheShownOne() {
        lamp.setOutputOob(4, 0x08); // numeric
        startAndTapLamp();
        assertTrue(runUntil(() -> onDialog(activity.getString(R.string.output_numeric)), 20000));
        // Back cancels the running provisioning, after which the lamp no longer holds an output
        // value.
        activity.onBackPressed(); // cancels the running provisioning
        idle();
        assertTrue(runUntil(() -> lamp.getOutputOobValue() == null, 5000));
        assertTrue(shown() instanceof UnprovisionedFragment);
        // An empty answer cancels the provisioning too.
        tapRow(R.id.unprovisionedDevicesList, "Lamp");
        answerPrompt(R.string.output_numeric, () -> "");
        assertTrue(runUntil(() -> lamp.getOutputOobValue() == null, 5000));
        activity.onBackPressed();
        idle();
        tapRow(R.id.unprovisionedDevicesList, "Lamp");
        // A wrong number gives a confirmation error instead of a success.
        answerPrompt(R.string.output_numeric, () -> "12345");
        dialog("Error");
        assertTrue(onDialog("Provisioning error: ERROR_CONFIRMATION"));
        press(BUTTON_POSITIVE);
        activity.onBackPressed();
        idle();

        tapRow(R.id.unprovisionedDevicesList, "Lamp");
        answerPrompt(R.string.output_numeric, lamp::getOutputOobValue);
        dialog("Success");
        ListView tasks = activity.findViewById(R.id.provisionMessageList);
        // Item 0 precedes the invite, so the invite is checked at position 1.
        assertEquals("SEND_INVITE", tasks.getItemAtPosition(1));
        assertEquals("STATE_COMPLETE", tasks.getItemAtPosition(tasks.getCount() - 1));
        assertEquals(13, ((ProgressBar) activity.findViewById(R.id.provisioningProgressBar)).getProgress());
        // The negative button returns to the unprovisioned list, where the now provisioned lamp no
        // longer appears.
        press(BUTTON_NEGATIVE); // provision more
        assertTrue(shown() instanceof UnprovisionedFragment);
        assertFalse(onScreen("Lamp"));
        assertTrue(lamp.isProvisioned());
        assertEquals(1, network().getNodes().size());
    }

    @Test
    public void provisioningWhileConnectedReadsTheCompositionAndOnlyTheConnectedProxyIsSelectable() {
        provisionAndConnect();
        MeshNodeStandIn bulb = new MeshNodeStandIn("Bulb", UUID.randomUUID(), new int[]{0x1000});
        bulb.bringIntoRange();
        drawerTo(R.string.unprovisioned);
        tapRow(R.id.unprovisionedDevicesList, "Bulb");
        dialog("Success");
        MeshNode node = network().getNode(bulb.getAddress());
        // Because the phone is still connected through the lamp, the new node's composition is
        // read without opening it.
        assertTrue(runUntil(() -> node.getElements().size() == 1, 10000));
        press(BUTTON_POSITIVE); // go to overview
        assertTrue(onScreen("Bulb"));

        drawerTo(R.string.proxies);
        ListView proxies = activity.findViewById(R.id.proxyList);
        assertTrue(runUntil(() -> proxies.getCount() == 2, 5000));
        assertTrue(find(proxies.getChildAt(1), "Bulb") != null);
        // Only the row of the proxy in use is enabled.
        assertTrue(proxies.getAdapter().isEnabled(0));
        assertFalse(proxies.getAdapter().isEnabled(1));
    }

    @Test
    public void proxiesConnectAndDisconnectFromTheListTheDrawerAndAtStart() {
        provisionAndConnect();
        assertTrue(ShadowToast.showedToast("Connected to network."));
        // No "Not connected." snackbar may appear while connected.
        assertFalse(snackbarShown());
        activity.onBackPressed();
        idle();
        menu(R.id.preferences);
        menu(R.id.delete);
        // Deleting the network is refused while it is connected.
        assertEquals(activity.getString(R.string.disconnect_first), ShadowToast.getTextOfLatestToast());
        click(R.id.autoconnectSwitch);
        click(R.id.confirm);
        footer("Disconnect");
        assertTrue(runUntil(() -> ShadowToast.showedToast("Disconnected from network."), 5000));
        assertTrue(snackbarShown());

        // The snackbar's action opens the Proxies screen.
        assertTrue(tap(activity.getWindow().getDecorView(), "PROXIES SCREEN"));
        assertTrue(shown() instanceof ProxyFragment);
        tapRow(R.id.proxyList, "Lamp");
        assertTrue(runUntil(() -> network().isConnected(), 5000));
        // Tapping the already connected proxy asks to disconnect instead of connecting again.
        tapRow(R.id.proxyList, "Lamp");
        assertTrue(onDialog("Do you want to disconnect?"));
        press(BUTTON_POSITIVE);
        assertTrue(runUntil(() -> !network().isConnected(), 5000));

        footer("Autoconnect");
        footer("Disconnect");
        // Restarting while disconnected must connect again through the auto-connect setting.
        start(); // auto-connect at start
        assertTrue(runUntil(() -> network().isConnected(), 5000));
    }
}
