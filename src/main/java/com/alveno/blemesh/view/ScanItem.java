/*
 * Wraps one scan result, either an unprovisioned device or a mesh proxy, with its type and a
 * signal strength copied from its RSSI at creation. The signal can later be replaced through
 * setScanSignal. Equality follows the wrapped device rather than the signal.
 */
package com.alveno.blemesh.view;

import com.alveno.blemeshlib.network.MeshProxy;
import com.alveno.blemeshlib.network.UnprovisionedDevice;

public class ScanItem {
    /**
     * Public and set by neither constructor, so it stays null until a caller assigns it.
     */
    public String scanName;
    private UnprovisionedDevice unprovisionedDevice;
    private MeshProxy proxy;
    private SCAN_TYPE type;
    private int scanSignal;

    public ScanItem(UnprovisionedDevice unprovisionedDevice) {
        this.unprovisionedDevice = unprovisionedDevice;
        type = SCAN_TYPE.UNPROVISIONED;
        // This is only the initial value; later readings are stored through setScanSignal, not
        // re-read from the device.
        scanSignal = unprovisionedDevice.getRssi();
    }

    public ScanItem(MeshProxy proxy) {
        this.proxy = proxy;
        type = SCAN_TYPE.PROXY;
        scanSignal = proxy.getRssi();
    }

    public UnprovisionedDevice getUnprovisionedDevice() {
        return unprovisionedDevice;
    }

    public MeshProxy getProxy() {
        return proxy;
    }

    public SCAN_TYPE getType() {
        return type;
    }

    public int getScanSignal() {
        return scanSignal;
    }

    public void setScanSignal(int scanSignal) {
        this.scanSignal = scanSignal;
    }

    /**
     * items are equal when they wrap the same unprovisioned device or proxy
     * @param o UnprovisionedDevice | Proxy device
     * @return is same device
     */
    @Override
    public boolean equals(Object o) {
        ScanItem item;
        if (o instanceof ScanItem) {
            if (o == this) return true;
            // Compare by unprovisioned device, else by proxy
            if (unprovisionedDevice != null) {
                item = (ScanItem) o;
                return unprovisionedDevice.equals(item.unprovisionedDevice);

            } else if (proxy != null) {
                item = (ScanItem) o;
                return proxy.equals(item.proxy);
            }
        }

        return super.equals(o);
    }

    public enum SCAN_TYPE {UNPROVISIONED, PROXY}
}
