/*
 * Mediates AdColony interstitials: checkForAds picks a zone and asks AdColony for an ad, the
 * shared Listener receives the result and keeps any filled interstitial, and show plays it. Zone
 * ids that return no fill go into a blacklist, so later requests move on to the next configured
 * zone. The blacklist is reset once it holds as many entries as there are zones. After show, a
 * main-thread timer cancels the ad and reports an error unless AdColony reports it opened within
 * the timeout.
 */
package com.fyber.mediation.adcolony.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.mediation.adcolony.AdColonyMediationAdapter;
import com.fyber.utils.FyberLogger;
import com.fyber.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AdColonyInterstitialMediationAdapter extends InterstitialMediationAdapter<AdColonyMediationAdapter> {

    private static String TAG = AdColonyInterstitialMediationAdapter.class.getSimpleName();
    private static final String ERROR_NO_VIDEO_AVAILABLE = "No Video Available";

    /**
     * Set by onRequestFilled and cleared on no fill or on close; show needs it non-null and not
     * expired.
     */
    private AdColonyInterstitial mAdColonyInterstitial;
    private List<String> interstitialZoneIds;
    // for storing zone ids that fail to retrieve an ad so we don't continue polling them
    private List<String> zoneBlacklist;
    private AdColonyInterstitialListener listener;
    /**
     * Bound to the main looper, so the timeout callback always runs on the UI thread.
     */
    private Handler antiFreezeGuardian = new Handler(Looper.getMainLooper());
    /**
     * Milliseconds AdColony has to report onOpened after show before the ad is cancelled.
     */
    private static long ANTI_FREEZE_TIMEOUT = 3000;

    public AdColonyInterstitialMediationAdapter(AdColonyMediationAdapter adapter, List<String> zoneIds) {
        super(adapter);

        interstitialZoneIds = zoneIds;
        zoneBlacklist = new ArrayList<>();
    }

    @Override
    protected void show(Activity activity) {
        // Both guards report the same no-video error, so the mediation layer learns the show
        // failed instead of waiting for callbacks.
        if (mAdColonyInterstitial == null) {
            FyberLogger.w(TAG, "Ad is null, you have to request it first");
            interstitialError(ERROR_NO_VIDEO_AVAILABLE);
            return;
        }

        if (mAdColonyInterstitial.isExpired()) {
            FyberLogger.w(TAG, "Ad has expired. You have to request for an ad again");
            interstitialError(ERROR_NO_VIDEO_AVAILABLE);
            return;
        }

        mAdColonyInterstitial.show();
        // Started only after show; onOpened removes it, so it fires only when opening takes longer
        // than the timeout.
        antiFreezeGuardian.postDelayed(new AntiFreezer(), ANTI_FREEZE_TIMEOUT);
    }

    @Override
    protected void checkForAds(Context context) {
        // Counts are compared, not contents: with zones A and B both unfilled, the blacklist holds
        // two ids, is cleared, and the next request starts again at A.
        if (zoneBlacklist.size() == interstitialZoneIds.size())
            zoneBlacklist.clear(); // all zones retrieved no ad, start again

        String zoneIdToUse = getZoneId();

        // A null id means getZoneId has already recorded the no_placement_id error, so no request
        // is sent.
        if (zoneIdToUse != null) {
            FyberLogger.i(getClass().getSimpleName(), "Got zone id for interstitials: " + zoneIdToUse);
            AdColony.requestInterstitial(zoneIdToUse, getListener());
        }
    }

    private String getZoneId() {
        // A placement id in the context data takes precedence over the configured zones and is
        // used even if that zone is blacklisted.
        String zoneId = getContextData().get("tpn_placement_id");

        if (StringUtils.nullOrEmpty(zoneId)) {
            zoneId = getFirstNotBlacklistedZoneId();

            if (StringUtils.notNullNorEmpty(zoneId)) {
                FyberLogger.d(TAG, "No placement id found in context data, falling back to configs.");
            } else {
                // Reached when there is no context placement and no usable configured zone; an
                // empty result is turned into null so checkForAds skips the request.
                setAdError("no_placement_id");
                FyberLogger.w(TAG, "Ad request failed because there is no placement id to use in the ad request.");
                zoneId = null;
            }
        }
        return zoneId;
    }

    private String getFirstNotBlacklistedZoneId() {
        for (String id : interstitialZoneIds) {
            if (!zoneBlacklist.contains(id)) {
                return id;
            }
        }
        return null;
    }

    /**
     * Created once and reused for every request, so callbacks from any zone update the same
     * adapter state.
     */
    private AdColonyInterstitialListener getListener() {
        if (listener == null) {
            listener = new Listener();
        }
        return listener;
    }

    private class Listener extends AdColonyInterstitialListener {

        @Override
        public void onRequestFilled(AdColonyInterstitial interstitial) {
            setAdAvailable();
            mAdColonyInterstitial = interstitial;
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            setAdNotAvailable();
            mAdColonyInterstitial = null;
            // Blacklisting the reported zone makes the next checkForAds try the following
            // configured zone.
            zoneBlacklist.add(zone.getZoneID());
        }

        @Override
        public void onOpened(AdColonyInterstitial interstitial) {
            // Passing null removes every pending AntiFreezer, which stops the timeout once the ad
            // has actually opened.
            antiFreezeGuardian.removeCallbacksAndMessages(null);
            interstitialShown();
        }

        @Override
        public void onExpiring(AdColonyInterstitial interstitial) {
        }

        @Override
        public void onClicked(AdColonyInterstitial interstitial) {
            interstitialClicked();
        }

        @Override
        public void onClosed(AdColonyInterstitial interstitial) {
            interstitialClosed();
            // Clearing the reference means a second show without a new request reports no video.
            mAdColonyInterstitial = null;
        }

        @Override
        public void onIAPEvent(AdColonyInterstitial interstitial, String productId, int engagementType) {
        }

        @Override
        public void onLeftApplication(AdColonyInterstitial interstitial) {
        }
    }

    private class AntiFreezer implements Runnable {

        @Override
        public void run() {
            // Runs only if onOpened did not remove it in time; it cancels the pending display and
            // reports the delay as an interstitial error.
            mAdColonyInterstitial.cancel();
            String message = "Displaying the ad was cancelled after waiting " + ANTI_FREEZE_TIMEOUT +
                    "ms for the ad to open.";
            interstitialError(message);
            FyberLogger.w(TAG, message);
        }
    }
}
