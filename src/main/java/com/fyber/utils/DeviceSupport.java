/*
 * isSupported compares the device's API level with the minimum. initialize must run before
 * HttpRequestBuilder adds its default parameters, which read the package name kept here.
 */
package com.fyber.utils;

import android.content.Context;

/**
 * Tells whether the SDK runs on this device, and keeps what the default parameters read from the
 * app.
 */
public final class DeviceSupport {

    /**
     * The lowest API level the SDK supports.
     */
    public static final int MIN_API_LEVEL = 15;

    private static String packageName;

    private DeviceSupport() {
    }

    public static boolean isSupported() {
        // API 15 itself counts as supported; 14 does not.
        return !AndroidVersion.isBelow(MIN_API_LEVEL);
    }

    public static void initialize(Context context) {
        packageName = context.getPackageName();
    }

    /**
     * @return the app's package name, null before initialize
     */
    static String getPackageName() {
        return packageName;
    }
}
