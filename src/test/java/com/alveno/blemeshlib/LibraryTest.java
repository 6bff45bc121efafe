/*
 * Checks two library paths on a manager and a "Home" network built fresh for each test instance. A
 * second manager made on the same application must read back the active network with its name,
 * primary net key and group. A device whose OOB public key is not hex must fail provisioning with
 * a key-exchange error, which reaches the test through the callback. The provisioner is driven by
 * calling its bearer event methods directly, in the order a bearer would, and the main looper is
 * then idled so that pending work runs before the check.
 */
package com.alveno.blemeshlib;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.alveno.blemeshlib.network.UnprovisionedDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.UUID;

/** Library paths: storage round trip, OOB public key input. */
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
        // A new manager on the same application must restore the network, including the group
        // created just above.
        MeshNetwork restored = new MeshManager(app).getActiveNetwork();
        assertEquals("Home", restored.getName());
        assertArrayEquals(network.getPrimaryNetKey().getKey(), restored.getPrimaryNetKey().getKey());
        assertEquals("Kitchen", restored.getGroup(group).getName());
    }

    @Test
    public void nonHexOobPublicKeyFailsProvisioning() {
        final ArrayList<Integer> errors = new ArrayList<>();
        UnprovisionedDevice device = device();
        // 128 characters, as many as two 32-byte coordinates take in hex, but none of them a hex
        // digit.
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
        // Runs the main looper's pending work first, so that a failure delivered through it is
        // counted.
        shadowOf(getMainLooper()).idle();
        // Comparing the list's text demands exactly one error and no others, e.g. "[" + code +
        // "]".
        assertEquals("[" + MeshProvisioner.ERROR_KEY_EXCHANGE + "]", errors.toString());
    }
}
