/*
 * Tests for app start, back navigation and the offline network jobs: create, edit, validation,
 * provisioner address change, delete, switching the active network and overriding read-only. Most
 * tests create networks through `manager` and then `start()`. The first test builds the activity
 * itself to watch the location permission flow from the first launch. Dialog text is looked up
 * with `onDialog` in the latest dialog, and screen text through the inherited helpers. Each
 * assertion checks both the visible fragment and the `MeshNetwork` data it changes.
 */
package com.alveno.blemesh;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.widget.ListView;

import com.alveno.blemesh.activity.MainActivity;
import com.alveno.blemesh.fragment.NetworkManageFragment;
import com.alveno.blemesh.fragment.NetworkOverviewFragment;
import com.alveno.blemesh.fragment.NetworkSettingsFragment;
import com.alveno.blemesh.fragment.NoNetworkFragment;
import com.alveno.blemeshlib.MeshNetwork;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, back and the offline network jobs, with the rules they rest on. */
public class NetworkJobsTest extends OfflineJobBase {

    /**
     * Searches only the latest dialog's window. This throws if no dialog was ever shown.
     */
    private boolean onDialog(String text) {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null;
    }

    @Test
    public void startShowsDrawerNoNetworkScreenAndAsksForLocation() {
        // Built and set up directly, then idled, so the first-launch location prompt can be
        // observed.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertTrue(onDialog("This app needs location access"));
        // The positive button on the explanation dialog is what triggers the permission request.
        press(BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // 20 is the request code used for the location request.
        assertEquals(20, asked.requestCode);
        // A permission result in the shape Android delivers it, with the permission names and a
        // denied result for coarse location.
        Intent denied = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED});
        // Denied: asked again. Denied with "don't ask again": not asked again, or it would loop.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true);
        // Dispatches the result under the key Activity uses for permission results, so the
        // activity's permission result handler receives the denial.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 20, Activity.RESULT_OK, denied);
        // The variable is reassigned inside the assertion. A new request object means the app
        // asked again while the rationale flag was true.
        assertNotSame(asked, asked = shadowOf(activity).getLastRequestedPermission());
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, false);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 20, Activity.RESULT_OK, denied);
        // With the rationale flag false (denied with "don't ask again"), the last request is still
        // the same object, so the app did not ask again and only showed the toast.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        assertEquals("App can't work without location permissions.", ShadowToast.getTextOfLatestToast());

        // With no network, the toolbar title is the `dialog` string and the no-network screen is
        // shown.
        assertEquals(activity.getString(R.string.dialog), activity.toolbar.getTitle().toString());
        assertTrue(shown() instanceof NoNetworkFragment);
        openDrawer();
        for (int name : new int[]{R.string.network_overview, R.string.unprovisioned, R.string.proxies,
                R.string.menu_info, R.string.menu_disclaimer}) {
            assertTrue(onScreen(activity.getString(name)));
        }
        // Toggling switches the drawer from its menu to the profile list, which holds the two
        // network entries.
        toggleProfiles();
        assertTrue(onScreen("Add network"));
        assertTrue(onScreen("Manage networks"));
    }

    @Test
    public void backClosesTheDrawerAndAsksBeforeDiscardingEdits() {
        manager.createNetwork("Home");
        start();
        openDrawer();
        // Back with the drawer open only closes the drawer and keeps the overview.
        activity.onBackPressed();
        // Lets the drawer finish closing before its state is read.
        settle();
        assertFalse(drawer().isDrawerOpen(Gravity.START));
        assertTrue(shown() instanceof NetworkOverviewFragment);

        menu(R.id.preferences);
        type(R.id.network_name_edit, "Garden");
        // Back after an edit asks first instead of leaving.
        activity.onBackPressed();
        assertTrue(onDialog("Do you really want to discard your changes?"));
        // The negative button keeps the user on the settings screen with the edit.
        press(BUTTON_NEGATIVE);
        assertTrue(shown() instanceof NetworkSettingsFragment);
        activity.onBackPressed();
        // The positive button discards the edit, so the name stays "Home".
        press(BUTTON_POSITIVE);
        assertTrue(shown() instanceof NetworkOverviewFragment);
        assertEquals("Home", manager.getNetworks().get(0).getName());
    }

    @Test
    public void createANetworkFromTheNoNetworkScreen() {
        start();
        click(R.id.create_new_network);
        type(R.id.network_name_edit, "Home");
        type(R.id.network_ttl_edit, "5");
        type(R.id.provisionerAddress, "7");
        // Auto-connect starts off, so one click turns it on, as the assertion below checks.
        click(R.id.autoconnectSwitch);
        pickIcon(R.id.icon, 1);
        click(R.id.confirm);

        assertEquals("Network Home created", ShadowToast.getTextOfLatestToast());
        assertEquals(1, manager.getNetworks().size());
        MeshNetwork network = manager.getNetworks().get(0);
        assertEquals("Home", network.getName());
        assertEquals(5, network.getTTL());
        assertEquals(7, network.getAddress());
        assertTrue(network.autoConnect());
        assertEquals("gmd_home", network.getAppData("ICON"));
        assertTrue(shown() instanceof NetworkOverviewFragment);
        openDrawer();
        assertTrue(onScreen("Home"));
    }

    @Test
    public void outOfRangeTtlOrAddressShowsAToastAndCreatesNothing() {
        manager.createNetwork("Home");
        start();
        tapProfile("Manage networks");
        assertTrue(shown() instanceof NetworkManageFragment);
        menu(R.id.plus);
        type(R.id.network_name_edit, "Garden");
        // Each case is a TTL, an address and the toast expected. TTL cases use a valid address and
        // address cases use a valid TTL, so each row fails on one field only: TTL 128 or an int
        // overflow, address 0 or 256.
        String[][] cases = {{"128", "1", "TTL out of range! (0-127)"}, {"99999999999", "1", "TTL out of range! (0-127)"},
                {"127", "0", "Address out of range! (1-255)"}, {"127", "256", "Address out of range! (1-255)"}};
        for (String[] c : cases) {
            type(R.id.network_ttl_edit, c[0]);
            type(R.id.provisionerAddress, c[1]);
            click(R.id.confirm);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            // A rejected confirm adds no network, so only "Home" remains.
            assertEquals(1, manager.getNetworks().size());
        }
        // TTL 0 and address 255 are the accepted bounds. The new network follows "Home" at index
        // 1.
        type(R.id.network_ttl_edit, "0");
        type(R.id.provisionerAddress, "255");
        click(R.id.confirm);
        MeshNetwork garden = manager.getNetworks().get(1);
        assertEquals(0, garden.getTTL());
        assertEquals(255, garden.getAddress());
    }

    @Test
    public void emptyNameCreatesNothing() {
        start();
        tapProfile("Add network");
        type(R.id.network_ttl_edit, "10");
        type(R.id.provisionerAddress, "1");
        // No name was typed, so confirm creates nothing and stays on the settings screen.
        click(R.id.confirm);
        assertTrue(manager.getNetworks().isEmpty());
        assertTrue(shown() instanceof NetworkSettingsFragment);
    }

    @Test
    public void editANetworkFromTheOverviewMenu() {
        MeshNetwork network = manager.getNetwork(manager.createNetwork("Home"));
        start();
        menu(R.id.preferences);
        type(R.id.network_name_edit, "Garden");
        type(R.id.network_ttl_edit, "9");
        // Auto-connect starts off here as well, so the click turns it on.
        click(R.id.autoconnectSwitch);
        pickIcon(R.id.icon, 2);
        click(R.id.confirm);

        assertEquals("Garden", network.getName());
        assertEquals(9, network.getTTL());
        assertTrue(network.autoConnect());
        assertEquals("gmd_lock", network.getAppData("ICON"));
        assertTrue(shown() instanceof NetworkOverviewFragment);
        openDrawer();
        assertTrue(onScreen("Garden"));
    }

    @Test
    public void aNewProvisionerAddressIsSetOnlyAfterConfirmation() {
        MeshNetwork network = manager.getNetwork(manager.createNetwork("Home"));
        int before = network.getAddress();
        start();
        tapProfile("Manage networks");
        ListView list = activity.findViewById(R.id.elementListView);
        // The first row of the manage list opens the settings of "Home", the only network.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        type(R.id.provisionerAddress, "9");
        // A new provisioner address is not applied on confirm. Confirm opens a dialog, and the
        // address changes only on its positive button.
        click(R.id.confirm);

        assertTrue(onDialog(activity.getString(R.string.modify_provisioner_address_title)));
        assertEquals(before, network.getAddress());
        press(BUTTON_POSITIVE);
        assertEquals(9, network.getAddress());
    }

    @Test
    public void deleteANetworkFromItsSettings() {
        manager.createNetwork("Home");
        start();
        menu(R.id.preferences);
        menu(R.id.delete);
        // Confirming the delete removes the only network, so the no-network screen follows.
        press(BUTTON_POSITIVE);
        assertTrue(manager.getNetworks().isEmpty());
        assertTrue(shown() instanceof NoNetworkFragment);
    }

    @Test
    public void tappingAProfileSwitchesTheActiveNetwork() {
        manager.createNetwork("Home");
        int garden = manager.createNetwork("Garden");
        manager.getNetwork(garden).createGroup("Porch");
        start();
        // "Home" was created first and is the one shown at start, so Garden's group is not on
        // screen yet.
        assertFalse(onScreen("Porch"));
        tapProfile("Garden");
        assertTrue(onScreen("Porch"));
        assertEquals(garden, manager.getActiveNetwork().getID());
        // The switch updates both the manager's active network and the application's
        // `currentMeshNetwork`, which must be the same object.
        assertSame(manager.getNetwork(garden), ((MeshApplication) activity.getApplication()).currentMeshNetwork);
    }

    @Test
    public void overrideReadOnlyOfAnImportedNetwork() {
        int id = manager.createNetwork("Home");
        String data = manager.exportNetwork(id);
        manager.deleteNetwork(id);
        // An imported network is read-only, which is what makes the override button appear.
        MeshNetwork imported = manager.getNetwork(manager.importNetwork(data));
        start();
        menu(R.id.preferences);
        click(R.id.override_readonly);
        assertTrue(onDialog(activity.getString(R.string.override_readonly_warning_title)));
        press(BUTTON_POSITIVE);
        assertFalse(imported.isReadOnly());
        // Once read-only is cleared, the override button is no longer shown.
        assertFalse(activity.findViewById(R.id.override_readonly).isShown());
    }
}
