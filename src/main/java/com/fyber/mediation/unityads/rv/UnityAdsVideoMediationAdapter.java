/*
 * Bridges Unity Ads rewarded video into the Fyber rewarded-video mediation flow for a single zone
 * id that is stored through setZoneId. Availability checks and playback both ask UnityAds.isReady
 * about that zone. The IUnityAdsListener callbacks turn Unity's start and finish events into the
 * base adapter's notifications and ignore events for any other zone. setZoneId has to be called
 * before videosAvailable or startVideo, because both pass the stored id to the Unity SDK.
 */
package com.fyber.mediation.unityads.rv;

import android.app.Activity;
import android.content.Context;

import com.fyber.ads.videos.mediation.RewardedVideoMediationAdapter;
import com.fyber.ads.videos.mediation.TPNVideoValidationResult;
import com.fyber.mediation.unityads.UnityAdsMediationAdapter;
import com.fyber.utils.FyberLogger;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * The type Unity ads video mediation adapter.
 */
public class UnityAdsVideoMediationAdapter extends RewardedVideoMediationAdapter<UnityAdsMediationAdapter> implements IUnityAdsListener {

    private static final String TAG = UnityAdsVideoMediationAdapter.class.getSimpleName();
    /**
     * Stays null until setZoneId runs; while it is null, the equals checks in the callbacks return
     * false, so every callback event is ignored.
     */
    private String zoneId;

    /**
     * Instantiates a new Unity ads video mediation adapter.
     *
     * @param mediationAdapter the mediation adapter
     */
    public UnityAdsVideoMediationAdapter(UnityAdsMediationAdapter mediationAdapter) {
        super(mediationAdapter);
    }

    @Override
    public void startPrecaching() {
        //not implemented
    }

    @Override
    public void videosAvailable(Context context) {
        if (UnityAds.isReady(zoneId)) {
            sendValidationEvent(TPNVideoValidationResult.Success);
        } else {
            sendValidationEvent(TPNVideoValidationResult.NoVideoAvailable);
        }
    }

    @Override
    public void startVideo(Activity activity) {
        // If the zone is not ready, the failure is reported as a video error instead of calling
        // show.
        if (UnityAds.isReady(zoneId)) {
            UnityAds.show(activity, zoneId);
        } else {
            notifyVideoError();
        }
    }

    /**
     * Sets zone id.
     *
     * @param zoneId the zone id
     */
    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    @Override
    public void onUnityAdsReady(String zoneId) {
        //not implemented
    }

    @Override
    public void onUnityAdsStart(String zoneId) {
        if (zoneId.equals(this.zoneId)) {
            notifyVideoStarted();
        }
    }

    @Override
    public void onUnityAdsFinish(String zoneId, UnityAds.FinishState finishState) {
        if (zoneId.equals(this.zoneId)) {
            // COMPLETED marks the video as played before closing, SKIPPED closes without that
            // mark, and ERROR reports a video error; a finish state with no case here sends no
            // notification.
            switch (finishState) {
                case COMPLETED:
                    setVideoPlayed();
                    notifyCloseEngagement();
                    break;
                case SKIPPED:
                    notifyCloseEngagement();
                    break;
                case ERROR:
                    notifyVideoError();
                    break;
            }
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
        if (message.equals(zoneId)) {
            FyberLogger.e(TAG, "UnityAds error: " + message);
        }
    }
}
