/*
 * Immutable event payloads, each recording what changed by element or node address, model id,
 * settings type or error codes. Some carry no data and mark only that something changed. Every
 * field is final and set once in its constructor.
 */
package com.alveno.blemesh.global;

public class Events {

    public static class ElementStatusUpdated {
        public final int address;

        public ElementStatusUpdated(int elementAddress) {
            address = elementAddress;
        }
    }

    public static class NodeCompositionUpdated {
        public final int address;

        public NodeCompositionUpdated(int networkNodeAddress) {
            address = networkNodeAddress;
        }
    }

    public static class SubscriptionStatusUpdated {
        public final int modelId;

        public SubscriptionStatusUpdated(int selectedModelId) {
            modelId = selectedModelId;
        }
    }

    public static class PublicationStatusUpdated {
        public final int modelId;

        public PublicationStatusUpdated(int selectedModelId) {
            modelId = selectedModelId;
        }
    }

    /**
     * Holds four raw int codes unchanged; nothing here interprets or checks them.
     */
    public static class Error {
        public final int type;
        public final int error;
        public final int code;
        public final int procedure;

        public Error(int type, int error, int code, int procedure) {
            this.type = type;
            this.error = error;
            this.code = code;
            this.procedure = procedure;
        }
    }

    /**
     * Empty classes like this carry no payload, so receivers learn only that the event happened.
     */
    public static class NetworkUpdated {
    }

    /**
     * Pairs the kind of node setting that changed with the address it applies to, so one event
     * class serves all seven TYPES.
     */
    public static class NodeSettingsItemUpdated {
        public final NodeSettingsItemUpdated.TYPES type;
        public final int address;

        public NodeSettingsItemUpdated(NodeSettingsItemUpdated.TYPES t, int a) {
            type = t;
            address = a;
        }

        public enum TYPES {FRIEND, PROXY, BEACON, RELAY, TTL, NET_TRANSMIT, HEARTBEAT}
    }

    public static class AndroidPermissionsUpdated {
    }

    public static class ProxyChanged {
    }
}
