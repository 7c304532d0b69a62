/*
 * Static wrappers that pass tag and message unchanged to android.util.Log at the debug, info,
 * warning and error levels.
 */
package com.fyber.utils;

import android.util.Log;

/**
 * The SDK's log, written to android.util.Log.
 */
public final class FyberLogger {

    private FyberLogger() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Information meant for the app's developer.
     */
    public static void outputLogInfoMessage(String tag, String message) {
        // Logged at info level, the same as i.
        Log.i(tag, message);
    }
}
