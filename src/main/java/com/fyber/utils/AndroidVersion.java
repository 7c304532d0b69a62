/*
 * Compares the running device's API level with a given one.
 */
package com.fyber.utils;

import android.os.Build;

/**
 * API level checks.
 */
public final class AndroidVersion {

    private AndroidVersion() {
    }

    public static boolean isBelow(int apiLevel) {
        // Strictly less: at exactly apiLevel the result is false.
        return Build.VERSION.SDK_INT < apiLevel;
    }
}
