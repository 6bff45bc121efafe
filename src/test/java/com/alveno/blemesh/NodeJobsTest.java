/*
 * Tests for the node screen, node settings, node removal and the element screen, run against
 * simulated devices from DeviceJobBase and MeshNodeStandIn. `provisionAndConnect` provisions the
 * lamp and connects through it. `provisionDesk` then adds a second device through the
 * Unprovisioned screen while the lamp stays the proxy. `openNode` always goes through the drawer,
 * so it works from any screen. Values are read back with `runUntil`, which polls until the device
 * or the fields reflect a change or the time runs out. The last test uses `runFor` to let a full
 * timeout pass.
 */
package com.alveno.blemesh;

import static com.alveno.blemesh.standin.MeshNodeStandIn.runFor;
import static com.alveno.blemesh.standin.MeshNodeStandIn.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.alveno.blemesh.fragment.ElementFragment;
import com.alveno.blemesh.fragment.ModelSettingsFragment;
import com.alveno.blemesh.fragment.NetworkOverviewFragment;
import com.alveno.blemesh.fragment.NodeFragment;
import com.alveno.blemesh.fragment.NodeSettingsFragment;
import com.alveno.blemesh.global.Utils;
import com.alveno.blemesh.standin.MeshNodeStandIn;
import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.state.HSL;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

/** Node screen, node settings, node removal, element screen; a node that does not answer. */
@Config(qualifiers = "h1200dp")
public class NodeJobsTest extends DeviceJobBase {

    /**
     * Set only by `provisionDesk`, so it stays null in tests that never call it.
     */
    private MeshNodeStandIn desk;

    /** Overview → Nodes → the node's row. */
    private void openNode(String name) {
        // Goes through the drawer so the path is the same whatever screen is open.
        drawerTo(R.string.network_overview);
        click(R.id.screen_nodes);
        tapRow(R.id.networkOverviewList, name);
        assertTrue(shown() instanceof NodeFragment);
    }

    /**
     * Returns the text of the EditText with that ID. The cast throws if the view is another type.
     */
    private String text(int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private boolean checked(int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    /** Provisions a second device, the desk, through the Unprovisioned screen; the lamp stays the proxy. */
    private MeshNode provisionDesk() {
        // A device named "Desk" with a single model, 0x1000.
        desk = new MeshNodeStandIn("Desk", UUID.randomUUID(), new int[]{0x1000});
        // Only a device in range appears in the Unprovisioned list.
        desk.bringIntoRange();
        drawerTo(R.string.unprovisioned);
        tapRow(R.id.unprovisionedDevicesList, "Desk");
        // Provisioning ends with a "Success" dialog, and its positive button finishes the flow.
        dialog("Success").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MeshNode node = network().getNode(desk.getAddress());
        // The node's element list stays empty until its composition arrives, so this waits for the
        // single element.
        assertTrue(runUntil(() -> node.getElements().size() == 1, 10000));
        return node;
    }

    @Test
    public void nodeScreenShowsElementCardsWithTheStateReadOnOpen() {
        MeshNode node = provisionAndConnect();
        // Changed on the device, which publishes nowhere: the screen learns it only by reading.
        lamp.setOn(0, true);
        lamp.setLevel(0, 32767);
        lamp.setHsl(1, 20000, 30000, 40000);
        openNode("Lamp");
        // `HSL` takes the three values in a different order from `setHsl`. The expected colour is
        // converted with the same utility the screen uses.
        int colour = Utils.HSLToColor(new HSL(30000, 40000, 20000));
        // Level 32767 is expected to show as "100". The colour is compared through the card's
        // GradientDrawable background.
        assertTrue(runUntil(() -> onScreen("On") && onScreen("100") && colour
                == ((GradientDrawable) activity.findViewById(R.id.grid_color).getBackground()).getColor().getDefaultColor(), 10000));
        assertTrue(onScreen(activity.getString(R.string.element_name_unknown, node.getAddress())));
        // The second element's address is the node's address plus one.
        assertTrue(onScreen(activity.getString(R.string.element_name_unknown, node.getAddress() + 1)));
        // Recreated by the system, as on a rotation, the app opens the overview again.
        activity = controller.recreate().get();
        idle();
        assertTrue(shown() instanceof NetworkOverviewFragment);
        openNode("Lamp");
    }

    @Test
    public void nodeSettingsReadAndWriteTheNode() {
        MeshNode node = provisionAndConnect();
        openNode("Lamp");
        menu(R.id.preferences);
        assertTrue(shown() instanceof NodeSettingsFragment);
        // The replies refresh the fields: the lamp's TTL 7, relay and transmit intervals of 20 ms.
        assertTrue(runUntil(() -> network().getProcedures().isEmpty() && text(R.id.node_ttl_edit).equals("7")
                && text(R.id.relay_interval_edit).equals("20") && text(R.id.netTransmit_interval_edit).equals("20")
                && checked(R.id.beaconSwitch), 5000));
        assertTrue(checked(R.id.proxySwitch) && checked(R.id.relayEnabledSwitch) && !checked(R.id.friendSwitch));

        // A value beyond the int range still ends in the TTL range toast.
        type(R.id.node_ttl_edit, "99999999999");
        click(R.id.confirm);
        assertEquals("TTL out of range! (0-127)", ShadowToast.getTextOfLatestToast());
        type(R.id.node_name_edit, "Desk lamp");
        type(R.id.node_ttl_edit, "5");
        // The clicks invert the values read above: friend on, beacon off, proxy off, relay off.
        // The wait below checks each of them on the device.
        click(R.id.friendSwitch);
        click(R.id.beaconSwitch);
        click(R.id.proxySwitch);
        click(R.id.relayEnabledSwitch);
        type(R.id.relay_count_edit, "4");
        type(R.id.relay_interval_edit, "30");
        type(R.id.netTransmit_count_edit, "5");
        type(R.id.netTransmit_interval_edit, "40");
        pickIcon(R.id.icon, 1);
        click(R.id.confirm);

        assertTrue(shown() instanceof NodeFragment);
        assertTrue(onScreen("Desk lamp"));
        assertEquals("gmd_home", node.getAppData("ICON"));
        // Checks both the device and the node's local copy (`getTTL`, `isFriend`), so the replies
        // must have been applied as well as the writes sent.
        assertTrue(runUntil(() -> lamp.getDefaultTtl() == 5 && lamp.getFriendState() == 1 && lamp.getBeaconState() == 0
                && lamp.getProxyState() == 0 && !lamp.getRelay().isEnabled() && lamp.getRelay().getTransmitCount() == 4
                && lamp.getRelay().getTransmitInterval() == 30 && lamp.getNetTransmit().getTransmitCount() == 5
                && lamp.getNetTransmit().getTransmitInterval() == 40 && node.getTTL() == 5 && node.isFriend(), 10000));
    }

    @Test
    public void backAsksToDiscardOnlyEditedNodeSettings() {
        MeshNode node = provisionAndConnect();
        openNode("Lamp");
        menu(R.id.preferences);
        // Confirm needs a TTL in range: the one read from the node.
        assertTrue(runUntil(() -> text(R.id.node_ttl_edit).equals("7"), 5000));
        // An emptied name leaves the node unnamed: the screens show its Bluetooth name.
        type(R.id.node_name_edit, "");
        // Confirm with an empty name sets the node name to null, not to an empty string.
        click(R.id.confirm);
        assertNull(node.getName());
        assertTrue(onScreen("Lamp"));

        menu(R.id.preferences);
        // Back with no edits leaves straight away, without a dialog.
        activity.onBackPressed();
        idle();
        assertTrue(shown() instanceof NodeFragment);

        menu(R.id.preferences);
        type(R.id.node_name_edit, "Desk");
        // After an edit, back keeps the settings screen open and shows the discard question.
        activity.onBackPressed();
        idle();
        assertTrue(shown() instanceof NodeSettingsFragment);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Do you really want to discard your changes?"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shown() instanceof NodeFragment);
        // Discarding leaves the name as it was, still null.
        assertNull(node.getName());
    }

    @Test
    public void deleteResetsTheNodeOrForceRemovesItLocally() {
        MeshNode lampNode = provisionAndConnect();
        provisionDesk();

        openNode("Desk");
        menu(R.id.preferences);
        menu(R.id.delete);
        // The neutral button removes the node from the network only. The desk itself stays
        // provisioned.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(runUntil(() -> network().getNode(desk.getAddress()) == null && !onScreen("Desk"), 5000));
        assertTrue(desk.isProvisioned());

        openNode("Lamp");
        menu(R.id.preferences);
        menu(R.id.delete);
        // The positive button resets the device, so the lamp is unprovisioned and the network is
        // left with no nodes.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(runUntil(() -> !lamp.isProvisioned() && network().getNodes().isEmpty() && !onScreen("Lamp"), 10000));
        assertNull(network().getNode(lampNode.getAddress()));
    }

    @Test
    public void elementScreenRenamesTheElementAndOpensAModel() {
        MeshNode node = provisionAndConnect();
        openNode("Lamp");
        // The second element's card is found by its default name at the node's address plus one.
        assertTrue(tap(activity.findViewById(R.id.nodeRecyclerView), activity.getString(R.string.element_name_unknown, node.getAddress() + 1)));
        assertTrue(shown() instanceof ElementFragment);
        type(R.id.element_name_edit, "Colour");
        click(R.id.confirm);
        assertTrue(shown() instanceof NodeFragment);
        assertTrue(onScreen("Colour"));
        assertEquals("Colour", node.getElements().get(1).getName());

        assertTrue(tap(activity.findViewById(R.id.nodeRecyclerView), "Colour"));
        // The second element holds the Light HSL server, and tapping its row opens the model
        // settings screen.
        tapRow(R.id.elementListView, "Light HSL (Server)");
        assertTrue(shown() instanceof ModelSettingsFragment);
    }

    @Test
    public void aNodeThatDoesNotAnswerTimesOutAndTheUserIsTold() {
        provisionAndConnect();
        MeshNode node = provisionDesk();
        openNode("Desk");
        assertTrue(tap(activity.findViewById(R.id.nodeRecyclerView), activity.getString(R.string.element_name_unknown, node.getAddress())));
        tapRow(R.id.elementListView, "Generic On/Off (Server)");
        // The screen reads the publication and subscriptions on open: a late reply would close the dialog.
        assertTrue(runUntil(() -> network().getProcedures().isEmpty(), 10000));
        // Leaving range silences only the desk. The lamp still relays, so the request goes out but
        // no reply comes back.
        desk.leaveRange();
        // The lamp stays the proxy; the desk's replies never come.
        click(R.id.radiobutton_provisioner_address);
        click(R.id.confirm);
        // Right after confirm, the latest dialog is the loading dialog.
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Runs simulated time long enough for the request to time out.
        runFor(25000);
        // The connection through the lamp is still up, so the failure comes from the desk not
        // answering, not from a lost link.
        assertTrue(network().isConnected());
        assertFalse(loading.isShowing());
        assertEquals(activity.getString(R.string.operation_failed), ShadowToast.getTextOfLatestToast());
    }
}
