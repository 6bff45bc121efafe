package com.alveno.blemeshlib;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.network.UnprovisionedDevice;
import com.alveno.blemeshlib.security.DevKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.UUID;

/** Library paths: storage round trip, heartbeat reception, OOB public key input. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraryTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final MeshManager manager = new MeshManager(app);
    private final MeshNetwork network = manager.getNetwork(manager.createNetwork("Home"));

    private UnprovisionedDevice device() {
        return new UnprovisionedDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"),
                UUID.randomUUID(), 0, -50);
    }

    @Test
    public void networkSurvivesManagerRestart() {
        int group = network.createGroup("Kitchen");
        MeshNetwork restored = new MeshManager(app).getActiveNetwork();
        assertEquals("Home", restored.getName());
        assertArrayEquals(network.getPrimaryNetKey().getKey(), restored.getPrimaryNetKey().getKey());
        assertEquals("Kitchen", restored.getGroup(group).getName());
    }

    @Test
    public void receivedHeartbeatIsBroadcast() {
        network.onNodeProvisioned(new MeshNode(network, device(), 0x0100, new DevKey(new byte[16]), network.getPrimaryNetKey()));
        final ArrayList<Integer> nodes = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                nodes.add(intent.getIntExtra("node", 0));
            }
        }, new IntentFilter(MeshLibEvent.HEARTBEAT_RECEIVED));
        // As the node sends it: unsegmented control PDU, opcode 10, InitTTL 5, features 3.
        MeshPDU sent = new MeshPDU();
        sent.setNetKey(network.getPrimaryNetKey());
        sent.setNid(network.getPrimaryNetKey().getId());
        sent.setIvIndex(network.getIvIndex());
        sent.setControl(true);
        sent.setTTL(5);
        sent.setSeq(1);
        sent.setSrc(0x0100);
        sent.setDst(network.getPrimaryAddress());
        sent.setLowerTransportPDU(new byte[]{0x0A, 0x05, 0x00, 0x03});
        sent.networkEncrypt();
        sent.obfuscate();
        sent.packNetworkPDU();
        network.getNetworkLayer().processPDU(new MeshPDU(network, sent.getNetworkPDU()));
        shadowOf(getMainLooper()).idle();
        assertEquals("[256]", nodes.toString());
    }

    @Test
    public void nonHexOobPublicKeyFailsProvisioning() {
        final ArrayList<Integer> errors = new ArrayList<>();
        UnprovisionedDevice device = device();
        device.setPublicKeyXY(new String(new char[128]).replace('\0', 'z'));
        MeshProvisioner provisioner = network.getProvisioner();
        provisioner.provision(device, new MeshProvisioner.Callback() {
            @Override public void onProgressUpdate(int state) {}
            @Override public void onUserActionRequired(MeshProvisioner.UserAction action) {}
            @Override public void onSuccess(MeshNode node) {}
            @Override public void onFailure(int error) {
                errors.add(error);
            }
        });
        // The PB-GATT bearer's events: ready, device capabilities offering an OOB public key,
        // Start sent.
        provisioner.onPbGattReady();
        provisioner.onProvisioningPDU(new byte[]{0x01, 1, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0});
        provisioner.onTransmissionComplete();
        shadowOf(getMainLooper()).idle();
        assertEquals("[" + MeshProvisioner.ERROR_KEY_EXCHANGE + "]", errors.toString());
    }
}
