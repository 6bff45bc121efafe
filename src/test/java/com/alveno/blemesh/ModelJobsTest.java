/*
 * Tests for the publication and subscription settings of the lamp's Generic On/Off server, made on
 * its model screen. They then read the result from the simulated device (`lamp`, from
 * DeviceJobBase) as element 0, model 0x1000. `openModel` must run first. It provisions and
 * connects the lamp, creates the requested groups and opens the model screen. It then waits until
 * every read procedure has finished, so a later `confirm` closes only on replies to its own
 * writes. `runUntil` polls a condition until it holds or the given time runs out, and returns
 * which happened.
 */
package com.alveno.blemesh;

import static com.alveno.blemesh.standin.MeshNodeStandIn.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.state.PublishConfig;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A model's publication and subscriptions, set on its model screen. */
public class ModelJobsTest extends DeviceJobBase {

    /**
     * The model's row text in the element's model list.
     */
    private static final String ON_OFF = "Generic On/Off (Server)";

    /** Provisions the lamp, adds the groups and opens the model of its first element. */
    private void openModel(String... groups) {
        MeshNode node = provisionAndConnect();
        // Groups are created before the model screen opens, so its publication and subscription
        // lists include them.
        for (String group : groups) network().createGroup(group);
        // Retried until the element card shows and can be tapped. Its text is
        // `element_name_unknown` with the first element's address, because the element has no
        // name.
        assertTrue(runUntil(() -> tap(activity.findViewById(R.id.nodeRecyclerView),
                activity.getString(R.string.element_name_unknown, node.getElements().get(0).getAddress())), 5000));
        tapRow(R.id.elementListView, ON_OFF);
        // The screen reads the publication and subscriptions on open: let the replies arrive.
        assertTrue(runUntil(() -> network().getProcedures().isEmpty(), 10000));
    }

    /** Confirms; the loading dialog shows until the replies close it (they may come at once). */
    private void confirm() {
        // Clearing the shadow's dialogs makes `getLatestDialog` return the dialog this confirm
        // opens. If confirm opened none, the next line would get null and the wait would throw.
        ShadowDialog.reset();
        click(R.id.confirm);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The dialog may already be closed when first checked. The wait only requires that it is
        // not showing within the time limit.
        assertTrue(runUntil(() -> !loading.isShowing(), 20000));
    }

    /** Taps the radio button or checkbox showing the text. */
    private void check(String text) {
        // Finds the first view with the text inside the shown fragment and clicks it. This throws
        // if the text is not there.
        find(shown().getView(), text).performClick();
        idle();
    }

    /**
     * Returns the mesh address of the i-th group in creation order, so `group(0)` is the first
     * name passed to `openModel`.
     */
    private int group(int i) {
        return network().getGroups().get(i).getAddress();
    }

    @Test
    public void publishesToAGroupWithItsSettings() {
        openModel("Kitchen");
        check("Kitchen");
        // The node-default-TTL box starts checked. Clicking it here unchecks it, so the typed TTL
        // of 5 is the one written.
        check(activity.getString(R.string.node_default_ttl));
        type(R.id.ttlInput, "5");
        type(R.id.periodInput, "10000");
        type(R.id.transmitCountInput, "3");
        type(R.id.transmitIntervalInput, "150");
        confirm();
        PublishConfig config = lamp.getPublication(0, 0x1000).getConfig();
        assertEquals(group(0), lamp.getPublication(0, 0x1000).getAddress().getAddress());
        // The four values typed are read back from the device: TTL 5, period 10000 (through
        // `getPeriod().getTime()`), transmit count 3 and interval 150.
        assertEquals(Arrays.asList(5, 10000, 3, 150), Arrays.asList(config.getTTL(),
                config.getPeriod().getTime(), config.getTransmitCount(), config.getTransmitInterval()));
    }

    @Test
    public void publicationRangesNodeDefaultTtlAndNone() {
        openModel();
        // A custom address must lie in 1..32767 and a TTL in 0..127: nothing is sent, no dialog stays.
        check(activity.getString(R.string.custom_address));
        // 32768 is one past the highest custom address accepted.
        type(R.id.customAddressInput, "32768");
        click(R.id.confirm);
        assertEquals("Publication Address out of range! (1-32767)", ShadowToast.getTextOfLatestToast());
        // A rejected value never opens the loading dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        check(activity.getString(R.string.node_default_ttl));
        // "99999999999" does not fit an int. It must still end in the range toast and not in a
        // parse failure.
        for (String ttl : new String[]{"128", "99999999999"}) {
            type(R.id.ttlInput, ttl);
            click(R.id.confirm);
            assertEquals("TTL out of range! (0-127)", ShadowToast.getTextOfLatestToast());
        }
        // None of the rejected confirms reached the device, so it still has no publication.
        assertNull(lamp.getPublication(0, 0x1000));
        // Node default TTL writes 255.
        check(activity.getString(R.string.node_default_ttl));
        // 32767 is the highest accepted custom address.
        type(R.id.customAddressInput, "32767");
        confirm();
        assertEquals(32767, lamp.getPublication(0, 0x1000).getAddress().getAddress());
        assertEquals(255, lamp.getPublication(0, 0x1000).getConfig().getTTL());
        check(activity.getString(R.string.smartphone));
        confirm();
        // The smartphone choice publishes to the network's own (provisioner) address.
        assertEquals(network().getAddress(), lamp.getPublication(0, 0x1000).getAddress().getAddress());
        // None stops publishing.
        check(activity.getString(R.string.none));
        confirm();
        assertNull(lamp.getPublication(0, 0x1000));
    }

    @Test
    public void anErrorClosesTheLoadingDialog() {
        openModel();
        // Once the lamp is out of range its replies stop. `confirm` then returns only after the
        // failure has closed the loading dialog, well within 20000.
        lamp.leaveRange();
        check(activity.getString(R.string.smartphone));
        confirm();
        assertEquals(activity.getString(R.string.operation_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void subscribesToCheckedGroupsAndDeletesAllWhenEmptied() {
        openModel("Kitchen", "Hall");
        // Switches the model screen to its subscription list.
        click(R.id.screen_subscribe);
        // Each row tap toggles that group's check. Confirm sends the checked set, so the device
        // ends up subscribed to both groups in creation order.
        tapRow(R.id.group_list_view, "Kitchen");
        tapRow(R.id.group_list_view, "Hall");
        confirm();
        assertEquals(Arrays.asList(group(0), group(1)), lamp.getSubscriptions(0, 0x1000));
        // Unchecking "Hall" removes only that subscription and keeps "Kitchen".
        tapRow(R.id.group_list_view, "Hall");
        confirm();
        assertEquals(Arrays.asList(group(0)), lamp.getSubscriptions(0, 0x1000));
        // With every group unchecked, confirm leaves the device with no subscriptions at all.
        tapRow(R.id.group_list_view, "Kitchen");
        confirm();
        assertTrue(lamp.getSubscriptions(0, 0x1000).isEmpty());
    }
}
