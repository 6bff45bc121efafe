package com.alveno.blemeshlib;

/**
 * This class enables logging for each of the mesh library modules, so you can debug mesh communications.
 */
public class MeshLibLog {

    /** Enable this to enable logging of ignored messages. */
    public static final boolean IGNORED         = true;

    /** Enable this to enable built-in procedure logging. */
    public static final boolean PROCEDURE       = true;
    /** Enable this to enable built-in provisioning procedure logging. */
    public static final boolean PROVISION       = true;
    /** Enable this to enable built-in proxy client logging. */
    public static final boolean PROXY           = true;
    /** Enable this to enable built-in proxy protocol logging. */
    public static final boolean PROXY_PROTOCOL  = false;
    /** Enable this to enable built-in proxy filter logging. */
    public static final boolean PROXY_FILTER    = true;
    /** Enable this to enable built-in mesh network logging. */
    public static final boolean NETWORK         = true;
    /** Enable this to enable built-in network security logging. */
    public static final boolean CRYPTO          = true;
    /** Enable this to enable built-in network beacon logging. */
    public static final boolean BEACON          = true;
    /** Enable this to enable built-in mesh lower transport logging. */
    public static final boolean LOWER_TRANSPORT = true;
    /** Enable this to enable built-in mesh upper transport logging. */
    public static final boolean UPPER_TRANSPORT = true;
    /** Enable this to enable built-in mesh network storage logging. */
    public static final boolean STORAGE         = true;
    /** Enable this to enable built-in mesh access layer logging. */
    public static final boolean ACCESS          = true;
    /** Enable this to enable built-in mesh message layer logging. */
    public static final boolean MESSAGE         = true;
    /* Models: enable these to enable built-in mesh model logging. */
    public static final boolean GROUP           = true;
    /**
     * The model logging flags are compile-time constants. Changing one needs a rebuild, and none
     * can be switched at run time.
     */
    public static final boolean CONFIG_CLIENT   = true;
    public static final boolean HEALTH_CLIENT   = true;
    public static final boolean GENERIC_ON_OFF  = true;
    public static final boolean GENERIC_LEVEL   = true;
    public static final boolean LIGHT_HSL       = true;
    /** Enable this to enable built-in GATT operation logging. */
    public static final boolean GATT_OPERATION  = false;
}
