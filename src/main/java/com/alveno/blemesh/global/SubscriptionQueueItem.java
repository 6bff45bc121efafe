package com.alveno.blemesh.global;

import com.alveno.blemeshlib.MeshGroup;

/**
 * Subscription change type together with its mesh group
 */
public class SubscriptionQueueItem {
    private MeshGroup meshGroup;
    private SubscriptionQueueItem.TYPE type;

    public enum TYPE {UNSUBSCRIBE, SUBSCRIBE}

    public SubscriptionQueueItem(SubscriptionQueueItem.TYPE type, MeshGroup meshGroup) {
        this.type = type;
        this.meshGroup = meshGroup;
    }

    public MeshGroup getMeshGroup() {
        return meshGroup;
    }

    public SubscriptionQueueItem.TYPE getType() {
        return type;
    }

    /**
     * items are equal when their mesh groups have the same address
     * @param o matches the mesh group address
     */
    @Override
    public boolean equals(Object o) {
        // Equality depends only on the group address. A SUBSCRIBE and an UNSUBSCRIBE item for the
        // same group compare equal, so lookups by equals ignore the type.
        SubscriptionQueueItem item;
        if (o instanceof SubscriptionQueueItem) {
            item = (SubscriptionQueueItem) o;
            return item.meshGroup.getAddress() == this.getMeshGroup().getAddress();
        }
        // For anything that is not a SubscriptionQueueItem, including null, this is an identity
        // check and returns false.
        return super.equals(o);
    }

}
