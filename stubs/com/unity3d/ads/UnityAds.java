package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.metadata.MetaData;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Unity Ads SDK (an ad service), with only the members the adapters call. Once
 * initialized, every zone is ready unless a test marked it not ready; a shown video starts and
 * finishes completed, calling the listener later on the main looper.
 */
public class UnityAds {

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { SHOW_ERROR }

    /**
     * Zones a test marked as not ready.
     */
    public static final Set<String> zonesNotReady = new HashSet<String>();

    private static String gameId;
    private static IUnityAdsListener listener;

    /**
     * Zones are ready at once and onUnityAdsReady is never called, whereas Unity Ads loads ads
     * after initializing and reports each ready zone through it.
     */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        UnityAds.gameId = gameId;
        UnityAds.listener = listener;
    }

    public static boolean isReady(String zoneId) {
        return listener != null && zoneId != null && !zonesNotReady.contains(zoneId);
    }

    public static void show(Activity activity, final String zoneId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isReady(zoneId)) {
                    if (listener != null) {
                        listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, zoneId);
                    }
                    return;
                }
                listener.onUnityAdsStart(zoneId);
                listener.onUnityAdsFinish(zoneId, FinishState.COMPLETED);
            }
        });
    }

    /**
     * What the SDK was given, for the host to print.
     */
    public static String describe() {
        return "game id " + gameId + ", metadata " + MetaData.committed;
    }

    /**
     * Forgets all it was given and marked, as a new process would.
     */
    public static void reset() {
        gameId = null;
        listener = null;
        zonesNotReady.clear();
        MetaData.committed.clear();
    }
}
