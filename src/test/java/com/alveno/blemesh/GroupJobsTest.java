/*
 * Robolectric tests that drive MainActivity through the group jobs on the network overview and
 * check the results on the mesh library objects behind the screens. Each test builds its network
 * through `manager` before calling `start()`, so the activity finds the network already in place
 * when it opens. The screen helpers (`tap`, `type`, `click`, `menu`, `press`, `shown`, `onScreen`,
 * `idle`, `pickIcon`) come from OfflineJobBase. `kitchenWithLamp` gives a group with one
 * subscribed node. Tests that need a non-empty group, a node row or a node name use it.
 */
package com.alveno.blemesh;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alveno.blemesh.fragment.GroupFragment;
import com.alveno.blemesh.fragment.GroupSettingsFragment;
import com.alveno.blemesh.fragment.NetworkOverviewFragment;
import com.alveno.blemesh.fragment.NodeFragment;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshUtils;
import com.alveno.blemeshlib.network.UnprovisionedDevice;
import com.alveno.blemeshlib.security.DevKey;
import com.alveno.blemeshlib.state.NodeComposition;
import com.alveno.blemeshlib.state.Subscription;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

/** Groups on the overview, with the rules group changes rest on. */
public class GroupJobsTest extends OfflineJobBase {

    /** A network "Home" whose group "Kitchen" has the Generic OnOff server of node "Lamp" as subscriber. */
    private MeshNetwork kitchenWithLamp() {
        // The network is created first and then fetched by the ID `createNetwork` returns. The
        // group is created the same way inside it.
        MeshNetwork network = manager.getNetwork(manager.createNetwork("Home"));
        MeshGroup kitchen = network.getGroup(network.createGroup("Kitchen"));
        // Robolectric's adapter hands out a device for any well-formed address. The shadow name
        // "Lamp" is what the screens show for a node without its own name, as "No name (Lamp)" in
        // the overview test.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("Lamp");
        // One element address is reserved, to match the single element the composition below
        // declares.
        MeshNode lamp = new MeshNode(network, new UnprovisionedDevice(device, UUID.randomUUID(), 0, -50),
                network.reserveElementAddressRange(1), new DevKey(new byte[16]), network.getPrimaryNetKey());
        // One element holding the Configuration server (0x0000) and the Generic OnOff server (0x1000).
        lamp.onComposition(new NodeComposition(MeshUtils.hex2bytes("00000000000000000000" + "0000020000000010")));
        // The node joins the network only after its composition is set, so its elements and models
        // already exist when the screens list it.
        network.onNodeProvisioned(lamp);
        // The subscription is set on the node's first element and first model. It makes "Kitchen"
        // a group with a member, which the deletion refusal and the group screen's node list rely
        // on.
        lamp.getElements().get(0).getModels().get(0).onSubscriptionAdd(new Subscription(kitchen));
        return network;
    }

    /**
     * Searches the activity window's whole view tree for the text. It returns whether a view was
     * found and tapped, so callers wrap it in `assertTrue`. Dialog windows are not part of this
     * tree.
     */
    private boolean tapText(String text) {
        return tap(activity.getWindow().getDecorView(), text);
    }

    @Test
    public void createRenameAndDeleteAGroup() {
        MeshNetwork network = manager.getNetwork(manager.createNetwork("Home"));
        start();
        // The add-group entry is found by its string resource text on the overview.
        assertTrue(tapText(activity.getString(R.string.add_new_group)));
        type(R.id.group_name_edit, "Kitchen");
        // Icon cell 1 is stored as "gmd_home" and cell 2 as "gmd_lock", as the assertions in this
        // test show.
        pickIcon(R.id.icon, 1);
        click(R.id.confirm);
        assertEquals("Group Kitchen created", ShadowToast.getTextOfLatestToast());
        // The network had no groups before, so the new one is at index 0.
        MeshGroup group = network.getGroups().get(0);
        assertEquals("Kitchen", group.getName());
        assertEquals("gmd_home", group.getAppData("ICON"));

        assertTrue(tapText("Kitchen"));
        assertTrue(shown() instanceof GroupFragment);
        // The preferences item opens the same name and icon fields for editing the group.
        menu(R.id.preferences);
        type(R.id.group_name_edit, "Pantry");
        pickIcon(R.id.icon, 2);
        click(R.id.confirm);
        assertEquals("Pantry", group.getName());
        assertEquals("gmd_lock", group.getAppData("ICON"));
        // The group screen shows the new name without being reopened.
        assertTrue(onScreen("Pantry"));

        // Delete sits in the settings screen's menu and only asks first. The group is gone only
        // after the positive button, and the app then returns to the overview.
        menu(R.id.preferences);
        menu(R.id.delete);
        press(BUTTON_POSITIVE);
        assertTrue(network.getGroups().isEmpty());
        assertTrue(shown() instanceof NetworkOverviewFragment);
    }

    @Test
    public void aReusedIconCellIsHighlightedOnlyForThePickedIcon() {
        manager.createNetwork("Home");
        start();
        assertTrue(tapText(activity.getString(R.string.add_new_group)));
        click(R.id.icon);
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.icon_grid);
        // Clicking the icon view of cell 1 picks that icon and highlights its cell.
        grid.getChildAt(1).findViewById(R.id.icon_view).performClick();
        // The grid hands the picked cell back for another icon, and another cell for the picked one.
        assertEquals(Color.WHITE, background(grid.getAdapter().getView(5, grid.getChildAt(1), grid)));
        assertEquals(Color.LTGRAY, background(grid.getAdapter().getView(1, grid.getChildAt(5), grid)));
    }

    /**
     * Reads the colour of the cell's icon view. The cast throws if the background is not a plain
     * ColorDrawable.
     */
    private static int background(View cell) {
        return ((ColorDrawable) cell.findViewById(R.id.icon_view).getBackground()).getColor();
    }

    @Test
    public void modelSettingsMenuCreatesAGroup() {
        MeshNetwork network = kitchenWithLamp();
        start();
        // The overview starts on groups, so the nodes list is switched in before its first row is
        // clicked.
        click(R.id.screen_nodes);
        ListView nodes = activity.findViewById(R.id.networkOverviewList);
        nodes.performItemClick(nodes.getChildAt(0), 0, 0);
        // Lets the fragment transaction to the node screen run before its views are searched.
        idle();
        // An element without a name is shown with `element_name_unknown` formatted with its
        // address. The first element's address is the node's own address.
        assertTrue(tapText(activity.getString(R.string.element_name_unknown, network.getNodes().get(0).getAddress())));
        ListView models = activity.findViewById(R.id.elementListView);
        models.performItemClick(models.getChildAt(0), 0, 0);
        idle();
        // The model settings menu offers group creation with the same name field as the overview.
        menu(R.id.new_group);
        type(R.id.group_name_edit, "Hall");
        click(R.id.confirm);
        // "Kitchen" already exists at index 0, so the new group is the second one.
        assertEquals("Hall", network.getGroups().get(1).getName());
    }

    @Test
    public void aGroupWithMembersIsNotDeleted() {
        MeshNetwork network = kitchenWithLamp();
        start();
        assertTrue(tapText("Kitchen"));
        menu(R.id.preferences);
        menu(R.id.delete);
        // The group still has the lamp as a member, so delete shows a toast instead of the
        // confirmation dialog.
        assertEquals(activity.getString(R.string.group_not_empty_cannot_delete), ShadowToast.getTextOfLatestToast());
        assertEquals(1, network.getGroups().size());
        // The app stays on the settings screen because nothing was deleted.
        assertTrue(shown() instanceof GroupSettingsFragment);
    }

    @Test
    public void aReadOnlyNetworkRefusesNewGroups() {
        // Export, delete and import together give the only network, which the import marks
        // read-only (NetworkFileTest checks that flag).
        int id = manager.createNetwork("Home");
        String data = manager.exportNetwork(id);
        manager.deleteNetwork(id);
        MeshNetwork imported = manager.getNetwork(manager.importNetwork(data));
        start();
        assertTrue(tapText(activity.getString(R.string.add_new_group)));
        // A read-only network refuses the add-group entry with a toast and opens no group form.
        assertEquals(activity.getString(R.string.readonly_operation_not_allowed), ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof NetworkOverviewFragment);
        assertTrue(imported.getGroups().isEmpty());
    }

    @Test
    public void overviewSwitchesGroupsAndNodesAndOpensThem() {
        kitchenWithLamp();
        start();
        View groups = activity.findViewById(R.id.groupOverviewList);
        ListView nodes = activity.findViewById(R.id.networkOverviewList);
        // The overview opens on the groups list, and the Kitchen card shows the turned-off text.
        assertTrue(groups.isShown());
        assertTrue(onScreen(activity.getString(R.string.turned_off)));
        click(R.id.screen_nodes);
        // The two buttons switch which list is visible. Only one list is shown at a time.
        assertTrue(nodes.isShown() && !groups.isShown());
        assertTrue(onScreen("Lamp"));
        click(R.id.screen_groups);
        assertTrue(groups.isShown() && !nodes.isShown());

        assertTrue(tapText("Kitchen"));
        assertTrue(shown() instanceof GroupFragment);
        assertTrue(onScreen("Kitchen"));
        // The lamp has no node name of its own, so the group screen shows its Bluetooth name
        // inside "No name (…)".
        assertTrue(onScreen("No name (Lamp)"));
        assertNotNull(activity.findViewById(R.id.grid_switcher));
        activity.onBackPressed();
        // Runs the back-stack pop before the overview's views are used again.
        idle();

        click(R.id.screen_nodes);
        // The list is looked up again because the earlier reference may belong to the view tree
        // that was replaced on the way back.
        nodes = activity.findViewById(R.id.networkOverviewList);
        nodes.performItemClick(nodes.getChildAt(0), 0, 0);
        idle();
        assertTrue(shown() instanceof NodeFragment);
        assertTrue(onScreen("Lamp"));
    }
}
