package com.alveno.blemeshlib;

import android.os.Build;

/**
 * This class contains all the configuration settings of the mesh library.
 */
public class MeshLibConfig {

    /* Network configuration. */

    /** The provisioner's address. */
    public static final int PROVISIONER_ADDRESS = 0x0001;
    /** The starting address for node allocation when provisioning. */
    public static final int NODE_ADDRESS_START = 0x0100;
    /** The starting address for group allocation. */
    public static final int GROUP_ADDRESS_START = 0xC000;
    /** The default TTL (Time To Live) value of outgoing mesh packets of the Provisioner. */
    public static final int DEFAULT_TTL = 0x0A;

    /* Bluetooth mesh security settings. */

    /** Flag to allow application keys to be removed. */
    public static final boolean CONFIG_REMOVE_APP_KEYS = true;
    /** Flag to use a global application key for models. */
    public static final boolean MODEL_GLOBAL_APP_KEY = true;
    /** Flag to use the primary network key. */
    public static final boolean NETWORK_USE_PRIMARY_KEY = true;
    /** Flag to ignore all network messages that are sent from addresses not in the network database. */
    public static final boolean NETWORK_IGNORE_UNKNOWN_SRC = true;
    /** Flag to ignore all network messages that are destined to addresses not in the network database. */
    public static final boolean NETWORK_IGNORE_UNKNOWN_DST = true;
    /** Flag to allow messages sent to a virtual address that is not in the network database. */
    public static final boolean NETWORK_ALLOW_UNKNOWN_VIRTUAL = true;
    /** Flag to use the network key bound to the application key of the outgoing message. */
    public static final boolean NETWORK_USE_APP_NET_KEY = true;
    /**
     * The size of the network cache. This is used in order to detect possible duplicate
     * packets.
     */
    public static final int NETWORK_CACHE_SIZE = 100;
    /** Flag to bypass the maximum IV index difference check. */
    public static final boolean BYPASS_MAX_IV_INDEX_DIFFERENCE = false;
    /** Internal. Do not use. */
    public static final int IV_RECOVERY_MIN_INTERVAL = 192 * 60 * 60 * 1000; // 192 hours

    /* Beacon settings. */

    /** Maximum number of Secure Network Beacons to keep in history. */
    public static final int BEACON_HISTORY_SIZE = 10;
    /** The default value of the Secure Network beacon interval. */
    public static final int DEFAULT_BEACON_INTERVAL = 10000; // ms
    /** The default value of the Secure Network beacon broadcasting state. */
    public static final boolean DEFAULT_BEACON_ENABLE = false;
    /** Flag to send Secure Network Beacon as soon as a connection to a node is established. */
    public static final boolean BEACON_SEND_ON_CONNECTION = true;
    /** The IV Index Update sequence number. */
    public static final int IV_UPDATE_SEQUENCE_NUMBER = 10000000;
    /** The default duration of the IV Update procedure. */
    public static final int IV_UPDATE_DURATION = 96 * 60 * 60 * 1000; // 96h
    /** The default duration of the IV Update procedure to consider the end beacon received. */
    public static final int IV_UPDATE_END_BEACON_DURATION = 60 * 60 * 1000; // 1h
    /** The IV Update beacon send interval. */
    public static final int IV_UPDATE_BEACON_INTERVAL = 60 * 1000; // 1min
    /** Internal. Do not use. */
    public static final int IV_UPDATE_MIN_INTERVAL = 96 * 60 * 60 * 1000; // 96h
    /** Flag to check sequence numbers for IV Update. */
    public static final boolean IV_UPDATE_CHECK_SEQUENCE_NUMBERS = true;
    /** The IV Update check interval. */
    public static final int IV_UPDATE_CHECK_INTERVAL = 10 * 60 * 1000; // 10min
    /** Flag to send Secure Network Beacons over the proxy, while performing an IV Update. */
    public static final boolean IV_UPDATE_ENABLE_PROXY_BEACON = true;

    /* Provisioning settings. */

    /** Flag to use input OOB actions during provisioning. */
    public static final boolean PROVISION_USE_INPUT_ACTION = true;
    /** Flag to use output OOB actions during provisioning. */
    public static final boolean PROVISION_USE_OUTPUT_ACTION = true;
    /** Flag to use static OOB during provisioning. */
    public static final boolean PROVISION_USE_STATIC_OOB = true;
    /** Flag to use an OOB public key during provisioning. */
    public static final boolean PROVISION_USE_OOB_PUBLIC_KEY = true;
    /** The attention timer value used during provisioning. */
    public static final int PROVISION_ATTENTION_TIME = 5;
    /** The size used for numeric OOB actions when provisioning. */
    public static final int PROVISION_NUMERIC_SIZE = 4;
    /** The size used for alphanumeric OOB actions when provisioning. */
    public static final int PROVISION_ALPHANUMERIC_SIZE = 8;
    /** The maximum number for push actions when provisioning. */
    public static final int PROVISION_MAX_PUSH = 10;
    /** The maximum number for twist actions when provisioning. */
    public static final int PROVISION_MAX_TWIST = 10;
    /** The MTU size to use during provisioning. */
    public static final int PROVISIONING_MTU = 69;
    /** The provisioning authentication method priority. */
    public static final int[] PROVISION_AUTH_MODE_PRIORITY = {2, 3, 1};
    /** The provisioning output actions priority. */
    public static final int[] PROVISION_OUTPUT_ACTION_PRIORITY = {4, 3, 0, 1, 2};
    /** The provisioning input actions priority. */
    public static final int[] PROVISION_INPUT_ACTION_PRIORITY = {3, 2, 0, 1};

    /* Proxy client settings. */

    /** The MTU size to use for the Proxy Protocol. */
    public static final int PROXY_MTU = 33;
    /** The default custom proxy filter. */
    public static final int PROXY_DEFAULT_CUSTOM_FILTER = -3;
    /** Flag to refresh the GATT cache on disconnection (before Android O). */
    public static final boolean PROXY_REFRESH_ON_DISCONNECT = Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    /** The duty cycle of the proxy background scan. */
    public static final int PROXY_BACKGROUND_SCAN_DUTY_CYCLE = 20;
    /** The interval of the proxy background scan. */
    public static final int PROXY_BACKGROUND_SCAN_INTERVAL = 10 * 1000; // 10s
    /** The interval to restart the proxy background scan. */
    public static final int PROXY_BACKGROUND_SCAN_RESTART_INTERVAL = 60 * 1000; // 1min
    /** The default interval to retry restarting the scan. */
    public static final int PROXY_BACKGROUND_SCAN_RETRY_DELAY = 10 * 1000;
    /** Flag to force the background scan duty cycle. */
    public static final boolean PROXY_BACKGROUND_SCAN_FORCE_DUTY_CYCLE = false;

    /* General mesh settings. */

    /** The default TTL (Time To Live) value of publish messages. */
    public static final int PUBLISH_DEFAULT_TTL = 255;
    /** The default value of the Publish Retransmit Count state. */
    public static final int PUBLISH_DEFAULT_RETRANSMIT_COUNT = 2;
    /** The default value of the Publish Retransmission Interval Steps state. */
    public static final int PUBLISH_DEFAULT_RETRANSMIT_STEPS = 0;
    /** The default value of the Network Transmit Count state. */
    public static final int NET_TRANSMIT_DEFAULT_COUNT = 2;
    /** The default value of the Network Transmission Interval Steps state. */
    public static final int NET_TRANSMIT_DEFAULT_STEPS = 0;
    /** The default value of the Relay Retransmit Count state. */
    public static final int RELAY_DEFAULT_RETRANSMIT_COUNT = 2;
    /** The default value of the Relay Retransmit Interval Steps state. */
    public static final int RELAY_DEFAULT_RETRANSMIT_STEPS = 0;
    /** The default value of the Heartbeat Publication Count state. */
    public static final int HEARTBEAT_DEFAULT_COUNT = 3;
    /** The default value of the Heartbeat Publication Period Log state. */
    public static final int HEARTBEAT_DEFAULT_PERIOD = 6;
    /** The default value of the Heartbeat Publication TTL state. */
    public static final int HEARTBEAT_DEFAULT_TTL = 10;
    /** The default address destination of Heartbeat messages. */
    public static final int HEARTBEAT_DEFAULT_DESTINATION = 0x0001;
    /** Flag to process unsolicited configuration messages. */
    public static final boolean CONFIG_PROCESS_UNSOLICITED = false;

    /* Lower transport layer settings. */

    /** The default value of the Acknowledge flag of outgoing mesh packets of the Provisioner. */
    public static final boolean DEFAULT_ACKNOWLEDGE = true;
    /** The delay between transmitted upper transport PDUs in milliseconds. */
    public static final int UPPER_TRANSPORT_PDU_DELAY = 0; // ms
    /** The minimum values of the segment acknowledgement timer. */
    public static final int SEGMENTED_ACKNOWLEDGE_TIMER_MIN = 150; // ms
    /**
     * Both acknowledgement timer values are in milliseconds. This one is a third of the 150 ms
     * minimum.
     */
    public static final int SEGMENTED_ACKNOWLEDGE_TIMER_MIN_MULTI = 50; // ms

    /** The retransmission count and minimum values of the segment retransmission timer. */
    public static final int SEGMENTED_RETRANSMIT_COUNT = 4;
    /**
     * The retransmission timer values are in milliseconds. Durations here are int milliseconds, so
     * they must stay below about 596 hours (2^31 ms) to avoid overflow. For example, 192 hours is
     * 691,200,000 ms.
     */
    public static final int SEGMENTED_RETRANSMIT_TIMER_MIN = 200; // ms
    /**
     * At 50 ms, this value is a quarter of the 200 ms retransmission minimum.
     */
    public static final int SEGMENTED_RETRANSMIT_TIMER_MIN_MULTI = 50; // ms

    /** The time before an incomplete segmented message is cancelled. */
    public static final int SEGMENTED_INCOMPLETE_TIMER = 10 * 1000; // ms
    /** The maximum times that a segmented message can be transmitted. */
    public static final int SEGMENTED_MAX_TRANSMISSIONS = 3;
    /** The number of times that the segmented messages to non unicast addresses will be transmitted. */
    public static final int SEGMENTED_GROUP_DST_TX_COUNT = 2;
    /** The minimum interval between retransmissions of segmented messages to non unicast addresses. */
    public static final int SEGMENTED_GROUP_DST_TX_INTERVAL_MIN = 200; // ms
    /** The maximum interval between retransmissions of segmented messages to non unicast addresses. */
    public static final int SEGMENTED_GROUP_DST_TX_INTERVAL_MAX = 500; // ms
    /** The delay of the retransmissions of segmented messages to non unicast addresses. */
    public static final int SEGMENTED_GROUP_DST_TX_DELAY = 100; // ms

    /* Timeout settings. */

    /** The time allowed for a message to be sent and confirmed (acknowledged). */
    public static final int PROCEDURE_MESSAGE_TIMEOUT = 10 * 1000; // ms
    /** The number of times a message is sent when using a procedure. */
    public static final int PROCEDURE_MESSAGE_TRANSMISSIONS = 2;
    /** Whether to continue procedures on receiving error statuses from remote mesh nodes. */
    public static final boolean PROCEDURE_CONTINUE_ON_ERROR = false;
    /** Flag to always perform procedure operations. */
    public static final boolean PROCEDURE_ALWAYS_PERFORM_OPERATION = false;

    /* Other settings. */

    /** Flag to use the new Bluetooth LE scan API for Android Lollipop and above. */
    public static final boolean BLE_SCAN_USE_NEW_API = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    /** Flag to automatically read the composition data of a node. */
    public static final boolean AUTO_READ_COMPOSITION = false;
    /** The delay before automatically reading the composition data. */
    public static final int AUTO_READ_COMPOSITION_DELAY = 5000;
    /** Flag to update the target state of Generic Level messages. */
    public static final boolean GENERIC_LEVEL_TARGET_UPDATE = false;
    /** Flag to update the target state of Generic OnOff messages. */
    public static final boolean GENERIC_ON_OFF_TARGET_UPDATE = false;
    /** The models supported by the library. */
    public static final int SUPPORTED_MODELS[] = {
            0x1001, 0x1000, 0x1003,
            0x1002, 0x1309, 0x1307
    };
}
