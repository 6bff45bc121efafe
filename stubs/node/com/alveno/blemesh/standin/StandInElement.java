/*
 * Part of the stand-in for a Bluetooth mesh node (see MeshNodeStandIn): one element of the device,
 * with its models' configuration and the Generic OnOff, Generic Level and Light HSL server states.
 */
package com.alveno.blemesh.standin;

import com.alveno.blemeshlib.network.MeshPDU;
import com.alveno.blemeshlib.state.HSL;
import com.alveno.blemeshlib.state.Publication;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.UUID;

/**
 * An element of a {@link MeshNodeStandIn}: its models and the states its servers keep.
 */
class StandInElement {

    static final int CONFIGURATION_SERVER = 0x0000;
    static final int HEALTH_SERVER = 0x0002;
    static final int GENERIC_ON_OFF_SERVER = 0x1000;
    static final int GENERIC_LEVEL_SERVER = 0x1002;
    static final int LIGHT_HSL_SERVER = 0x1307;

    /** A model of the element and its configuration. */
    static class Model {
        final int id;
        final LinkedHashSet<Integer> keys = new LinkedHashSet<>();
        Publication publication;
        final LinkedHashSet<Integer> subscriptions = new LinkedHashSet<>();
        final HashMap<Integer, UUID> labels = new HashMap<>();
        /** Periodic publication, while the publication has a period. */
        Runnable periodic;

        Model(int id) {
            this.id = id;
        }
    }

    final int index;
    final LinkedHashMap<Integer, Model> models = new LinkedHashMap<>();
    boolean on;
    int level;
    HSL hsl = new HSL(0, 0, 0);

    /**
     * Creates an element with the given server models; the primary element (index 0) also gets the
     * Configuration and Health servers, first.
     */
    StandInElement(int index, int[] modelIds) {
        this.index = index;
        if (index == 0) {
            models.put(CONFIGURATION_SERVER, new Model(CONFIGURATION_SERVER));
            models.put(HEALTH_SERVER, new Model(HEALTH_SERVER));
        }
        for (int id : modelIds)
            models.put(id, new Model(id));
    }

    int address(MeshNodeStandIn node) {
        return node.address + index;
    }

    boolean isSubscribed(int address) {
        for (Model model : models.values())
            if (model.subscriptions.contains(address))
                return true;
        return false;
    }

    /** Forgets the configuration, as a node reset does; the server states stay. */
    void reset(MeshNodeStandIn node) {
        for (Model model : models.values()) {
            model.keys.clear();
            model.subscriptions.clear();
            model.labels.clear();
            setPublication(node, model, null);
        }
    }

    /** Sets a model's publication and (re)starts its periodic publishing. */
    void setPublication(MeshNodeStandIn node, Model model, Publication publication) {
        model.publication = publication;
        if (model.periodic != null)
            node.cancel(model.periodic);
        model.periodic = null;
        if (publication == null || publication.getConfig().getPeriod().getTime() <= 0)
            return;
        final long period = publication.getConfig().getPeriod().getTime();
        model.periodic = new Runnable() {
            @Override
            public void run() {
                synchronized (node) {
                    if (model.periodic != this)
                        return;
                    publishStatus(node, model);
                    node.postDelayed(this, period);
                }
            }
        };
        node.postDelayed(model.periodic, period);
    }

    /** Handles a message sent with an AppKey, when it is for one of this element's servers. */
    void onMessage(MeshNodeStandIn node, MeshPDU pdu) {
        int opcode = pdu.getOpcode();
        Model model = models.get(serverOf(opcode));
        if (model == null || !model.keys.contains(pdu.getKey().getIndex()))
            return;
        int dst = pdu.getDst();
        if (dst != address(node) && dst != 0xFFFF && !model.subscriptions.contains(dst))
            return;
        byte[] p = pdu.getParameters();
        ByteBuffer buffer = ByteBuffer.wrap(p).order(ByteOrder.LITTLE_ENDIAN);
        switch (opcode) {
            case 0x8202:    // Generic OnOff Set
            case 0x8203:    // Generic OnOff Set Unacknowledged
                if ((p.length != 2 && p.length != 4) || p[0] < 0 || p[0] > 1)
                    return;
                setOn(node, p[0] == 1);
                break;
            case 0x8206:    // Generic Level Set
            case 0x8207:    // Generic Level Set Unacknowledged
                if (p.length != 3 && p.length != 5)
                    return;
                setLevel(node, buffer.getShort());
                break;
            case 0x8276:    // Light HSL Set
            case 0x8277:    // Light HSL Set Unacknowledged
                if (p.length != 7 && p.length != 9)
                    return;
                setHsl(node, new HSL(p, 0));
                break;
            case 0x8201:    // Generic OnOff Get
            case 0x8205:    // Generic Level Get
            case 0x826D:    // Light HSL Get
                if (p.length != 0)
                    return;
                break;
            default:
                return;
        }
        // Acknowledged messages are answered with the status of the state they name.
        if (opcode != 0x8203 && opcode != 0x8207 && opcode != 0x8277)
            node.reply(pdu, address(node), statusOpcode(model.id), status(model.id));
    }

    void setOn(MeshNodeStandIn node, boolean on) {
        boolean changed = this.on != on;
        this.on = on;
        if (changed)
            publishStatus(node, models.get(GENERIC_ON_OFF_SERVER));
    }

    void setLevel(MeshNodeStandIn node, int level) {
        boolean changed = this.level != (short) level;
        this.level = (short) level;
        if (changed)
            publishStatus(node, models.get(GENERIC_LEVEL_SERVER));
    }

    void setHsl(MeshNodeStandIn node, HSL hsl) {
        boolean changed = this.hsl.getLightness() != hsl.getLightness() || this.hsl.getHue() != hsl.getHue()
                || this.hsl.getSaturation() != hsl.getSaturation();
        this.hsl = hsl;
        if (changed)
            publishStatus(node, models.get(LIGHT_HSL_SERVER));
    }

    private void publishStatus(MeshNodeStandIn node, Model model) {
        if (model != null)
            node.publish(address(node), model, statusOpcode(model.id), status(model.id));
    }

    private static int serverOf(int opcode) {
        switch (opcode) {
            case 0x8201:
            case 0x8202:
            case 0x8203:
                return GENERIC_ON_OFF_SERVER;
            case 0x8205:
            case 0x8206:
            case 0x8207:
                return GENERIC_LEVEL_SERVER;
            case 0x826D:
            case 0x8276:
            case 0x8277:
                return LIGHT_HSL_SERVER;
            default:
                return -1;
        }
    }

    private static int statusOpcode(int modelId) {
        return modelId == GENERIC_ON_OFF_SERVER ? 0x8204 : modelId == GENERIC_LEVEL_SERVER ? 0x8208 : 0x8278;
    }

    /** Generic OnOff Status (present state), Generic Level Status (present level) or Light HSL Status. */
    private byte[] status(int modelId) {
        if (modelId == GENERIC_ON_OFF_SERVER)
            return new byte[] {(byte) (on ? 1 : 0)};
        if (modelId == GENERIC_LEVEL_SERVER)
            return ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) level).array();
        return hsl.pack();
    }
}
