package com.alveno.blemeshlib.network;

import android.os.Handler;

import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.security.NetKey;

import java.util.ArrayDeque;
import java.util.Date;
import java.util.HashMap;

/**
 * Secure network beacon generator.
 * <p/>
 * Holds beacon-related information per NetKey (i.e the {@link #beacons} map), like the sending interval
 * and the last times beacons were sent or received.
 * <p/>
 * This includes methods to {@link #start} and {@link #stop} beacons as well as checks of status.
 */
public class BeaconGenerator implements MeshNetwork.ConnectionStateListener {

    public static final String TAG = "BeaconGenerator";

    private MeshNetwork network;
    private Handler handler;

    /**
     * Keyed by NetKey index; entries are created on demand and never removed.
     */
    private HashMap<Integer, BeaconInfo> beacons = new HashMap<>();

    /**
     * Constructor.
     * @param network network this generator is part of
     */
    public BeaconGenerator(MeshNetwork network) {
        this.network = network;
        handler = network.getHandler();
        // Preloads index 0 with the primary NetKey.
        beacons.put(0, new BeaconInfo(network.getPrimaryNetKey()));
    }

    /**
     * Every lookup, including getters such as isBeacon, creates an entry for an unseen index. A
     * later NetKey with the same index reuses the entry and its first NetKey.
     */
    private BeaconInfo getBeaconInfo(NetKey netKey) {
        BeaconInfo beaconInfo = beacons.get(netKey.getIndex());
        if (beaconInfo == null) {
            beaconInfo = new BeaconInfo(netKey);
            beacons.put(netKey.getIndex(), beaconInfo);
        }
        return beaconInfo;
    }

    /**
     * Called when a secure network beacon that has been encrypted with a specific NetKey is received.
     * @param netKey key that was used to encrypt the received secure network beacon
     */
    public void onSecureNetworkBeacon(NetKey netKey) {
        getBeaconInfo(netKey).onBeacon();
    }

    /**
     * Start broadcasting beacons encrypted with the given NetKey periodically.
     * <p/>
     * Starts the beacon timer.
     * A new beacon will be sent every given time interval (specified using {@link #setInterval} or explicitly).
     * 10 seconds is the default time interval if not explicitly specified.
     * @param netKey   the NetKey to use for encrypting the beacon
     * @param interval the time interval between beacon generations (in milliseconds)
     */
    public void start(NetKey netKey, int interval) {
        BeaconInfo beaconInfo = getBeaconInfo(netKey);
        // Set before start so the first reschedule already uses the new interval.
        beaconInfo.interval = interval;
        beaconInfo.start();
    }

    /**
     * Start broadcasting beacons encrypted with the given NetKey periodically
     * using the current time interval.
     * @param netKey the NetKey to use for encrypting the beacon
     * @see #start(NetKey, int)
     */
    public void start(NetKey netKey) {
        getBeaconInfo(netKey).start();
    }

    /**
     * Stop broadcasting beacons encrypted with the given NetKey periodically.
     * <p/>
     * Stops the beacon timer for this NetKey.
     * @param netKey the NetKey used to encrypt the beacon
     */
    public void stop(NetKey netKey) {
        getBeaconInfo(netKey).stop();
    }

    /**
     * Get the time interval between beacon generations for the given NetKey.
     * @param netKey the NetKey to check the time interval for
     * @return the beacon generation time interval (in milliseconds)
     */
    public int getInterval(NetKey netKey) {
        return getBeaconInfo(netKey).interval;
    }

    /**
     * Set the time interval between beacon generations for the given NetKey.
     * @param netKey   the NetKey to set the time interval for
     * @param interval the beacon generation time interval (in milliseconds)
     */
    public void setInterval(NetKey netKey, int interval) {
        // On a running timer the change applies after the next send, because the current delay is
        // already posted.
        getBeaconInfo(netKey).interval = interval;
    }

    /**
     * Start broadcasting beacons encrypted with the current primary NetKey periodically.
     * @param interval the time interval between beacon generations (in milliseconds)
     * @see #start(NetKey, int)
     */
    public void start(int interval) {
        start(network.getPrimaryNetKey(), interval);
    }

    /**
     * Start broadcasting beacons encrypted with the current primary NetKey periodically
     * using the current time interval.
     */
    public void start() {
        start(network.getPrimaryNetKey());
    }

    /**
     * Stop broadcasting beacons encrypted with the current primary NetKey periodically.
     */
    public void stop() {
        stop(network.getPrimaryNetKey());
    }

    /**
     * Checks if the beacon generator is enabled for the given NetKey.
     * @param netKey the NetKey used to encrypt the beacon
     * @return true if the beacon generator is enabled for the given NetKey
     */
    public boolean isBeacon(NetKey netKey) {
        return getBeaconInfo(netKey).enabled;
    }

    /**
     * Checks if the beacon generator is enabled for the current primary NetKey.
     * @return true if the beacon generator is enabled for the current primary NetKey
     */
    public boolean isBeacon() {
        return getBeaconInfo(network.getPrimaryNetKey()).enabled;
    }

    /**
     * Get the time interval between beacon generations for the current primary NetKey.
     * @return the beacon generation time interval (in milliseconds)
     */
    public int getInterval() {
        return getInterval(network.getPrimaryNetKey());
    }

    /**
     * Set the time interval between beacon generations for the current primary NetKey.
     * @param interval the beacon generation time interval (in milliseconds)
     */
    public void setInterval(int interval) {
        setInterval(network.getPrimaryNetKey(), interval);
    }

    /**
     * Get the time that the latest beacon encrypted with the given NetKey was sent.
     * @param netKey the NetKey to check
     * @return the timestamp (in milliseconds)
     */
    public long getLastSent(NetKey netKey) {
        // ArrayDeque.getLast throws NoSuchElementException when no beacon has been sent for this
        // key.
        return getBeaconInfo(netKey).sent.getLast();
    }

    /**
     * Get the time that the latest beacon encrypted with the given NetKey was received.
     * @param netKey the NetKey to check
     * @return the timestamp (in milliseconds)
     */
    public long getLastReceived(NetKey netKey) {
        // Throws NoSuchElementException when no beacon has been received for this key.
        return getBeaconInfo(netKey).received.getLast();
    }

    @Override
    public void onConnection() {
        // Resumes enabled timers after one full interval, without an immediate send.
        for (BeaconInfo beaconInfo : beacons.values()) {
            if (beaconInfo.enabled)
                handler.postDelayed(beaconInfo.sendTimer, beaconInfo.interval);
        }
    }

    @Override
    public void onDisconnection() {
        for (BeaconInfo beaconInfo : beacons.values()) {
            // Cancels pending sends but leaves enabled set, so onConnection can resume them.
            handler.removeCallbacks(beaconInfo.sendTimer);
        }
    }

    /**
     * Beacon information.
     */
    private class BeaconInfo {
        // NetKey of the beacon
        NetKey netKey;

        // Beacon sending enabled
        boolean enabled;

        // Beacon sending interval
        int interval = 10000;

        // Sent and received beacons timestamps
        ArrayDeque<Long> sent = new ArrayDeque<>(10);
        /**
         * 10 is only the initial capacity; recordBeaconTime enforces the bound.
         */
        ArrayDeque<Long> received = new ArrayDeque<>(10);

        // Beacon send timer
        Runnable sendTimer = new Runnable() {
            @Override
            public void run() {
                // Removes any pending copy first, so a direct run() from start never leaves two
                // timers for one key.
                handler.removeCallbacks(this);
                network.sendBeacon(netKey);
                recordBeaconTime(sent);
                handler.postDelayed(this, interval);
            }
        };

        /**
         * Constructor.
         * @param netKey NetKey of the beacon
         */
        BeaconInfo(NetKey netKey) {
            this.netKey = netKey;
        }

        /**
         * Enable and start sending the associated beacon.
         */
        void start() {
            enabled = true;
            // Sends one beacon at once, then every interval.
            sendTimer.run();
        }

        /**
         * Disable the associated beacon.
         */
        void stop() {
            enabled = false;
            // Cancels the pending send; the sent and received history is kept.
            handler.removeCallbacks(sendTimer);
        }

        /**
         * Called when a beacon encrypted with the associated NetKey is received.
         */
        void onBeacon() {
            recordBeaconTime(received);
        }

        /**
         * Add the current time in the given time queue, keeping only the latest 10 times.
         */
        void recordBeaconTime(ArrayDeque<Long> times) {
            // On the 11th entry poll drops the oldest from the head, so only the 10 newest times
            // remain.
            times.add(new Date().getTime());
            if (times.size() > 10)
                times.poll();
        }
    }
}
