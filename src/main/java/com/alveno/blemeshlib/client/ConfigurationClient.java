package com.alveno.blemeshlib.client;

import android.util.Log;

import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshNode;
import com.alveno.blemeshlib.MeshProfile;
import com.alveno.blemeshlib.message.MeshMessage;
import com.alveno.blemeshlib.message.config.ConfigAppKeyList;
import com.alveno.blemeshlib.message.config.ConfigAppKeyStatus;
import com.alveno.blemeshlib.message.config.ConfigBeaconStatus;
import com.alveno.blemeshlib.message.config.ConfigCompositionDataStatus;
import com.alveno.blemeshlib.message.config.ConfigDefaultTtlStatus;
import com.alveno.blemeshlib.message.config.ConfigFriendStatus;
import com.alveno.blemeshlib.message.config.ConfigGattProxyStatus;
import com.alveno.blemeshlib.message.config.ConfigHeartbeatPublicationStatus;
import com.alveno.blemeshlib.message.config.ConfigHeartbeatSubscriptionStatus;
import com.alveno.blemeshlib.message.config.ConfigKeyRefreshPhaseStatus;
import com.alveno.blemeshlib.message.config.ConfigLowPowerNodePollTimeoutStatus;
import com.alveno.blemeshlib.message.config.ConfigModelAppStatus;
import com.alveno.blemeshlib.message.config.ConfigModelPublicationStatus;
import com.alveno.blemeshlib.message.config.ConfigModelSubscriptionStatus;
import com.alveno.blemeshlib.message.config.ConfigNetKeyList;
import com.alveno.blemeshlib.message.config.ConfigNetKeyStatus;
import com.alveno.blemeshlib.message.config.ConfigNetworkTransmitStatus;
import com.alveno.blemeshlib.message.config.ConfigNodeIdentityStatus;
import com.alveno.blemeshlib.message.config.ConfigNodeResetStatus;
import com.alveno.blemeshlib.message.config.ConfigRelayStatus;
import com.alveno.blemeshlib.message.config.ConfigSigModelAppList;
import com.alveno.blemeshlib.message.config.ConfigSigModelSubscriptionList;
import com.alveno.blemeshlib.message.config.ConfigVendorModelAppList;
import com.alveno.blemeshlib.message.config.ConfigVendorModelSubscriptionList;
import com.alveno.blemeshlib.model.MeshModel;
import com.alveno.blemeshlib.procedure.config.ConfigAppKeyAddProc;
import com.alveno.blemeshlib.procedure.config.ConfigAppKeyDeleteProc;
import com.alveno.blemeshlib.procedure.config.ConfigAppKeyGetProc;
import com.alveno.blemeshlib.procedure.config.ConfigBeaconGetProc;
import com.alveno.blemeshlib.procedure.config.ConfigBeaconSetProc;
import com.alveno.blemeshlib.procedure.config.ConfigCompositionDataGetProc;
import com.alveno.blemeshlib.procedure.config.ConfigFriendGetProc;
import com.alveno.blemeshlib.procedure.config.ConfigFriendSetProc;
import com.alveno.blemeshlib.procedure.config.ConfigGattProxyGetProc;
import com.alveno.blemeshlib.procedure.config.ConfigGattProxySetProc;
import com.alveno.blemeshlib.procedure.config.ConfigHeartbeatPublicationGetProc;
import com.alveno.blemeshlib.procedure.config.ConfigHeartbeatPublicationSetProc;
import com.alveno.blemeshlib.procedure.config.ConfigHeartbeatSubscriptionGetProc;
import com.alveno.blemeshlib.procedure.config.ConfigHeartbeatSubscriptionSetProc;
import com.alveno.blemeshlib.procedure.config.ConfigModelAppBindProc;
import com.alveno.blemeshlib.procedure.config.ConfigModelAppUnbindProc;
import com.alveno.blemeshlib.procedure.config.ConfigModelPublicationGetProc;
import com.alveno.blemeshlib.procedure.config.ConfigModelPublicationSetProc;
import com.alveno.blemeshlib.procedure.config.ConfigModelPublishProc;
import com.alveno.blemeshlib.procedure.config.ConfigModelSubscribeProc;
import com.alveno.blemeshlib.procedure.config.ConfigModelSubscriptionAddProc;
import com.alveno.blemeshlib.procedure.config.ConfigModelSubscriptionDeleteAllProc;
import com.alveno.blemeshlib.procedure.config.ConfigModelSubscriptionDeleteProc;
import com.alveno.blemeshlib.procedure.config.ConfigModelSubscriptionGetProc;
import com.alveno.blemeshlib.procedure.config.ConfigModelSubscriptionOverwriteProc;
import com.alveno.blemeshlib.procedure.config.ConfigNetKeyAddProc;
import com.alveno.blemeshlib.procedure.config.ConfigNetKeyDeleteProc;
import com.alveno.blemeshlib.procedure.config.ConfigNetKeyGetProc;
import com.alveno.blemeshlib.procedure.config.ConfigNetTransmitGetProc;
import com.alveno.blemeshlib.procedure.config.ConfigNetTransmitSetProc;
import com.alveno.blemeshlib.procedure.config.ConfigNodeResetProc;
import com.alveno.blemeshlib.procedure.config.ConfigRelayGetProc;
import com.alveno.blemeshlib.procedure.config.ConfigRelaySetProc;
import com.alveno.blemeshlib.procedure.config.ConfigTtlGetProc;
import com.alveno.blemeshlib.procedure.config.ConfigTtlSetProc;
import com.alveno.blemeshlib.security.AppKey;
import com.alveno.blemeshlib.security.NetKey;
import com.alveno.blemeshlib.state.HeartbeatPublication;
import com.alveno.blemeshlib.state.HeartbeatSubscription;
import com.alveno.blemeshlib.state.NetTransmitConfig;
import com.alveno.blemeshlib.state.Publication;
import com.alveno.blemeshlib.state.PublishAddress;
import com.alveno.blemeshlib.state.PublishConfig;
import com.alveno.blemeshlib.state.PublishPeriod;
import com.alveno.blemeshlib.state.RelayConfig;
import com.alveno.blemeshlib.state.Subscription;

import java.util.ArrayList;

/**
 * A {@link LocalMeshClient} for network configuration.
 * <p>
 * The configuration client controls set up and configuration of remote nodes.
 * It starts configuration procedures for setup, configuration and maintenance operations of a node.
 */
public class ConfigurationClient extends LocalMeshClient {

    /** A tag used in log messages. */
    public static final String TAG = "ConfigurationClient";

    /**
     * Creates a configuration client for a mesh network.
     *
     * @param network The owning mesh network.
     */
    public ConfigurationClient(MeshNetwork network) {
        super(network);
    }

    /**
     * Initiates a Config Composition Data Get operation for a node.
     *
     * @param node The target node.
     */
    public void readComposition(MeshNode node) {
        Log.d(TAG, "readComposition: " + node);
        // Every call builds and starts a new procedure at once. Calls are not queued or merged
        // here, so two calls for one node run two procedures.
        new ConfigCompositionDataGetProc(this, node).start();
    }

    /**
     * Sets the composition of a remote node using Config Composition Data Status data.
     *
     * @param message The received Config Composition Data Status message.
     */
    public void onCompositionDataStatus(ConfigCompositionDataStatus message) {
        // The node is looked up by the message's source address and used without a null check. A
        // source the network does not know throws a NullPointerException at onComposition; the log
        // line before it only prints "null".
        MeshNode node = network.getNode(message.getSrc());
        Log.d(TAG, "onCompositionDataStatus: " + node);
        node.onComposition(message.getComposition());
    }

    /**
     * Initiates a Config NetKey Add operation for a node.
     *
     * @param node   The target node.
     * @param netKey The network key to add.
     */
    public void addNetKey(MeshNode node, NetKey netKey) {
        Log.d(TAG, "addNetKey: " + node + " " + netKey);
        new ConfigNetKeyAddProc(this, node, netKey).start();
    }

    /**
     * Initiates a Config NetKey Delete operation for a node.
     *
     * @param node   The target node.
     * @param netKey The network key to delete.
     */
    public void deleteNetKey(MeshNode node, NetKey netKey) {
        Log.d(TAG, "deleteNetKey: " + node + " " + netKey);
        new ConfigNetKeyDeleteProc(this, node, netKey).start();
    }

    /**
     * Initiates a Config NetKey Get operation for a node.
     *
     * @param node The target node.
     */
    public void getNetKeys(MeshNode node) {
        Log.d(TAG, "getNetKeys: " + node);
        new ConfigNetKeyGetProc(this, node).start();
    }

    /**
     * Processes Config NetKey Status data, for Config NetKey Add/Update/Delete operations.
     *
     * @param message The received Config NetKey Status message.
     * @param type    The opcode of the status type (Add/Update/Delete).
     */
    public void onNetKeyStatus(ConfigNetKeyStatus message, int type) {
        MeshNode node = network.getNode(message.getSrc());
        NetKey netKey = message.getNetKey();
        // The type is matched against raw opcode values. Any value not listed falls through and
        // changes nothing. An Update status is only logged, so the node's key state is left as it
        // was.
        switch (type) {
            case MeshProfile.Opcode.ConfigNetKeyAdd:
                Log.d(TAG, "onNetKeyAdd: " + node + " " + netKey);
                node.onNetKeyAdd(netKey);
                break;
            case MeshProfile.Opcode.ConfigNetKeyUpdate:
                Log.d(TAG, "onNetKeyUpdate: " + node + " " + netKey);
                break;
            case MeshProfile.Opcode.ConfigNetKeyDelete:
                Log.d(TAG, "onNetKeyDelete: " + node + " " + netKey);
                node.onNetKeyDelete(netKey);
                break;
        }
    }

    /**
     * Processes a Config NetKey List message from a remote node.
     *
     * @param message The received Config NetKey List message.
     */
    public void onNetKeyList(ConfigNetKeyList message) {
        // The list is only logged. The node's known NetKeys are not replaced or checked against
        // it, so a mismatch goes unnoticed here.
        MeshNode node = network.getNode(message.getSrc());
        ArrayList<NetKey> netKeys = message.getNetKeys();
        Log.d(TAG, "onNetKeyList: " + node + " " + netKeys);
    }

    /**
     * Initiates a Config AppKey Add operation for a node.
     *
     * @param node   The target node.
     * @param appKey The application key to add.
     */
    public void addAppKey(MeshNode node, AppKey appKey) {
        Log.d(TAG, "addAppKey: " + node + " " + appKey);
        new ConfigAppKeyAddProc(this, node, appKey).start();
    }

    /**
     * Initiates a Config AppKey Delete operation for a node.
     *
     * @param node   The target node.
     * @param appKey The application key to delete.
     */
    public void deleteAppKey(MeshNode node, AppKey appKey) {
        Log.d(TAG, "deleteAppKey: " + node + " " + appKey);
        new ConfigAppKeyDeleteProc(this, node, appKey).start();
    }

    /**
     * Initiates a Config AppKey Get operation for a node.
     *
     * @param node   The target node.
     * @param netKey The network key associated to the application keys of interest.
     */
    public void getAppKeys(MeshNode node, NetKey netKey) {
        Log.d(TAG, "getAppKeys: " + node + " " + netKey);
        new ConfigAppKeyGetProc(this, node, netKey).start();
    }

    /**
     * Processes Config AppKey Status data, for Config AppKey Add/Update/Delete operations.
     *
     * @param message The received Config AppKey Status message.
     * @param type    The opcode of the status type (Add/Update/Delete).
     */
    public void onAppKeyStatus(ConfigAppKeyStatus message, int type) {
        MeshNode node = network.getNode(message.getSrc());
        AppKey appKey = message.getAppKey();
        // An unlisted type value is ignored. As with NetKey, an Update status only logs and does
        // not change the node's key set.
        switch (type) {
            case MeshProfile.Opcode.ConfigAppKeyAdd:
                Log.d(TAG, "onAppKeyAdd: " + node + " " + appKey);
                node.onAppKeyAdd(appKey);
                break;
            case MeshProfile.Opcode.ConfigAppKeyUpdate:
                Log.d(TAG, "onAppKeyUpdate: " + node + " " + appKey);
                break;
            case MeshProfile.Opcode.ConfigAppKeyDelete:
                Log.d(TAG, "onAppKeyDelete: " + node + " " + appKey);
                node.onAppKeyDelete(appKey);
                break;
        }
    }

    /**
     * Processes a Config AppKey List message from a remote node.
     *
     * @param message The received Config AppKey List message.
     */
    public void onAppKeyList(ConfigAppKeyList message) {
        // Only logged. The AppKeys the node reports for this NetKey are not merged into local
        // state.
        MeshNode node = network.getNode(message.getSrc());
        NetKey netKey = message.getNetKey();
        ArrayList<AppKey> appKeys = message.getAppKeys();
        Log.d(TAG, "onAppKeyList: " + node + " " + netKey + " " + appKeys);
    }

    /**
     * Initiates a Config Relay Get operation for a node.
     *
     * @param node The target node.
     */
    public void getRelay(MeshNode node) {
        Log.d(TAG, "getRelay: " + node);
        new ConfigRelayGetProc(this, node).start();
    }

    /**
     * Initiates a Config Relay Set operation for a node.
     *
     * @param node       The target node.
     * @param relayState Configuration for Relay feature state.
     */
    public void setRelay(MeshNode node, RelayConfig relayState) {
        Log.d(TAG, "setRelay: " + node + " " + relayState);
        new ConfigRelaySetProc(this, node, relayState).start();
    }

    /**
     * Processes Config Relay Status data from a remote node, for Config Relay Get/Set operations.
     * <p>
     * Sets the Relay Feature state of the node.
     *
     * @param message The received Config Relay Status message.
     */
    public void onRelayStatus(ConfigRelayStatus message) {
        MeshNode node = network.getNode(message.getSrc());
        Log.d(TAG, "onRelayStatus: " + node + " " + message.getRelayConfig());
        // The relay configuration from the status replaces the node's stored value for both Get
        // and Set replies.
        node.onRelayConfig(message.getRelayConfig());
    }

    /**
     * Initiates a Config GATT Proxy Get operation for a node.
     *
     * @param node The target node.
     */
    public void getProxy(MeshNode node) {
        Log.d(TAG, "getProxy: " + node);
        new ConfigGattProxyGetProc(this, node).start();
    }

    /**
     * Initiates a Config GATT Proxy Set operation for a node.
     *
     * @param node    The target node.
     * @param enabled Whether to enable or disable the Proxy feature.
     */
    public void setProxy(MeshNode node, boolean enabled) {
        Log.d(TAG, "setProxy: " + node + " " + enabled);
        new ConfigGattProxySetProc(this, node, enabled).start();
    }

    /**
     * Processes a Config GATT Proxy Status message from a remote node, for Config GATT Proxy Get/Set operations.
     * <p>
     * Sets the Proxy Feature state of the node.
     *
     * @param message The received Config GATT Proxy Status message.
     */
    public void onGattProxyStatus(ConfigGattProxyStatus message) {
        MeshNode node = network.getNode(message.getSrc());
        Log.d(TAG, "onGattProxyStatus: " + node + " " + message.isEnabled());
        // Get and Set replies are treated alike: the reported state is taken as the node's current
        // proxy state.
        node.onProxyStatus(message.isEnabled());
    }

    /**
     * Initiates a Config Friend Get operation for a node.
     *
     * @param node The target node.
     */
    public void getFriend(MeshNode node) {
        Log.d(TAG, "getFriend: " + node);
        new ConfigFriendGetProc(this, node).start();
    }

    /**
     * Initiates a Config Friend Set operation for a node.
     *
     * @param node    The target node.
     * @param enabled Whether to enable or disable the friend feature.
     */
    public void setFriend(MeshNode node, boolean enabled) {
        Log.d(TAG, "setFriend: " + node + " " + enabled);
        new ConfigFriendSetProc(this, node, enabled).start();
    }

    /**
     * Processes a Config Friend Status message from a remote node, for Config Friend Get/Set operations.
     * <p>
     * Sets the Friend Feature state of the node.
     *
     * @param message The received Config Friend Status message.
     */
    public void onFriendStatus(ConfigFriendStatus message) {
        MeshNode node = network.getNode(message.getSrc());
        Log.d(TAG, "onFriendStatus: " + node + " " + message.isEnabled());
        node.onFriendStatus(message.isEnabled());
    }

    /**
     * Initiates a Config Beacon Get operation for a node.
     *
     * @param node The target node.
     */
    public void getBeacon(MeshNode node) {
        Log.d(TAG, "getBeacon: " + node);
        new ConfigBeaconGetProc(this, node).start();
    }

    /**
     * Initiates a Config Beacon Set operation for a node.
     *
     * @param node    The target node.
     * @param enabled Whether to enable or disable beaconing.
     */
    public void setBeacon(MeshNode node, boolean enabled) {
        Log.d(TAG, "setBeacon: " + node + " " + enabled);
        new ConfigBeaconSetProc(this, node, enabled).start();
    }

    /**
     * Processes a Config Beacon Status message from a remote node, for Config Beacon Get/Set operations.
     * <p>
     * Sets the Beacon state of the node.
     *
     * @param message The received Config Beacon Status message.
     */
    public void onBeaconStatus(ConfigBeaconStatus message) {
        MeshNode node = network.getNode(message.getSrc());
        Log.d(TAG, "onBeaconStatus: " + node + " " + message.isBroadcasting());
        node.onBeaconStatus(message.isBroadcasting());
    }

    /**
     * Initiates a Config Default TTL Get operation for a node.
     *
     * @param node The target node.
     */
    public void getDefaultTtl(MeshNode node) {
        Log.d(TAG, "getTTL: " + node);
        new ConfigTtlGetProc(this, node).start();
    }

    /**
     * Initiates a Config Default TTL Set operation for a node.
     *
     * @param node The target node.
     * @param ttl  The default TTL value to set.
     */
    public void setDefaultTtl(MeshNode node, int ttl) {
        Log.d(TAG, "setTTL: " + node + " " + ttl);
        // The TTL is passed on as given. No range check is done in this method.
        new ConfigTtlSetProc(this, node, ttl).start();
    }

    /**
     * Processes a Config Default TTL Status message from a remote node, for Config Default TTL Get/Set operations.
     * <p>
     * Sets the Default TTL of the node.
     *
     * @param message The received Config Default TTL Status message.
     */
    public void onDefaultTtlStatus(ConfigDefaultTtlStatus message) {
        MeshNode node = network.getNode(message.getSrc());
        Log.d(TAG, "onTtlStatus: " + node + " " + message.getDefaultTTL());
        // The node's stored default TTL is replaced with whatever value the status carries.
        node.onTtlStatus(message.getDefaultTTL());
    }

    /**
     * Initiates a Config Network Transmit Get operation for a node.
     *
     * @param node The target node.
     */
    public void getNetTransmitConfig(MeshNode node) {
        Log.d(TAG, "getNetworkTransmitConfig: " + node);
        new ConfigNetTransmitGetProc(this, node).start();
    }

    /**
     * Initiates a Config Network Transmit Set operation for a node.
     *
     * @param node           The target node.
     * @param networkTxState Configuration for Network Transmit state.
     */
    public void setNetTransmitConfig(MeshNode node, NetTransmitConfig networkTxState) {
        Log.d(TAG, "setNetworkTransmitConfig: " + node + " " + networkTxState);
        new ConfigNetTransmitSetProc(this, node, networkTxState).start();
    }

    /**
     * Processes a Config Network Transmit Status message from a remote node, for Config Network Transmit Get/Set operations.
     * <p>
     * Sets the Network Transmit configuration of the node.
     *
     * @param message The received Config Network Transmit Status message.
     */
    public void onNetworkTransmitStatus(ConfigNetworkTransmitStatus message) {
        MeshNode node = network.getNode(message.getSrc());
        Log.d(TAG, "onNetworkTransmitStatus: " + node + " " + message.getNetTransmitConfig());
        // Get and Set replies both overwrite the node's stored network transmit configuration.
        node.onNetTransmitConfig(message.getNetTransmitConfig());
    }

    /**
     * Initiates a Config Heartbeat Publication Get operation for a node.
     *
     * @param node The target node.
     */
    public void getHeartbeatPublication(MeshNode node) {
        Log.d(TAG, "getHeartbeatPublication: " + node);
        new ConfigHeartbeatPublicationGetProc(this, node).start();
    }

    /**
     * Initiates a Config Heartbeat Publication Set operation for a node.
     *
     * @param node                   The target node.
     * @param heartbeatPublicationSt Configuration for Heartbeat Publication state.
     */
    public void setHeartbeatPublication(MeshNode node, HeartbeatPublication heartbeatPublicationSt) {
        Log.d(TAG, "setHeartbeatPublication: " + node + " " + heartbeatPublicationSt);
        new ConfigHeartbeatPublicationSetProc(this, node, heartbeatPublicationSt).start();
    }

    /**
     * Processes a Config Heartbeat Publication Status message from a remote node, for Config Heartbeat Publication Get/Set operations.
     * <p>
     * Sets the heartbeat message publication of the node.
     *
     * @param message The received Config Heartbeat Publication Status message.
     */
    public void onHeartbeatPublicationStatus(ConfigHeartbeatPublicationStatus message) {
        MeshNode node = network.getNode(message.getSrc());
        Log.d(TAG, "onHeartbeatPublicationStatus: " + node + " " + message.getHeartbeatPublication());
        // Get and Set replies both replace the node's stored heartbeat publication with the
        // reported one.
        node.onHeartbeatPublicationStatus(message.getHeartbeatPublication());
    }

    /**
     * Initiates a Config Heartbeat Subscription Get operation for a node.
     *
     * @param node The target node.
     */
    public void getHeartbeatSubscription(MeshNode node) {
        Log.d(TAG, "getHeartbeatSubscription: " + node);
        new ConfigHeartbeatSubscriptionGetProc(this, node).start();
    }

    /**
     * Initiates a Config Heartbeat Subscription Set operation for a node.
     *
     * @param node                    The target node.
     * @param heartbeatSubscriptionSt Configuration for Heartbeat Subscription state.
     */
    public void setHeartbeatSubscription(MeshNode node, HeartbeatSubscription heartbeatSubscriptionSt) {
        Log.d(TAG, "setHeartbeatSubscription: " + node + " " + heartbeatSubscriptionSt);
        new ConfigHeartbeatSubscriptionSetProc(this, node, heartbeatSubscriptionSt).start();
    }

    /**
     * Processes a Config Heartbeat Subscription Status message from a remote node,
     * for Config Heartbeat Subscription Get/Set operations.
     * <p>
     * Sets the heartbeat subscription of the node.
     *
     * @param message The received Config Heartbeat Subscription Status message.
     */
    public void onHeartbeatSubscriptionStatus(ConfigHeartbeatSubscriptionStatus message) {
        MeshNode node = network.getNode(message.getSrc());
        Log.d(TAG, "onHeartbeatSubscriptionStatus: " + node + " " + message.getHeartbeatSubscription());
        // Get and Set replies both replace the node's stored heartbeat subscription with the
        // reported one.
        node.onHeartbeatSubscriptionStatus(message.getHeartbeatSubscription());
    }

    /**
     * Initiates a Config Model App Bind operation for a model.
     *
     * @param model  The target model.
     * @param appKey The application key to bind.
     */
    public void bindModel(MeshModel model, AppKey appKey) {
        Log.d(TAG, "bindModel: " + model + " " + appKey);
        new ConfigModelAppBindProc(this, model, appKey).start();
    }

    /**
     * Initiates a Config Model App Unbind operation for a model.
     *
     * @param model  The target model.
     * @param appKey The application key to unbind.
     */
    public void unbindModel(MeshModel model, AppKey appKey) {
        Log.d(TAG, "unbindModel: " + model + " " + appKey);
        new ConfigModelAppUnbindProc(this, model, appKey).start();
    }

    /**
     * Processes Config Model App Status data, for Config Model App Bind/Unbind operations.
     *
     * @param message The received Config Model App Status message.
     * @param type    The opcode of the status type (Bind/Unbind).
     */
    public void onModelAppStatus(ConfigModelAppStatus message, int type) {
        // The model comes from the message itself rather than from a network lookup by source
        // address. Model-level statuses therefore depend on the message having resolved its model.
        MeshModel model = message.getModel();
        AppKey appKey = message.getAppKey();
        // Only Bind and Unbind opcodes update the model. Any other type value is dropped without
        // effect.
        switch (type) {
            case MeshProfile.Opcode.ConfigModelAppBind:
                Log.d(TAG, "onModelAppBind: " + model + " " + appKey);
                model.onAppBind(appKey);
                break;
            case MeshProfile.Opcode.ConfigModelAppUnbind:
                Log.d(TAG, "onModelAppUnbind: " + model + " " + appKey);
                model.onAppUnbind(appKey);
                break;
        }
    }

    /**
     * Processes a Config SIG Model App List message from a remote node.
     * <p>
     * Currently ignored.
     *
     * @param message The received Config SIG Model App List message.
     */
    public void onSigModelAppList(ConfigSigModelAppList message) {}

    /**
     * Processes a Config Vendor Model App List message from a remote node.
     * <p>
     * Currently ignored.
     *
     * @param message The received Config Vendor Model App List message.
     */
    public void onVendorModelAppList(ConfigVendorModelAppList message) {}

    /**
     * Initiates a Config Model Publication Get operation for a model.
     *
     * @param model The target model.
     */
    public void getPublication(MeshModel model) {
        Log.d(TAG, "getPublication: " + model);
        new ConfigModelPublicationGetProc(this, model).start();
    }

    /**
     * Initiates a Config Model Publication Set operation for a model.
     *
     * @param model       The target model.
     * @param publication Publication configuration to set.
     */
    public void setPublication(MeshModel model, Publication publication) {
        // The publication must not be null; its address is read for the log before the procedure
        // is created. The log tag reads "publish:", the same as publish().
        Log.d(TAG, "publish: " + model + " " + publication.getAddress());
        new ConfigModelPublicationSetProc(this, model, publication).start();
    }

    /**
     * Initiates a Config Model Publication Set operation for a model,
     * to reset the publication to a 'not set' value and stop publishing.
     *
     * @param model The target model.
     */
    public void resetPublication(MeshModel model) {
        Log.d(TAG, "resetPublication: " + model);
        // Resetting is done by a normal Publication Set with an all-zero publication: address 0,
        // period 0, every numeric field 0, the flag false and no application key. The model stops
        // publishing once the node applies it.
        PublishAddress address = new PublishAddress(0);
        // The null first argument means no application key is named in the reset publication.
        PublishConfig config = new PublishConfig(null, new PublishPeriod(0), 0, 0, 0, false);
        new ConfigModelPublicationSetProc(this, model, new Publication(address, config)).start();
    }

    /**
     * Starts publishing on a model.
     *
     * @param model       The target model.
     * @param publication The required publication configuration to set, if needed.
     * @see #stopPublishing(MeshModel)
     * @see #setPublication(MeshModel, Publication)
     */
    public void publish(MeshModel model, Publication publication) {
        // Unlike setPublication, this starts a procedure that may do more than one step when the
        // publication needs applying. The publication must not be null because its address is
        // logged first.
        Log.d(TAG, "publish: " + model + " " + publication.getAddress());
        new ConfigModelPublishProc(this, model, publication).start();
    }

    /**
     * Starts publishing on a model.
     * <p>
     * Similar to {@link #publish(MeshModel, Publication)}, but with the specified application key.
     *
     * @param model       The target model.
     * @param publication The required publication configuration to set, if needed.
     * @param appKey      The application key to use.
     * @see #publish(MeshModel, Publication)
     */
    public void publish(MeshModel model, Publication publication, AppKey appKey) {
        // The same as the two-argument publish, except the given application key is passed to the
        // procedure instead of one chosen there.
        Log.d(TAG, "publish: " + model + " " + publication.getAddress() + " key=" + appKey);
        new ConfigModelPublishProc(this, model, publication, appKey).start();
    }

    /**
     * Stops publishing on a model.
     *
     * @param model The target model.
     */
    public void stopPublishing(MeshModel model) {
        // Passes true for the remote flag, but the two-argument overload ignores it, so both
        // overloads behave the same.
        stopPublishing(model, true);
    }

    /**
     * Stops publishing on a model.
     *
     * @param model  The target model.
     * @param remote Not used.
     */
    public void stopPublishing(MeshModel model, boolean remote) {
        // The remote flag is ignored, so stopping always sends a Publication Set to the node
        // rather than only clearing local state.
        Log.d(TAG, "stopPublishing: " + model);
        // Publishing is stopped by resetting the publication.
        resetPublication(model);
    }

    /**
     * Processes a Config Model Publication Status message from a remote node.
     *
     * @param message The received Config Model Publication Status message.
     */
    public void onModelPublicationStatus(ConfigModelPublicationStatus message) {
        MeshModel model = message.getModel();
        Publication publication = message.getPublication();
        Log.d(TAG, "onModelPublicationStatus: " + model + " " + publication.getAddress());
        model.onPublicationStatus(publication);
    }

    /**
     * Initiates a Config Model Subscription Add operation for a model.
     *
     * @param model        The target model.
     * @param subscription The subscription configuration to add.
     */
    public void addSubscription(MeshModel model, Subscription subscription) {
        Log.d(TAG, "addSubscription: " + model + " " + subscription);
        new ConfigModelSubscriptionAddProc(this, model, subscription).start();
    }

    /**
     * Initiates a Config Model Subscription Delete operation for a model.
     *
     * @param model        The target model.
     * @param subscription The subscription configuration to delete.
     */
    public void deleteSubscription(MeshModel model, Subscription subscription) {
        Log.d(TAG, "deleteSubscription: " + model + " " + subscription);
        new ConfigModelSubscriptionDeleteProc(this, model, subscription).start();
    }

    /**
     * Initiates a Config Model Subscription Delete All operation for a model.
     *
     * @param model The target model.
     */
    public void deleteAllSubscriptions(MeshModel model) {
        Log.d(TAG, "deleteAllSubscriptions: " + model);
        new ConfigModelSubscriptionDeleteAllProc(this, model).start();
    }

    /**
     * Initiates a Config Model Subscription Overwrite operation for a model.
     *
     * @param model        The target model.
     * @param subscription The required subscription configuration to apply.
     */
    public void overwriteSubscriptions(MeshModel model, Subscription subscription) {
        Log.d(TAG, "overwriteSubscriptions: " + model + " " + subscription);
        new ConfigModelSubscriptionOverwriteProc(this, model, subscription).start();
    }

    /**
     * Makes a model start receiving published state.
     *
     * @param model        The target model.
     * @param subscription The required subscription configuration to apply, if needed.
     * @see #bindModel(MeshModel, AppKey)
     * @see #addSubscription(MeshModel, Subscription)
     */
    public void subscribe(MeshModel model, Subscription subscription) {
        Log.d(TAG, "subscribe: " + model + " " + subscription);
        // Starts a combined procedure, not a plain Subscription Add. The javadoc ties it to
        // binding the model and adding the subscription.
        new ConfigModelSubscribeProc(this, model, subscription).start();
    }

    /**
     * Makes a model start receiving published state.
     * <p>
     * Similar to {@link #subscribe(MeshModel, Subscription)}, but with the specified application key.
     *
     * @param model        The target model.
     * @param subscription The required subscription configuration to apply, if needed.
     * @param appKey       The application key to bind.
     * @see #subscribe(MeshModel, Subscription)
     */
    public void subscribe(MeshModel model, Subscription subscription, AppKey appKey) {
        Log.d(TAG, "subscribe: " + model + " " + subscription + " key=" + appKey);
        // The application key given here is handed to the subscribe procedure to bind.
        new ConfigModelSubscribeProc(this, model, subscription, appKey).start();
    }

    /**
     * Removes a subscription from a model's subscription list.
     *
     * @param model        The target model.
     * @param subscription The subscription to remove.
     */
    public void unsubscribe(MeshModel model, Subscription subscription) {
        // Passes true for a flag the three-argument overload ignores.
        unsubscribe(model, subscription, true);
    }

    /**
     * Removes a subscription from a model's subscription list.
     *
     * @param model        The target model.
     * @param subscription The subscription to remove.
     * @param remote       Not used.
     */
    public void unsubscribe(MeshModel model, Subscription subscription, boolean remote) {
        Log.d(TAG, "unsubscribe: " + model + " " + subscription);
        // Removing a single subscription always sends a Subscription Delete to the node. The
        // remote flag has no effect.
        deleteSubscription(model, subscription);
    }

    /**
     * Stops a model from receiving published state.
     *
     * @param model The target model.
     */
    public void unsubscribe(MeshModel model) {
        // Passes true for a flag the two-argument overload ignores.
        unsubscribe(model, true);
    }

    /**
     * Stops a model from receiving published state.
     *
     * @param model  The target model.
     * @param remote Not used.
     */
    public void unsubscribe(MeshModel model, boolean remote) {
        Log.d(TAG, "unsubscribe: " + model);
        // Stopping all reception is a Subscription Delete All. Publication and any key binding are
        // left untouched.
        deleteAllSubscriptions(model);
    }

    /**
     * Replaces the subscriptions of a model.
     *
     * @param model        The target model.
     * @param subscription The subscription to set.
     */
    public void resetSubscriptions(MeshModel model, Subscription subscription) {
        // Passes true for a flag the three-argument overload ignores.
        resetSubscriptions(model, subscription, true);
    }

    /**
     * Replaces the subscriptions of a model.
     *
     * @param model        The target model.
     * @param subscription The subscription to set.
     * @param remote       Not used.
     */
    public void resetSubscriptions(MeshModel model, Subscription subscription, boolean remote) {
        Log.d(TAG, "resetSubscriptions: " + model + " " + subscription);
        // Replacing subscriptions is a Subscription Overwrite, which leaves the one given
        // subscription in place of every existing one.
        overwriteSubscriptions(model, subscription);
    }

    /**
     * Initiates a Config Model Subscription Get operation for a model.
     *
     * @param model The target model.
     */
    public void getSubscriptions(MeshModel model) {
        Log.d(TAG, "getSubscriptions: " + model);
        new ConfigModelSubscriptionGetProc(this, model).start();
    }

    /**
     * Processes Config Model Subscription Status data, for Config Model Subscription Add/Overwrite/Delete/DeleteAll operations.
     *
     * @param message The received Config Model Subscription Status message.
     * @param type    The opcode of the status type (Add/Overwrite/Delete/DeleteAll).
     */
    public void onModelSubscriptionStatus(ConfigModelSubscriptionStatus message, int type) {
        MeshModel model = message.getModel();
        Subscription subscription = message.getSubscription();
        // The plain-address and virtual-address variants of each operation share one handler, so
        // the model sees the same callback whichever addressing form the node confirmed.
        switch (type) {
            case MeshProfile.Opcode.ConfigModelSubscriptionAdd:
            case MeshProfile.Opcode.ConfigModelSubscriptionVirtualAddressAdd:
                Log.d(TAG, "onSubscriptionAdd: " + model + " " + subscription);
                model.onSubscriptionAdd(subscription);
                break;
            case MeshProfile.Opcode.ConfigModelSubscriptionDelete:
            case MeshProfile.Opcode.ConfigModelSubscriptionVirtualAddressDelete:
                Log.d(TAG, "onSubscriptionDelete: " + model + " " + subscription);
                model.onSubscriptionDelete(subscription);
                break;
            // Delete All carries no subscription to apply. The local subscription state is cleared
            // entirely.
            case MeshProfile.Opcode.ConfigModelSubscriptionDeleteAll:
                Log.d(TAG, "onSubscriptionDeleteAll: " + model);
                model.onSubscriptionDeleteAll();
                break;
            // Overwrite replaces the model's subscriptions with the single one in the status. It
            // does not add to them.
            case MeshProfile.Opcode.ConfigModelSubscriptionOverwrite:
            case MeshProfile.Opcode.ConfigModelSubscriptionVirtualAddressOverwrite:
                Log.d(TAG, "onSubscriptionOverwrite: " + model + " " + subscription);
                model.onSubscriptionOverwrite(subscription);
                break;
        }
    }

    /**
     * Processes a Config SIG Model Subscription List message from a remote node.
     *
     * @param message The received Config SIG Model Subscription List message.
     */
    public void onSigModelSubscriptionList(ConfigSigModelSubscriptionList message) {
        MeshModel model = message.getModel();
        ArrayList<Subscription> subscriptions = message.getSubscriptions();
        Log.d(TAG, "onSigModelSubscriptionList: " + model + " " + subscriptions);
        // SIG and vendor models feed the same handler. The received list stands for the model's
        // full subscription set as reported by the node.
        model.onSubscriptionList(subscriptions);
    }

    /**
     * Processes a Config Vendor Model Subscription List message from a remote node.
     *
     * @param message The received Config Vendor Model Subscription List message.
     */
    public void onVendorModelSubscriptionList(ConfigVendorModelSubscriptionList message) {
        MeshModel model = message.getModel();
        ArrayList<Subscription> subscriptions = message.getSubscriptions();
        Log.d(TAG, "onVendorModelSubscriptionList: " + model + " " + subscriptions);
        // Same handling as the SIG list, so vendor models keep their subscriptions the same way.
        model.onSubscriptionList(subscriptions);
    }

    /**
     * Initiates a Config Node Reset operation for a node.
     *
     * @param node The target node.
     */
    public void resetNode(MeshNode node) {
        Log.d(TAG, "resetNode: " + node);
        new ConfigNodeResetProc(this, node).start();
    }

    /**
     * Processes a Config Node Reset Status message from a remote node.
     *
     * @param message The received Config Node Reset Status message.
     */
    public void onNodeResetStatus(ConfigNodeResetStatus message) {
        // The reset is reported to the network rather than to the node, so the network decides how
        // the node's removal is handled. A null node is passed through unchanged.
        MeshNode node = network.getNode(message.getSrc());
        Log.d(TAG, "onNodeResetStatus: " + node);
        network.onNodeReset(node);
    }

    /**
     * Active procedures get the first look at every message, so a reply to a request this client
     * started is consumed there and returns early. Only messages that no procedure claims fall
     * through to the log below, and they change no node or model state.
     */
    @Override
    public void processMessage(MeshMessage message) {
        // Check all active procedures.
        // They may want to process solicited messages.
        if (network.checkActiveProcedures(message))
            return;

        // Unsolicited message received.
        // We don't currently do anything with these messages.
        Log.d(TAG, "Unsolicited config message: " + message.getSpec().getName());
    }

    /**
     * Key Refresh Phase status messages are accepted and then dropped. No node state is changed.
     */
    public void onKeyRefreshPhaseStatus(ConfigKeyRefreshPhaseStatus message) {}

    /**
     * Low Power Node Poll Timeout status messages are accepted and then dropped.
     */
    public void onLowPowerNodePollTimeoutStatus(ConfigLowPowerNodePollTimeoutStatus message) {}

    /**
     * Node Identity status messages are accepted and then dropped.
     */
    public void onNodeIdentityStatus(ConfigNodeIdentityStatus message) {}
}
