/*
 * Exposes one permission name string as a nested compile-time constant.
 */
package com.ixsafen.GoogleCloudMessaging;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.sampleapp.permission.C2D_MESSAGE";
    }
}
