/*
 * Holds mesh state shared across the app as public volatile fields, so each field's latest write
 * is visible to other threads, and configures the process-wide event bus at startup.
 */
package com.alveno.blemesh;

import android.app.Application;

import com.alveno.blemeshlib.MeshManager;
import com.alveno.blemeshlib.MeshNetwork;
import com.alveno.blemeshlib.MeshProvisioner;
import com.alveno.blemeshlib.network.MeshProxy;

import org.greenrobot.eventbus.EventBus;

/**
 * Represents the MeshApplication.
 * Stores all the shared variables.
 */

public class MeshApplication extends Application {

    /*
        INTERNAL
    */
    public volatile MeshManager meshManager;
    public volatile boolean currentlyProvisioning;
    public volatile MeshProxy currentProxy;
    public volatile MeshProvisioner currentMeshProvisioner;
    public volatile MeshNetwork currentMeshNetwork;

    @Override
    public void onCreate() {
        super.onCreate();
        currentlyProvisioning = false;
        // Installing here, before any component runs, makes EventBus.getDefault() return this
        // quiet bus, which neither logs nor posts events that have no subscriber.
        EventBus.builder()
                .logNoSubscriberMessages(false)
                .sendNoSubscriberEvent(false)
                .installDefaultEventBus();
    }
}
