/*
 * Finds Bluetooth mesh proxies by reading the service data of advertisements for the Mesh Proxy
 * Service, which the MeshBleScanner base class passes to onScanResult. Matching proxies are
 * reported to the network through onProxyFound. Background scanning has two paths. With the newer
 * scanner API it runs one continuous low-power scan, which on Android N and later is stopped and
 * restarted every 60 seconds. With the older API it runs a 2 s scan followed by an 8 s pause,
 * again and again. If the scan requirements fail, a retry is scheduled 10 s later, and if a
 * new-API scan fails to start, scanning falls back to the older API.
 */
package com.alveno.blemeshlib.network;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.util.Log;

import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.security.NetKey;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * Scanner for Bluetooth mesh proxy announcements. Scans for BLE services
 * that advertise data with the Mesh Proxy Service UUID.
 */
public class ProxyScanner extends MeshBleScanner {
    public static final String TAG = "ProxyScanner"; //!< Tag used in log

    private static final int SCAN_DURATION = 2000;    //!< Background scanning duration.
    private static final int NEXT_SCAN_DELAY = 8000;  //!< Delay for starting next background scan.

    private boolean backgroundScan;       //!< Indicates if background scanning is enabled
    private boolean backgroundScanActive; //!< Indicated if background scanning is taking place

    /**
     * A non-null key selects network ID announcements; a null key selects node identity
     * announcements, and each mode ignores the other type.
     */
    private NetKey netKey; //!< Target network key


    /**
     * A proxy scanner that reports announced proxies of the given network key
     * (or node identity proxies, if no network key is given) to the network
     */
    public ProxyScanner(MeshNetwork network, NetKey netKey) {
        super(network, 0x1828); // Mesh Proxy Service UUID
        this.netKey = netKey;
    }

    @Override
    protected void onScanResult(BluetoothDevice device, byte[] data, int rssi) {
        ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        // Data of one byte or less yields -1, so a lone type byte or empty data falls to the
        // default case and is only logged.
        int proxyType = data.length > 1 ? (buf.get() & 0xFF) : -1;
        switch (proxyType) {
            case 0: // Network ID
                if (netKey == null) break;
                // The data must be exactly 9 bytes; getLong then reads the 8 network ID bytes
                // big-endian and compares them with the key's numeric network ID. An announcement
                // whose ID does not match is ignored without a log.
                if (data.length != 1 + 8) { // 1 byte for proxy type, 8 bytes for network ID
                    Log.e(TAG, "Unexpected length for proxy service data (network ID): " + data.length);
                    return;
                }
                if (buf.getLong() == netKey.getNumNetworkID()) {
                    MeshProxy proxy = new MeshProxy(netKey, device, rssi);
                    network.onProxyFound(proxy);
                }
                break;
            case 1: // Node identity
                if (netKey != null) break;
                if (data.length != 1 + 16) { // 1 byte for proxy type, 16 bytes for node identity data (8 hash + 8 random)
                    Log.e(TAG, "Unexpected length for proxy service data (node identity): " + data.length);
                    return;
                }
                // Hash is read before random, but MeshProxy receives them in the order random,
                // hash.
                byte[] hash = new byte[8], random = new byte[8];
                buf.get(hash);
                buf.get(random);
                MeshProxy proxy = new MeshProxy(random, hash, device, rssi);
                network.onProxyFound(proxy);
                break;
            default:
                Log.e(TAG, "Unknown identification type in proxy service data: " + proxyType);
        }
    }

    /* --- Background scanning --- */

    /**
     * Starts background scanning for advertising packets with Bluetooth mesh proxy service UUID
     */
    @TargetApi(21)
    public void startBackgroundScan() {
        // Cancelling a pending retry first means that a direct call made while a retry is queued
        // does not start a second attempt later.
        handler.removeCallbacks(backgroundScanRetryTimer);
        if (backgroundScan) return;
        backgroundScan = true;
        Log.d(TAG, "Start background proxy scan");
        if (!checkScanRequirements()) {
            handler.postDelayed(backgroundScanRetryTimer, 10000);
            // The flag is cleared so that the retry 10 s later gets past the backgroundScan guard.
            backgroundScan = false;
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && useNewScannerApi)
            handler.postDelayed(backgroundScanRestartTimer, 60000);
        if (useNewScannerApi) {
            BluetoothLeScanner sc = bluetoothAdapter.getBluetoothLeScanner();
            if (sc == null) return;
            ScanSettings ss = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).build();
            sc.startScan(null, ss, backgroundScanCallbackNewApi);
        } else {
            // Clearing the flag makes the first run of the timer start a scan rather than stop
            // one.
            backgroundScanActive = false;
            backgroundScanTimer.run();
        }
    }

    /**
     * Stops the ongoing background scanning operation
     */
    public void stopBackgroundScan() {
        handler.removeCallbacks(backgroundScanRetryTimer);
        if (!backgroundScan) return;
        backgroundScan = false;
        Log.d(TAG, "Stop background proxy scan");
        handler.removeCallbacks(backgroundScanTimer);
        handler.removeCallbacks(backgroundScanRestartTimer);
        backgroundScanActive = false;
        // When the adapter is off, the flags and timers are still reset, but no stop call is sent
        // to the scanner.
        if (!bluetoothAdapter.isEnabled()) return;
        stopScan(backgroundScanCallback, backgroundScanCallbackNewApi);
    }

    private Runnable backgroundScanTimer = new Runnable() {
        @Override
        public void run() {
            // Removing its own callbacks keeps one cycle pending when startBackgroundScan calls
            // run directly. For example, a scan starts at 0 ms, stops at 2000 ms and starts again
            // at 10000 ms.
            handler.removeCallbacks(backgroundScanTimer);
            if (!backgroundScanActive) {
                backgroundScanActive = true;
                startScan(backgroundScanCallback, backgroundScanCallbackNewApi);
                handler.postDelayed(this, SCAN_DURATION);
            } else {
                backgroundScanActive = false;
                stopScan(backgroundScanCallback, backgroundScanCallbackNewApi);
                handler.postDelayed(this, NEXT_SCAN_DELAY);
            }
        }
    };

    @TargetApi(21)
    private Runnable backgroundScanRestartTimer = new Runnable() {
        @Override
        public void run() {
            // The next restart is posted before the null check, so a missing scanner skips only
            // this round and the 60 s cycle goes on.
            handler.postDelayed(this, 60000);
            BluetoothLeScanner sc = bluetoothAdapter.getBluetoothLeScanner();
            if (sc == null) return;
            ScanSettings ss = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).build();
            sc.stopScan(backgroundScanCallbackNewApi);
            sc.startScan(null, ss, backgroundScanCallbackNewApi);
        }
    };

    private Runnable backgroundScanRetryTimer = new Runnable() {
        @Override
        public void run() {
            startBackgroundScan();
        }
    };

    private BluetoothAdapter.LeScanCallback backgroundScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            processAdvData(device, scanRecord, rssi);
        }
    };

    @TargetApi(21)
    private ScanCallback backgroundScanCallbackNewApi = !useNewScannerApi ? null : new ScanCallback() {
        @Override
        public void onScanFailed(int errorCode) {
            Log.e(TAG, "Failed to start scan with new API (error=" + errorCode + "). Revert to old API.");
            // Switching the flag and clearing backgroundScan lets the call to startBackgroundScan
            // pass its guard and take the old-API timer path, with no 60 s restarts.
            useNewScannerApi = false;
            handler.removeCallbacks(backgroundScanRestartTimer);
            backgroundScan = false;
            startBackgroundScan();
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            processAdvData(result.getDevice(), result.getScanRecord().getBytes(), result.getRssi());
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results)
                processAdvData(result.getDevice(), result.getScanRecord().getBytes(), result.getRssi());
        }
    };
}
