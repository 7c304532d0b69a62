/*
 * Mediates AdColony rewarded videos: videosAvailable registers a reward listener and requests an
 * ad from the first zone not blacklisted. The shared Listener reports the fill result as a
 * validation event and keeps the filled ad, which startVideo then shows. Zones with no fill are
 * blacklisted so the next availability check tries another, and the blacklist is emptied once its
 * size matches the zone count. Completion is signalled by the reward callback rather than by
 * close, and one constructor flag controls both dialogs.
 */
package com.fyber.mediation.adcolony.rv;

import android.app.Activity;
import android.content.Context;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.fyber.ads.videos.mediation.RewardedVideoMediationAdapter;
import com.fyber.ads.videos.mediation.TPNVideoValidationResult;
import com.fyber.mediation.adcolony.AdColonyMediationAdapter;
import com.fyber.utils.FyberLogger;

import java.util.ArrayList;
import java.util.List;

public class AdColonyVideoMediationAdapter extends RewardedVideoMediationAdapter<AdColonyMediationAdapter> {

    private static String TAG = AdColonyVideoMediationAdapter.class.getSimpleName();

    /**
     * Holds the last filled ad between onRequestFilled and onClosed; startVideo needs it non-null
     * and not expired.
     */
    private AdColonyInterstitial mAdColonyVideoInterstitial;
    private List<String> mVideoZoneIds;
    // for storing zone ids that fail to retrieve a video so we don't continue polling them
    private List<String> mZoneBlacklist;
    /**
     * Passed to both dialog options in requestInterstitial.
     */
    private Boolean mShouldShowConfirmationDialog;
    private AdColonyInterstitialListener listener;

    public AdColonyVideoMediationAdapter(AdColonyMediationAdapter adapter, List<String> zoneIds, boolean shouldShowConfirmationDialog) {
        super(adapter);

        mVideoZoneIds = zoneIds;
        mZoneBlacklist = new ArrayList<>();
        mShouldShowConfirmationDialog = shouldShowConfirmationDialog;
    }

    @Override
    public void videosAvailable(Context context) {
        // A new reward listener is registered with AdColony on every availability check, before
        // the request is made.
        AdColony.setRewardListener(new RewardListener());
        initRewardedVideo();
    }

    @Override
    public void startPrecaching() {
    }

    @Override
    public void startVideo(Activity activity) {
        // Both guards notify a video error instead of showing, so the caller is not left waiting
        // for start callbacks.
        if (mAdColonyVideoInterstitial == null) {
            FyberLogger.w(TAG, "Ad is null, you have to request it first");
            notifyVideoError();
            return;
        }

        if (mAdColonyVideoInterstitial.isExpired()) {
            FyberLogger.w(TAG, "Ad has expired. You have to request for an ad again");
            notifyVideoError();
            return;
        }

        mAdColonyVideoInterstitial.show();
    }


    private AdColonyInterstitialListener getListener() {
        if (listener == null) {
            listener = new Listener();
        }
        return listener;
    }

    private void initRewardedVideo() {
        // Same rotation by count: for example, three zones all unfilled leave three blacklisted
        // ids, the list is cleared, and the first zone is requested again.
        if (mZoneBlacklist.size() == mVideoZoneIds.size())
            mZoneBlacklist.clear(); // all zones retrieved no ad, start again

        for (String id : mVideoZoneIds) {
            if (!mZoneBlacklist.contains(id)) {
                // Only one zone is requested per check; its outcome arrives later through
                // Listener, which blacklists it on no fill.
                requestInterstitial(id);
                break;
            }
        }
    }

    private void requestInterstitial(String zoneId) {
        FyberLogger.d(TAG, "Got zone id for rewarded video: " + zoneId);
        AdColonyAdOptions options = new AdColonyAdOptions();
        // The one flag turns on both the confirmation dialog and the results dialog together.
        options.enableConfirmationDialog(mShouldShowConfirmationDialog);
        options.enableResultsDialog(mShouldShowConfirmationDialog);

        AdColony.requestInterstitial(zoneId, getListener(), options);
    }

    class RewardListener implements AdColonyRewardListener {

        @Override
        public void onReward(AdColonyReward reward) {
            // Only a successful reward marks the video as played; an unsuccessful one is just
            // logged.
            if (reward.success()) {
                setVideoPlayed();
            }
            FyberLogger.d(TAG, "Reward callback from AdColony:\nsuccess: " +
                    reward.success() + " amount: " + reward.getRewardAmount());
        }
    }

    class Listener extends AdColonyInterstitialListener {

        @Override
        public void onRequestFilled(AdColonyInterstitial interstitial) {
            // Availability is reported as a validation event, and the ad is stored for startVideo.
            sendValidationEvent(TPNVideoValidationResult.Success);
            mAdColonyVideoInterstitial = interstitial;
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            sendValidationEvent(TPNVideoValidationResult.NoVideoAvailable);
            mAdColonyVideoInterstitial = null;
            // Blacklisting the zone makes the next videosAvailable request the next configured
            // zone.
            mZoneBlacklist.add(zone.getZoneID());
        }

        @Override
        public void onOpened(AdColonyInterstitial interstitial) {
            FyberLogger.d(TAG, "VIDEO STARTED");
            notifyVideoStarted();

        }

        @Override
        public void onExpiring(AdColonyInterstitial interstitial) {
        }

        @Override
        public void onClicked(AdColonyInterstitial interstitial) {
        }

        @Override
        public void onClosed(AdColonyInterstitial interstitial) {
            FyberLogger.d(TAG, "VIDEO CLOSED");
            // Close reports the end of engagement, and clearing the reference means a replay needs
            // a new request.
            notifyCloseEngagement();
            mAdColonyVideoInterstitial = null;
        }

        @Override
        public void onIAPEvent(AdColonyInterstitial interstitial, String productId, int engagementType) {
        }

        @Override
        public void onLeftApplication(AdColonyInterstitial interstitial) {
        }
    }
}
