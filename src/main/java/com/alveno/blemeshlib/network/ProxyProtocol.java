package com.alveno.blemeshlib.network;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.alveno.blemeshlib.MeshLibConfig;
import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshProfile;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.UUID;

/**
 * Proxy protocol via GATT
 */
abstract public class ProxyProtocol {

    /**
     * Tag used in log
     */
    public static final String TAG = "ProxyProtocol";

    /**
     * States are ordered: DISCONNECTED, then CONNECTING, then CONNECTED after the link is up, then
     * READY after data-out notifications are enabled. Only READY allows writes to data-in.
     */
    public static final int DISCONNECTED = 0; //!< state: disconnected
    public static final int CONNECTING = 1;   //!< state: connecting to proxy
    public static final int CONNECTED = 2;    //!< state: connected to proxy
    public static final int READY = 3;        //!< state: connected + notifications on

    /**
     * Reference to mesh network
     */
    protected MeshNetwork network;
    /**
     * Bluetooth device to connect
     */
    protected BluetoothDevice device;
    /**
     * Service UUID to connect to
     */
    protected UUID serviceUUID;
    /**
     * UUID of data-in GATT characteristic
     */
    protected UUID dataInUUID;
    /**
     * UUID of data-out GATT characteristic
     */
    protected UUID dataOutUUID;
    /**
     * Optimal MTU to set
     */
    protected int optimalMtu;

    /**
     * Bluetooth GATT object
     */
    protected BluetoothGatt gatt;
    /**
     * Connection events handler
     */
    protected Handler connectionHandler;
    /**
     * Operations handler
     */
    protected Handler operationHandler;
    /**
     * Timers handler
     */
    protected Handler handler;
    /**
     * Bluetooth service
     */
    protected BluetoothGattService service;
    /**
     * GATT data-in characteristic
     */
    protected BluetoothGattCharacteristic dataIn;
    /**
     * GATT data-out characteristic
     */
    protected BluetoothGattCharacteristic dataOut;
    /**
     * Client configuration descriptor for GATT data-out characteristic
     */
    protected BluetoothGattDescriptor dataOutCCC;
    /**
     * String prefix for log messages
     */
    protected String logPrefix;
    /**
     * Current proxy state
     */
    protected int state = DISCONNECTED;
    /**
     * Transmission queue
     */
    protected ArrayDeque<byte[]> txQueue = new ArrayDeque<>();
    /**
     * Indicates that a write is pending
     */
    protected boolean writePending = false;

    /**
     * 23 is the minimum ATT MTU in BLE. It holds until onMtuChanged reports a negotiated value.
     */
    private static final int DEFAULT_MTU = 23;

    /**
     * Current MTU size
     */
    protected int mtu = DEFAULT_MTU;

    /**
     * Current SAR transfer state
     */
    protected int sarState = SAR_DONE;
    /**
     * Reassembled message
     */
    protected byte[] sarMessage;

    /**
     * Receive-side reassembly states. SAR_IN_PROGRESS is set after a first segment and SAR_SEGMENT
     * after a continuation. Both accept further continuation or last segments.
     */
    private static final int SAR_DONE = 0;        //!< SAR transfer is complete
    private static final int SAR_IN_PROGRESS = 1; //!< SAR transfer is in progress
    private static final int SAR_SEGMENT = 2;     //!< SAR segment

    // SAR field values of the proxy PDU header
    private static final int SAR_COMPLETE = 0;
    private static final int SAR_FIRST = 1;
    private static final int SAR_CONTINUATION = 2;
    private static final int SAR_LAST = 3;

    // Message type field values of the proxy PDU header
    private static final int PROXY_NETWORK_PDU = 0;
    private static final int PROXY_MESH_BEACON = 1;
    private static final int PROXY_CONFIGURATION = 2;
    private static final int PROXY_PROVISIONING_PDU = 3;

    /**
     * Constructor of ProxyProtocol
     */
    public ProxyProtocol(MeshNetwork network, BluetoothDevice device, UUID serviceUUID, UUID inUUID, UUID outUUID, int optimalMtu) {
        this.network = network;
        this.device = device;
        this.serviceUUID = serviceUUID;
        this.dataInUUID = inUUID;
        this.dataOutUUID = outUUID;
        this.optimalMtu = optimalMtu;
        // All three handlers start as the network main handler. Only the connection and operation
        // handlers can be replaced later, and the SAR timer always runs on the main handler.
        connectionHandler = operationHandler = handler = network.getMainHandler();
        logPrefix = "[" + device.getAddress() + "] ";
    }

    /**
     * Sets the connection handler
     *
     * @param h Handler
     */
    public void setConnectionHandler(Handler h) {
        connectionHandler = h;
    }

    /**
     * Sets the operation handler
     *
     * @param h Handler
     */
    public void setOperationHandler(Handler h) {
        operationHandler = h;
    }

    /**
     * Checks if the current thread is the operation handler
     *
     * @return TRUE if this the operation handler's thread
     */
    public boolean usingOperationHandler() {
        // sendMessage uses this to decide whether to run directly or re-post itself to the
        // operation handler's thread.
        return Thread.currentThread() == operationHandler.getLooper().getThread();
    }

    /**
     * Connects to the proxy server
     */
    public void connect() {
        Log.d(TAG, logPrefix + "Connect");
        if (state != DISCONNECTED) return;
        state = CONNECTING;
        // Before API 23 connectGatt has no transport parameter. From API 23 on, LE transport is
        // requested explicitly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) gatt = device.connectGatt(network.getContext(), false, bluetoothGattCallback);
        else gatt = device.connectGatt(network.getContext(), false, bluetoothGattCallback, BluetoothDevice.TRANSPORT_LE);
    }

    /**
     * Disconnects from the proxy server
     */
    public void disconnect() {
        Log.d(TAG, logPrefix + "Disconnect");
        if (gatt == null) return;
        gatt.disconnect();
        // While still connecting, cleanup is done here. The state is reset, gatt is closed and
        // onDisconnection runs on the caller's thread, not posted. For an established link, the
        // same cleanup runs in onConnectionStateChange.
        if (state == CONNECTING) { // Connection not established yet
            state = DISCONNECTED;
            gatt.close();
            gatt = null;
            onDisconnection();
        }
    }

    /**
     * Handles proxy callbacks
     */
    private BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Any newState other than STATE_CONNECTED, including disconnecting, is handled as a
            // disconnection.
            if (newState == BluetoothGatt.STATE_CONNECTED) {
                Log.d(TAG, logPrefix + "Connected");

                state = CONNECTED;
                connectionHandler.post(new Runnable() {
                    public void run() {
                        onConnection();
                    }
                });

                // Starts the setup chain: service discovery, an optional MTU request, the CCC
                // write, then READY in onDescriptorWrite.
                gatt.discoverServices();

            } else {
                Log.d(TAG, logPrefix + "Disconnected");

                state = DISCONNECTED;

                // Refresh must run before close, because refresh returns early once gatt is null.
                if (MeshLibConfig.PROXY_REFRESH_ON_DISCONNECT) refresh();

                gatt.close();
                ProxyProtocol.this.gatt = null;

                stopSarTimer();
                sarState = SAR_DONE;
                mtu = DEFAULT_MTU;

                // Writes and the queue are reset under the same lock sendMessage uses. Nothing
                // queued for this link is sent on a later connection.
                synchronized (ProxyProtocol.this) {
                    writePending = false;
                    txQueue.clear();
                }

                operationHandler.post(new Runnable() {
                    public void run() {
                        onDisconnection();
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.d(TAG, logPrefix + "Services discovered");

            service = gatt.getService(serviceUUID);
            if (service == null) {
                Log.e(TAG, logPrefix + "Missing service " + serviceUUID);
                onDatabaseError();
                return;
            }

            dataIn = service.getCharacteristic(dataInUUID);
            if (dataIn == null) {
                Log.e(TAG, logPrefix + "Missing data in characteristic " + dataInUUID);
                onDatabaseError();
                return;
            }

            dataOut = service.getCharacteristic(dataOutUUID);
            if (dataOut == null) {
                Log.e(TAG, logPrefix + "Missing data out characteristic " + dataOutUUID);
                onDatabaseError();
                return;
            }

            dataOutCCC = dataOut.getDescriptor(MeshProfile.Uuid.CLIENT_CONFIG_DESCRIPTOR);
            if (dataOutCCC == null) {
                Log.e(TAG, logPrefix + "Missing data out characteristic client configuration");
                onDatabaseError();
                return;
            }

            // Request the optimal MTU if it is larger than the current one
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && optimalMtu > mtu) {
                Log.d(TAG, logPrefix + "Request MTU: " + optimalMtu);
                gatt.requestMtu(optimalMtu);
            } else enableNotifications(gatt);
        }

        private void onDatabaseError() {
            onProxyError();
        }

        // setCharacteristicNotification only enables local delivery. The descriptor write turns
        // notifications on at the remote side, and its completion sets READY.
        private void enableNotifications(BluetoothGatt gatt) {
            // Enable notifications
            dataOutCCC.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.setCharacteristicNotification(dataOut, true);
            gatt.writeDescriptor(dataOutCCC);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                synchronized (ProxyProtocol.this) {
                    // Only one characteristic write is outstanding at a time. Each successful
                    // completion sends the next queued PDU, and onTransmissionComplete is posted
                    // only once the queue is empty.
                    writePending = false;
                    // Check if the transmit queue has more items
                    if (!txQueue.isEmpty()) {
                        writePending = true;
                        dataIn.setValue(txQueue.poll());
                        gatt.writeCharacteristic(dataIn);
                    }
                    // or notify upper layer if all data has been transmitted
                    else operationHandler.post(new Runnable() {
                        public void run() {
                            onTransmissionComplete();
                        }
                    });
                }
            } else {
                Log.e(TAG, logPrefix + "Failed to write characteristic");
                onProxyError();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // The value is read in the callback itself, so the posted task processes this
            // notification's bytes.
            final byte[] value = characteristic.getValue();
            operationHandler.post(new Runnable() {
                public void run() {
                    processMessage(value);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // PDUs queued while connecting are flushed here, unless a write is already
                // pending.
                state = READY;

                // Send messages that were queued while waiting for ready state
                synchronized (ProxyProtocol.this) {
                    if (!writePending && !txQueue.isEmpty()) {
                        writePending = true;
                        dataIn.setValue(txQueue.poll());
                        gatt.writeCharacteristic(dataIn);
                    }
                }

                connectionHandler.post(new Runnable() {
                    public void run() {
                        onReady();
                    }
                });

            } else {
                Log.e(TAG, logPrefix + "Failed to enable notifications");
                onProxyError();
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int newMtu, int status) {
            Log.d(TAG, logPrefix + "MTU changed: " + newMtu);
            mtu = newMtu;
            // Continues the setup chain only if discovery found the CCC descriptor.
            if (dataOutCCC != null) enableNotifications(gatt);
        }
    };

    /**
     * Called after the mesh proxy connects
     */
    protected void onConnection() {
    }

    /**
     * Called after the mesh proxy disconnects
     */
    protected void onDisconnection() {
    }

    /**
     * Called after beacon message is received
     *
     * @param data Beacon data
     */
    protected void onMeshBeacon(byte[] data) {
    }

    /**
     * Called after ready event is triggered
     */
    protected void onReady() {
    }

    /**
     * Called after proxy configuration message is received
     *
     * @param data Configuration message data
     */
    protected void onProxyConfiguration(byte[] data) {
    }

    /**
     * Called after network PDU message is received
     *
     * @param data Network PDU data
     */
    protected void onNetworkPDU(byte[] data) {
    }

    /**
     * Called after provisioning PDU message is received
     *
     * @param data Provisioning PDU data
     */
    protected void onProvisioningPDU(byte[] data) {
    }

    /**
     * Called after a transmission completes
     */
    protected void onTransmissionComplete() {
    }

    /**
     * Called on proxy communications error
     */
    protected void onProxyError() {
        // Default error handling is to drop the connection. Subclasses may override it.
        disconnect();
    }

    /**
     * @return The current connection state
     */
    public int getState() {
        return state;
    }

    /**
     * Sends a proxy message (automatically segmented if payload is bigger than MTU).
     * The message is queued and transmitted when the proxy is ready and no other write is pending.
     *
     * @param type Message type
     * @param data Message data
     */
    protected void sendMessage(final int type, final byte[] data) {
        synchronized (ProxyProtocol.this) {
            // Messages are silently dropped while disconnected. In CONNECTING or CONNECTED they
            // are queued until READY.
            if (state == DISCONNECTED)
                return;
            // The queue is built only on the operation handler's thread, so segments of different
            // messages never interleave.
            if (!usingOperationHandler()) {
                operationHandler.post(new Runnable() {
                    public void run() {
                        sendMessage(type, data);
                    }
                });
                return;
            }
            // With the default MTU of 23, each PDU carries 19 payload bytes.
            int payloadSize = mtu - 4; // 4 = 3 bytes for ATT + 1 byte for proxy header
            if (data.length <= payloadSize) {
                txQueue.add(ByteBuffer.allocate(data.length + 1)
                        .put(sarType(SAR_COMPLETE, type))
                        .put(data).array());
            } else {
                // Ceiling division. For example, 45 bytes with a 19-byte payload gives 3 segments.
                int nSegments = (data.length + payloadSize - 1) / payloadSize;
                txQueue.add(ByteBuffer.allocate(payloadSize + 1)
                        .put(sarType(SAR_FIRST, type))
                        .put(data, 0, payloadSize).array());
                for (int i = 1; i < nSegments; ) {
                    // i is incremented before use, so it counts the segments emitted including
                    // this one. For 45 bytes this gives offsets 19 and 38, sizes 19 and 7, and the
                    // second is marked SAR_LAST. With 38 bytes, 2*19 >= 38 makes the second
                    // segment last, with size 19.
                    boolean last = (++i) * payloadSize >= data.length;
                    int segmentSize = last ? data.length - (i - 1) * payloadSize : payloadSize;
                    byte sar = sarType(last ? SAR_LAST : SAR_CONTINUATION, type);
                    txQueue.add(ByteBuffer.allocate(segmentSize + 1)
                            .put(sar)
                            .put(data, (i - 1) * payloadSize, segmentSize).array());
                }
            }
            // Start the queue transmission if the GATT is ready for it
            if (state == READY && !writePending) {
                writePending = true;
                dataIn.setValue(txQueue.poll());
                gatt.writeCharacteristic(dataIn);
            }
        }
    }

    /**
     * Processes a received data (automatically assembles segmented messages and calls the appropriate handler)
     *
     * @param data Received data
     */
    protected void processMessage(byte[] data) {
        // An empty or null notification has no header byte and is treated as a protocol error.
        if (data == null || data.length == 0) {
            Log.e(TAG, logPrefix + "Received empty proxy PDU");
            onProxyError();
            return;
        }
        int sar = getSar(data[0]);
        int type = getType(data[0]);
        switch (sar) {
            // A complete PDU in the middle of a segmented transfer, or a first segment while one
            // is in progress, is a protocol error.
            case SAR_COMPLETE:
                if (sarState == SAR_DONE)
                    sarMessage = Arrays.copyOfRange(data, 1, data.length);
                else onSarError(sar);
                break;
            case SAR_FIRST:
                if (sarState == SAR_DONE) {
                    startSarTimer();
                    sarState = SAR_IN_PROGRESS;
                    sarMessage = Arrays.copyOfRange(data, 1, data.length);
                } else onSarError(sar);
                break;
            case SAR_CONTINUATION:
            case SAR_LAST:
                if (sarState == SAR_IN_PROGRESS || sarState == SAR_SEGMENT) {
                    if (sar == SAR_CONTINUATION) {
                        sarState = SAR_SEGMENT;
                    } else {
                        sarState = SAR_DONE;
                        stopSarTimer();
                    }
                    // Grows the buffer by this segment's payload, i.e. its length minus the header
                    // byte, and appends the payload at the end.
                    sarMessage = Arrays.copyOf(sarMessage, sarMessage.length + data.length - 1);
                    System.arraycopy(data, 1, sarMessage, sarMessage.length - (data.length - 1), data.length - 1);
                } else {
                    onSarError(sar);
                    return;
                }
                break;
            default:
                onSarError(sar);
        }
        // Dispatch happens only when a whole message is available. The type comes from the header
        // of the PDU that completed it.
        if (sarState != SAR_DONE) return;
        switch (type) {
            case PROXY_NETWORK_PDU:
                onNetworkPDU(sarMessage);
                break;
            case PROXY_MESH_BEACON:
                onMeshBeacon(sarMessage);
                break;
            case PROXY_CONFIGURATION:
                onProxyConfiguration(sarMessage);
                break;
            case PROXY_PROVISIONING_PDU:
                onProvisioningPDU(sarMessage);
                break;
        }
    }

    protected void startSarTimer() {
        handler.removeCallbacks(sarTimer);
        // The 20 s timeout starts at the first segment and is not restarted by continuations. The
        // whole message must arrive within 20 s.
        handler.postDelayed(sarTimer, 20000);
    }

    protected void stopSarTimer() {
        handler.removeCallbacks(sarTimer);
    }

    private Runnable sarTimer = new Runnable() {
        @Override
        public void run() {
            Log.e(TAG, logPrefix + "SAR transfer timeout");
            onProxyError();
        }
    };

    private void onSarError(int sar) {
        Log.e(TAG, logPrefix + "Unexpected SAR: " + sar + ", state=" + sarState);
        onProxyError();
    }

    /**
     * Refreshes the GATT device cache
     */
    public void refresh() {
        if (gatt == null)
            return;
        try {
            Log.d(TAG, "Refresh GATT cache");
            // Refresh is a hidden BluetoothGatt method, so it is called by reflection. A false
            // result or an exception is only logged.
            Method e = BluetoothGatt.class.getMethod("refresh", (Class[]) null);
            if ((Boolean) e.invoke(gatt, (Object[]) null))
                return;
            Log.d(TAG, "Refresh GATT cache failed");
        } catch (Exception e) {
            Log.e(TAG, "An exception occurred while refreshing GATT cache");
        }
    }

    private int getSar(byte b) {
        // The SAR field is the top two bits of the header. For example, 0x42 gives SAR_FIRST with
        // type 2, configuration.
        return (b >> 6) & 0x03;
    }

    private int getType(byte b) {
        // The message type is the low six bits of the header.
        return b & 0x3F;
    }

    private byte sarType(int sar, int type) {
        // For example, SAR_LAST with type 0 gives 0xC0. The type must fit in six bits or it will
        // overwrite the SAR bits.
        return (byte) (sar << 6 | type);
    }

}
