package com.alveno.blemesh;

import static com.alveno.blemesh.standin.MeshNodeStandIn.runFor;
import static com.alveno.blemesh.standin.MeshNodeStandIn.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alveno.blemesh.global.Utils;
import com.alveno.blemeshlib.MeshGroup;
import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.message.light.LightHslStatus;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.model.generic.GenericOnOffServerModel;
import com.alveno.blemeshlib.model.light.LightHslServerModel;
import com.alveno.blemeshlib.state.HSL;
import com.alveno.blemeshlib.state.HeartbeatDstAddress;
import com.alveno.blemeshlib.state.HeartbeatPublication;
import com.alveno.blemeshlib.state.PublishAddress;
import com.alveno.blemeshlib.state.PublishConfig;
import com.alveno.blemeshlib.state.Subscription;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The OnOff, Level and HSL tiles, and statuses reaching the screens. */
public class TileJobsTest extends DeviceJobBase {

    private MeshNode node;

    private MeshModel model(int element, int id) {
        return node.getElements().get(element).getModel(id);
    }

    /** Waits for a view of the shown screen (tiles come with the composition) and returns it. */
    private <T extends View> T tile(int id) {
        assertTrue(runUntil(() -> shown().getView().findViewById(id) != null, 5000));
        return shown().getView().findViewById(id);
    }

    /** The colour tile, on the second element's card, scrolled into view. */
    private View colourTile() {
        ((RecyclerView) activity.findViewById(R.id.nodeRecyclerView)).scrollToPosition(1);
        idle();
        return shown().getView().findViewById(R.id.grid_color);
    }

    /** The text of a view of the shown screen, after the screen had time to redraw. */
    private String text(int id) {
        idle();
        return ((TextView) shown().getView().findViewById(id)).getText().toString();
    }

    @Test
    public void onOffTileSwitchesTheLampOnTheGroupAndElementCards() {
        node = provisionAndConnect();
        MeshGroup group = network().getGroup(network().createGroup("Kitchen"));
        model(0, 0x1000).subscribe(new Subscription(group));
        assertTrue(runUntil(() -> !lamp.getSubscriptions(0, 0x1000).isEmpty(), 10000));
        // The group card's switch writes to the group the lamp subscribes to, on and then off again.
        drawerTo(R.string.network_overview);
        click(R.id.screen_groups);
        tile(R.id.grid_switcher).performClick();
        assertEquals("On", ((TextView) shown().getView().findViewById(R.id.grid_switch_text)).getText().toString());
        assertTrue(runUntil(() -> lamp.isOn(0), 5000));
        assertTrue(runUntil(() -> ((GenericOnOffServerModel) model(0, 0x1000)).getState() == 1, 5000)); // the lamp's status
        assertEquals("On", text(R.id.grid_switch_text));
        tile(R.id.grid_switcher).performClick();
        assertTrue(runUntil(() -> !lamp.isOn(0), 5000));
        assertEquals("Off", text(R.id.grid_switch_text));
        click(R.id.screen_nodes);
        tapRow(R.id.networkOverviewList, "Lamp");
        // The element card reads the state on open and follows the status of its own writes.
        assertTrue(runUntil(() -> "Off".equals(text(R.id.grid_switch_text)), 5000));
        tile(R.id.grid_switcher).performClick();
        assertTrue(runUntil(() -> lamp.isOn(0), 5000));
        assertTrue(runUntil(() -> "On".equals(text(R.id.grid_switch_text)), 5000));
    }

    @Test
    public void levelTileWritesThePickedPercentage() {
        node = provisionAndConnect();
        // Cancel writes nothing.
        tile(R.id.level_circle).performClick();
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.levelSeekBar)).setProgress(70);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertFalse(runUntil(() -> lamp.getLevel(0) != 0, 1000));
        tile(R.id.level_circle).performClick();
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.levelSeekBar)).setProgress(40);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(runUntil(() -> lamp.getLevel(0) == (int) (40 * 0xffff / 100f) - 32768, 5000));
        assertTrue(runUntil(() -> "40".equals(text(R.id.level_text)), 5000));
    }

    @Test
    public void hslTileWritesThePickedColour() {
        node = provisionAndConnect();
        View[] tile = new View[1];
        assertTrue(runUntil(() -> (tile[0] = colourTile()) != null, 5000));
        tile[0].performClick();
        ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((SeekBar) popup.getChildAt(2)).setProgress(120);   // hue
        ((SeekBar) popup.getChildAt(3)).setProgress(100);   // saturation
        ((SeekBar) popup.getChildAt(4)).setProgress(100);   // value: pure green
        assertTrue(tap(popup, "Choose"));
        assertTrue(runUntil(() -> Utils.HSLToColor(lamp.getHsl(1)) == 0xFF00FF00, 5000));
        assertTrue(runUntil(() -> {
            View shownTile = colourTile(); // once: a redraw between two looks may drop the card
            return shownTile != null && ((GradientDrawable) shownTile.getBackground()).getColor().getDefaultColor() == 0xFF00FF00;
        }, 5000));
    }

    @Test
    public void statusesFromTheLampReachTheScreens() {
        ShadowLog.clear();
        node = provisionAndConnect();
        // The lamp publishes its changes to the phone: the node screen's tiles follow.
        model(0, 0x1000).publish(new PublishAddress(network().getAddress()), new PublishConfig());
        model(0, 0x1002).publish(new PublishAddress(network().getAddress()), new PublishConfig());
        assertTrue(runUntil(() -> lamp.getPublication(0, 0x1002) != null, 10000));
        lamp.setOn(0, true);
        lamp.setLevel(0, 32767);
        assertTrue(runUntil(() -> "On".equals(text(R.id.grid_switch_text)) && "100".equals(text(R.id.level_text)), 5000));
        // An HSL status with a remaining time tells the model that a change is in progress.
        LightHslStatus changing = new LightHslStatus(new HSL(1, 2, 3), 1000);
        changing.setSrc(node.getAddress() + 1);
        network().getLightHslClient().onLightHslStatus(changing);
        assertTrue(((LightHslServerModel) model(1, 0x1307)).changingHSL());
        // Heartbeats the lamp sends to the phone are received.
        node.writeHeartbeatPublication(new HeartbeatPublication(new HeartbeatDstAddress(network().getAddress()),
                network().getNetKeys().get(0), 1, 1, 5, false));
        runFor(3000);
        assertTrue(logged("On Node (Address:" + node.getAddress() + ") Heartbeat received."));
        // A group screen shows the lamp once it publishes to the group.
        MeshGroup group = network().getGroup(network().createGroup("Hall"));
        drawerTo(R.string.network_overview);
        click(R.id.screen_groups);
        assertTrue(tap(shown().getView(), "Hall"));
        model(0, 0x1000).publish(new PublishAddress(group), new PublishConfig(group));
        assertTrue(runUntil(() -> logged("Model (Address:0): Model (ID:0) publication status changed at group (Address:"
                + group.getAddress() + ")"), 10000));
        assertTrue(onScreen("No name (Lamp)"));
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(l -> text.equals(l.msg));
    }
}
