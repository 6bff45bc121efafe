package com.alveno.blemesh;

import static com.alveno.blemesh.standin.MeshNodeStandIn.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.alveno.blemesh.standin.MeshNodeStandIn;
import com.alveno.blemeshlib.MeshManager;
import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshProvisioner;
import com.alveno.blemeshlib.model.generic.GenericOnOffServerModel;
import com.alveno.blemeshlib.network.MeshProxy;
import com.alveno.blemeshlib.network.UnprovisionedDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.UUID;

/** A device through the library as the app drives it: scan, provision, proxy, composition, on/off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MeshNodeEndToEndTest {

    @Test
    public void provisionConnectAndSwitchOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MeshManager manager = new MeshManager(app);
        MeshNetwork network = manager.getNetwork(manager.createNetwork("Home"));
        MeshNodeStandIn lamp = new MeshNodeStandIn("Lamp", UUID.randomUUID(), new int[] {0x1000, 0x1002});
        lamp.bringIntoRange();

        ArrayList<UnprovisionedDevice> devices = new ArrayList<>();
        network.getProvisioner().scanForUnprovisionedDevices(10000, devices::add);
        assertTrue(runUntil(() -> !devices.isEmpty(), 5000));
        assertEquals("Lamp", devices.get(0).getName());

        MeshNode[] provisioned = new MeshNode[1];
        network.getProvisioner().provision(devices.get(0), new MeshProvisioner.Callback() {
            @Override public void onProgressUpdate(int state) { }
            @Override public void onUserActionRequired(MeshProvisioner.UserAction action) { }
            @Override public void onSuccess(MeshNode node) { provisioned[0] = node; }
            @Override public void onFailure(int error) { }
        });
        assertTrue(runUntil(() -> provisioned[0] != null, 20000));
        MeshNode node = provisioned[0];
        assertEquals(node.getAddress(), lamp.getAddress());

        ArrayList<MeshProxy> proxies = new ArrayList<>();
        network.scanForProxies(10000, proxies::add);
        assertTrue(runUntil(() -> !proxies.isEmpty(), 5000));
        network.connectToProxy(proxies.get(0));
        assertTrue(runUntil(() -> network.isConnected() && network.getProxy().getNode() == node, 5000));

        node.readComposition();
        assertTrue(runUntil(() -> node.getElements().size() == 1, 5000));
        assertEquals(2, node.getElements().get(0).getModels().size());

        GenericOnOffServerModel onOff = (GenericOnOffServerModel) node.getElements().get(0).getModel(0x1000);
        onOff.writeState(true);
        assertTrue(runUntil(onOff::isOn, 5000));
        assertTrue(lamp.isOn(0));
    }
}
