/*
 * Holds what a scan found about a device waiting to be provisioned: the Bluetooth device, its
 * UUID, its OOB info and its signal strength, plus a public key string that can be set later.
 */
package com.alveno.blemeshlib.network;

import android.bluetooth.BluetoothDevice;

import java.util.UUID;

/**
 * Unprovisioned device information.
 */
public class UnprovisionedDevice {

    private BluetoothDevice device;
    private String address;
    private String name;
    private UUID uuid;
    private int oobInfo;

    private int rssi;
    /**
     * Null until setPublicKeyXY is called.
     */
    private String publicKeyXY;


    public UnprovisionedDevice(BluetoothDevice device, UUID uuid, int oobInfo, int rssi) {
        this.device = device;
        // Address and name are read once here, so later changes on the device object are not
        // reflected; device must be non-null.
        address = device.getAddress();
        name = device.getName();
        this.uuid = uuid;
        this.oobInfo = oobInfo;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public UUID getUUID() {
        return uuid;
    }

    public int getOobInfo() {
        return oobInfo;
    }

    public int getRssi() {
        return rssi;
    }

    public String getPublicKeyXY() {
        return publicKeyXY;
    }

    public void setPublicKeyXY(String publicKeyXY) {
        this.publicKeyXY = publicKeyXY;
    }

    @Override
    public boolean equals(Object other) {
        // Two entries are equal when they wrap equal Bluetooth devices, whatever their UUID, OOB
        // info or RSSI.
        return (other instanceof UnprovisionedDevice ? device.equals(((UnprovisionedDevice)other).device)
                : super.equals(other));
    }
}
