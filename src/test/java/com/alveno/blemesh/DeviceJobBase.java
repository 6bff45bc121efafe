package com.alveno.blemesh;

import static android.os.Looper.getMainLooper;
import static com.alveno.blemesh.standin.MeshNodeStandIn.runUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.widget.ListView;

import com.alveno.blemesh.standin.MeshNodeStandIn;
import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshNode;

import java.time.Duration;
import java.util.UUID;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/** Device jobs: a lamp in range, provisioned and connected through the app's screens. */
public abstract class DeviceJobBase extends OfflineJobBase {

    /** Elements {OnOff, Level} and {Light HSL}, in range of the phone. */
    protected MeshNodeStandIn lamp;
    protected final UUID lampUuid = UUID.randomUUID();

    @Before
    public void lampInRange() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        lamp = new MeshNodeStandIn("Lamp", lampUuid, new int[]{0x1000, 0x1002}, new int[]{0x1307});
        lamp.bringIntoRange();
    }

    protected MeshNetwork network() {
        return manager.getActiveNetwork();
    }

    /** Opens a drawer entry by its text. */
    protected void drawerTo(int name) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        openDrawer();
        assertTrue(tap(activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view), activity.getString(name)));
    }

    /** Waits for a row showing the text in the list of the screen and taps it. */
    protected void tapRow(int list, String text) {
        ListView view = activity.findViewById(list);
        assertTrue(text, runUntil(() -> find(view, text) != null, 5000));
        for (int i = 0; i < view.getChildCount(); i++) {
            if (find(view.getChildAt(i), text) != null) {
                view.performItemClick(view.getChildAt(i), view.getFirstVisiblePosition() + i, 0);
                idle();
                return;
            }
        }
    }

    /** Waits for an app dialog with the title and returns it. */
    protected static AlertDialog dialog(String title) {
        assertTrue(title, runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString()), 20000));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Starts the app on a network and opens the lamp's row on the Unprovisioned screen. */
    protected void startAndTapLamp() {
        manager.createNetwork("Home");
        start();
        drawerTo(R.string.unprovisioned);
        tapRow(R.id.unprovisionedDevicesList, "Lamp");
    }

    /** Connects through the Proxies screen: taps the lamp's row and waits for the connection. */
    protected void connectProxy() {
        drawerTo(R.string.proxies);
        tapRow(R.id.proxyList, "Lamp");
        assertTrue(runUntil(() -> network().isConnected(), 5000));
    }

    /**
     * Provisions the lamp through the screens (success dialog "Go to overview"), connects to it as
     * the proxy and opens it from the overview, which reads its composition; returns its node, with
     * the node screen shown.
     */
    protected MeshNode provisionAndConnect() {
        startAndTapLamp();
        dialog("Success");
        press(DialogInterface.BUTTON_POSITIVE);
        connectProxy();
        drawerTo(R.string.network_overview);
        tapRow(R.id.networkOverviewList, "Lamp");
        MeshNode node = network().getNode(lamp.getAddress());
        assertTrue(runUntil(() -> node.getElements().size() == 2, 10000));
        return node;
    }
}
