package com.alveno.blemeshlib.network;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.alveno.blemeshlib.MeshLibConfig;
import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * BLE scanner for unprovisioned devices and mesh networks.
 */
@SuppressWarnings("deprecation")
public abstract class MeshBleScanner {

	/**
	 * Runtime permission checks apply only from Android 6 (API 23); older versions grant the
	 * manifest permission at install.
	 */
	private static final boolean runtimePermissions = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);

	protected MeshNetwork network;
	protected Handler handler;
	protected int serviceUUID;
	protected BluetoothAdapter bluetoothAdapter;
	/**
	 * Can switch to false at runtime when the new API fails to start; see onScanFailed.
	 */
	protected boolean useNewScannerApi = MeshLibConfig.BLE_SCAN_USE_NEW_API;
	protected boolean scanning;
	protected Boolean locationServicesRequired;
	public static final String TAG = "MeshBleScanner";

	/**
	 * Posted by startScan(int) to end a timed scan.
	 */
	private Runnable scanTimer = new Runnable() {
		@Override
		public void run() {
			stopScan();
		}
	};

	private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] advData) {
			processAdvData(device, advData, rssi);
		}
	};

	/**
	 * Null when the old API is configured. This field is initialized after useNewScannerApi, so it
	 * reads the configured value.
	 */
	private ScanCallback scanCallbackNewApi = !useNewScannerApi ? null : new ScanCallback() {
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			processAdvData(result.getDevice(), result.getScanRecord().getBytes(), result.getRssi());
		}

		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public void onBatchScanResults(List<ScanResult> results) {
			for (ScanResult result : results)
				processAdvData(result.getDevice(), result.getScanRecord().getBytes(), result.getRssi());
		}

		@Override
		public void onScanFailed(int errorCode) {
			Log.e(TAG, "Failed to start scan with new API (error=" + errorCode + "). Revert to old API.");
			useNewScannerApi = false;
			// scanning is cleared so that startScan(0) reaches the platform start call again. A
			// timer posted by the first startScan(int) stays pending, because a zero duration does
			// not remove it.
			scanning = false;
			startScan(0);
		}
	};

	/**
	 * Create a new Bluetooth LE scanner.
	 * @param network mesh network
	 * @param serviceUUID BLE service UUID to scan for
	 */
	public MeshBleScanner(MeshNetwork network, int serviceUUID) {
		this.network = network;
		this.serviceUUID = serviceUUID;
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Main looper, so the scan timer and the stop it triggers run on the main thread.
		handler = new Handler(Looper.getMainLooper());
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void startScan(BluetoothAdapter.LeScanCallback callback, ScanCallback newApiCallback) {
		if (!useNewScannerApi) {
			bluetoothAdapter.startLeScan(callback);
		} else {
			BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
			// Null while Bluetooth is off; then nothing is started or stopped.
			if (scanner == null)
				return;
			ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
			// No scan filters: every advertisement is delivered and filtered by service UUID in
			// processAdvData.
			scanner.startScan(null, settings, newApiCallback);
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void stopScan(BluetoothAdapter.LeScanCallback callback, ScanCallback newApiCallback) {
		if (!useNewScannerApi) {
			bluetoothAdapter.stopLeScan(callback);
		} else {
			BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
			if (scanner == null)
				return;
			scanner.stopScan(newApiCallback);
		}
	}

	/**
	 * Start Bluetooth LE scan.
	 * @param duration duration to perform the scan for, in milliseconds.
	 *                 Use 0 for non-timeout scan
	 */
	public void startScan(int duration) {
		// Only a timed call replaces a pending timer. A zero duration leaves an earlier timer
		// running, so the scan still stops at that time.
		if (duration != 0)
			handler.removeCallbacks(scanTimer);
		if (!checkScanRequirements())
			return;

		Log.d(TAG, "Start scanning for service " + MeshUtils.hex(serviceUUID, 2, true));

		// Repeat calls while scanning only rearm the timer and do not register the callback twice.
		if (!scanning) {
			scanning = true;
			startScan(scanCallback, scanCallbackNewApi);
		}

		if (duration != 0)
			handler.postDelayed(scanTimer, duration);
	}

	/**
	 * Stop Bluetooth LE scan.
	 */
	public void stopScan() {
		Log.d(TAG, "Stop scanning for service " + MeshUtils.hex(serviceUUID, 2, true));
		// The timer is removed even when no scan runs, so a stale timer cannot fire later.
		handler.removeCallbacks(scanTimer);
		if (!scanning)
			return;
		scanning = false;
		stopScan(scanCallback, scanCallbackNewApi);
	}

	/**
	 * Process advertisement data. If it contains the mesh service data,
	 * a callback {@link #onScanResult(BluetoothDevice, byte[], int)} is invoked.
	 * @param device is a bluetooth device
	 * @param advData is the advertisement data
	 * @param rssi is the Received Signal Strength Indication (RSSI)
	 */
	protected void processAdvData(BluetoothDevice device, byte[] advData, int rssi) {
		byte[] data;
		// Advertisements without the mesh service data are dropped silently.
		if ((data = getMeshServiceData(advData)) != null)
			onScanResult(device, data, rssi);
	}

	/**
	 * Get the mesh service data from an advertisement data.
	 * @param advData is the advertisement data
	 * @return service data, or {@code null} if the service UUID is not listed
	 */
	private byte[] getMeshServiceData(byte[] advData) {
		// Data is returned only if the last 16-bit UUID list seen has serviceUUID as its first
		// entry and a service data field is present. Field order does not matter.
		byte[] data = null;
		boolean match = false;
		ByteBuffer buffer = ByteBuffer.wrap(advData).order(ByteOrder.LITTLE_ENDIAN);
		// Each AD structure is a length byte, a type byte and len-1 payload bytes. Fewer than
		// three bytes left cannot hold a structure with payload.
		while (buffer.remaining() > 2) {
			// Example: bytes 03 03 34 12 give len 3, type 3 and, read little-endian, UUID 0x1234.
			int len = buffer.get() & 255;
			// A zero length marks the padding at the end of the advertisement.
			if (len == 0)
				break;

			int gapType = buffer.get() & 255;
			// len now counts only the payload. Each case subtracts what it reads, so the remainder
			// is skipped below.
			len--;

			switch (gapType) {
				// 16-bit service UUID lists (incomplete / complete)
				case 2:
				case 3:
					// Only the first UUID of the list is compared; the rest is skipped.
					if (len >= 2 && buffer.remaining() >= 2) {
						int uuidShort = (buffer.getShort() & 0xffff);
						match = uuidShort == serviceUUID;
						len -= 2;
					}
					break;
				// 16-bit UUID service data
				case 22:
					if (len >= 2 && buffer.remaining() >= 2) {
						int uuidShort = (buffer.getShort() & 0xffff);
						len -= 2;
						if (uuidShort != serviceUUID)
							break;
					}
					// The payload after the UUID is the service data passed to onScanResult.
					if (len <= buffer.remaining()) {
						data = new byte[len];
						buffer.get(data);
						len = 0;
					}
					break;
				// Flags
				case 1:
					if (len >= 1 && buffer.remaining() >= 1) {
						int flags = buffer.get() & 2;
						len--;
					}
					break;
			}

			// A length running past the buffer ends parsing instead of throwing.
			if (len > buffer.remaining())
				break;
			buffer.position(buffer.position() + len);
		}
		return match ? data : null;
	}

	/**
	 * Check whether all requirements for a Bluetooth LE scan have been met:
	 * <li>Bluetooth is enabled.</li>
	 * <li>The application has the required permission to perform a Bluetooth LE scan. This requires checking permissions at runtime Android 6+.</li>
	 * The location services state is also checked, but does not affect the result.
	 * @return {@code true} if all scan requirements are met, {@code false} otherwise
	 */
	protected boolean checkScanRequirements() {
		if (!bluetoothAdapter.isEnabled()) {
			Log.e(TAG, "Bluetooth not enabled");
			return false;
		}

		if (runtimePermissions) {
			if (network.getContext().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				Log.e(TAG, "Missing location permission");
				return false;
			}
		}

		// The result is only logged by that method; a disabled location service does not block the
		// scan.
		checkLocationServices();

		return true;
	}

	/**
	 * Check if the location services requirement for Bluetooth LE scans is enabled.<br><br>
	 * The requirement setting is read from the system Bluetooth package and cached.
	 * If it can't be read, location services are considered required.
	 * @return {@code true} if location services are enabled or not needed, {@code false} otherwise
	 */
	private boolean checkLocationServices() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return true;

		// Read once per scanner and cached. It is set to true first, so any failure to read the
		// setting leaves location services required.
		if (locationServicesRequired == null) {
			locationServicesRequired = true;

			try {
				// The location services requirement resides on the package "com.android.bluetooth".
				Resources bluetoothRes = network.getContext().getPackageManager().getResourcesForApplication("com.android.bluetooth");
				// getIdentifier returns 0 when the resource is absent, and getBoolean then throws
				// Resources.NotFoundException, caught below.
				final int strict_location_check = bluetoothRes.getIdentifier("strict_location_check", "bool", "com.android.bluetooth");
				locationServicesRequired = bluetoothRes.getBoolean(strict_location_check);
			} catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
				Log.e(TAG, "Failed to read location services requirement setting", e);
			}

			Log.d(TAG, "Location services requirement setting: " + locationServicesRequired);
		}

		if (!locationServicesRequired)
			return true;

		// A missing setting is treated as off.
		int mode = Settings.Secure.getInt(network.getContext().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);

		if (mode == Settings.Secure.LOCATION_MODE_OFF) {
			Log.d(TAG, "Location services disabled");
			return false;
		}

		return true;
	}

	/**
	 * Process a mesh advertising packet.
	 * @param device is a bluetooth device
	 * @param data is the mesh service data
	 * @param rssi is the Received Signal Strength Indication (RSSI)
	 */
	protected abstract void onScanResult(BluetoothDevice device, byte[] data, int rssi);

}
