/*
 * Decides fill without any server, where the AdColony SDK asks its ad servers: a request fills
 * only for a zone given to the last configure that is not in zonesWithoutFill. describe and reset
 * exist only here, for the tests.
 */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the AdColony SDK (an ad service), with only the members the adapters call. It keeps
 * what configure and setAppOptions got; a request for a configured zone fills, one for another
 * zone does not. Listeners are called later on the main looper, never from inside the call.
 */
public class AdColony {

    /**
     * Zones a test marked as having no ad.
     */
    public static final Set<String> zonesWithoutFill = new HashSet<String>();
    /**
     * Zones a test marked as showing ads that never open.
     */
    public static final Set<String> zonesNotOpening = new HashSet<String>();

    private static String appId;
    private static List<String> zoneIds = Arrays.asList();
    private static AdColonyAppOptions appOptions;
    static AdColonyRewardListener rewardListener;

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        AdColony.appId = appId;
        AdColony.zoneIds = Arrays.asList(zoneIds);
        appOptions = options;
        return true;
    }

    public static String getSDKVersion() {
        return "3.3.4";
    }

    public static AdColonyAppOptions getAppOptions() {
        return appOptions;
    }

    public static boolean setAppOptions(AdColonyAppOptions options) {
        appOptions = options;
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        return requestInterstitial(zoneId, listener, null);
    }

    /**
     * @param options given for rewarded zones, whose ads reward the user
     */
    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener, final AdColonyAdOptions options) {
        post(new Runnable() {
            @Override
            public void run() {
                if (zoneIds.contains(zoneId) && !zonesWithoutFill.contains(zoneId)) {
                    listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener, options != null));
                } else {
                    listener.onRequestNotFilled(new AdColonyZone(zoneId));
                }
            }
        });
        return true;
    }

    /**
     * What configure got, for the host to print.
     */
    public static String describe() {
        return "app id " + appId + ", zones " + zoneIds + ", " + appOptions;
    }

    /**
     * Forgets all that was configured and marked, as a new process would.
     */
    public static void reset() {
        configure(null, null, null);
        rewardListener = null;
        zonesWithoutFill.clear();
        zonesNotOpening.clear();
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
