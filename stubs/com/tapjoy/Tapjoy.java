package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

/**
 * Stand-in for the Tapjoy SDK (an ad service), with only the members the adapters call. It keeps
 * what it is given; connect succeeds later on the main looper, and placements fill unless a test
 * marked them empty. Listeners are called later on the main looper, never from inside the call.
 */
public class Tapjoy {

    /**
     * Placements a test marked as having no content.
     */
    public static final Set<String> placementsWithoutContent = new HashSet<String>();

    private static boolean connected;
    private static int connects;
    private static String sdkKey;
    private static Hashtable<String, ?> connectFlags;
    private static boolean debugEnabled;
    private static String userConsent;

    public static boolean isConnected() {
        return connected;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /**
     * The key is only kept: connect always succeeds on the main looper and never calls
     * onConnectFailure, whereas Tapjoy contacts its servers and can fail.
     */
    public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> connectFlags, final TJConnectListener listener) {
        connects++;
        Tapjoy.sdkKey = sdkKey;
        Tapjoy.connectFlags = connectFlags;
        post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                listener.onConnectSuccess();
            }
        });
        return true;
    }

    /**
     * The activity is ignored here, whereas Tapjoy keeps it to show content from.
     */
    public static void setActivity(Activity activity) {
    }

    public static void setUserConsent(String consent) {
        userConsent = consent;
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    /**
     * What the SDK was given, for the host to print.
     */
    public static String describe() {
        return "key " + sdkKey + ", flags " + connectFlags + ", debug " + debugEnabled + ", consent " + userConsent
                + ", connects " + connects + ", connected " + connected;
    }

    /**
     * Forgets all it was given and marked, as a new process would.
     */
    public static void reset() {
        connected = false;
        connects = 0;
        sdkKey = null;
        connectFlags = null;
        debugEnabled = false;
        userConsent = null;
        placementsWithoutContent.clear();
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
