/*
 * Turns scan results for the mesh provisioning service into UnprovisionedDevice objects and hands
 * each one to the provisioner.
 */
package com.alveno.blemeshlib.network;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshProvisioner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

/**
 * Unprovisioned device scanner.
 */
public class UnprovisionedDeviceScanner extends MeshBleScanner {

    public static final String TAG = UnprovisionedDeviceScanner.class.getSimpleName();

    private MeshProvisioner provisioner;


    public UnprovisionedDeviceScanner(MeshNetwork network, MeshProvisioner provisioner) {
        // Mesh Provisioning Service UUID
        super(network, 0x1827);
        this.provisioner = provisioner;
    }

    @Override
    protected void onScanResult(BluetoothDevice device, byte[] serviceData, int rssi) {
        // Service data must be exactly 18 bytes, a 16-byte UUID followed by 2 bytes of OOB info;
        // any other length is logged and dropped.
        if (serviceData.length != 18) {
            Log.e(TAG, "Unexpected length for provisioning service data: " + serviceData.length);
            return;
        }
        ByteBuffer bb = ByteBuffer.wrap(serviceData).order(ByteOrder.BIG_ENDIAN);
        // Reads two big-endian longs, with the most significant half first.
        UUID uuid = new UUID(bb.getLong(), bb.getLong());
        // Masked so the value reads as unsigned: bytes 0x80 0x00 give 32768 rather than -32768.
        int oobInfo = bb.getShort() & 0xffff;
        provisioner.onUnprovisionedDeviceFound(new UnprovisionedDevice(device, uuid, oobInfo, rssi));
    }
}
