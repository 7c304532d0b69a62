/*
 * Starts Unity Ads with the game id from the configuration and builds the single rewarded-video
 * adapter, which also receives Unity Ads' initialization callbacks; the interstitial and banner
 * getters always return null. The activity is set only by a successful startAdapter, and
 * setGdprConsent later builds the consent metadata from it.
 */
package com.fyber.mediation.unityads;

import android.app.Activity;

import com.fyber.ads.banners.mediation.BannerMediationAdapter;
import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.mediation.MediationAdapter;
import com.fyber.mediation.annotations.AdapterDefinition;
import com.fyber.mediation.unityads.rv.UnityAdsVideoMediationAdapter;
import com.fyber.utils.FyberLogger;
import com.fyber.utils.StringUtils;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import java.util.Map;
import java.util.Set;

/**
 * Rewarded videos only: there is no interstitial and no banner adapter.
 */
@AdapterDefinition(apiVersion = 5, name = "UnityAds", version = "2.3.0-r1")
public class UnityAdsMediationAdapter extends MediationAdapter {

    /**
     * Configuration keys read by startAdapter: the game id is required and the zone id is
     * optional.
     */
    public static final String GAME_ID = "game.id";
    public static final String ZONE_ID = "zone.id";

    /**
     * The only two consent values passed on to Unity Ads.
     */
    private static final int GDPR_CONSENT_REJECT = 0;
    private static final int GDPR_CONSENT_ACCEPT = 1;

    private static final String TAG = UnityAdsMediationAdapter.class.getSimpleName();

    private UnityAdsVideoMediationAdapter videoAdapter;
    private Activity activity;

    @Override
    public boolean startAdapter(Activity activity, Map<String, Object> configs) {
        FyberLogger.i(TAG, "Starting mediation adapter Unity Ads " + getVersion());
        String gameId = getConfiguration(configs, GAME_ID, String.class);
        // A game id that is missing, not a String or empty sets nothing up, and
        // getVideoMediationAdapter stays null.
        if (StringUtils.nullOrEmpty(gameId)) {
            FyberLogger.w(TAG, "Game Id is not provided! Adapter won't start");
            return false;
        }
        // Kept for setGdprConsent, which builds its MetaData from this activity.
        this.activity = activity;
        videoAdapter = new UnityAdsVideoMediationAdapter(this);
        // The zone id is null when it is absent or not a String, and goes to the video adapter as
        // it is.
        videoAdapter.setZoneId(getConfiguration(configs, ZONE_ID, String.class));
        // The video adapter is passed as Unity Ads' listener, which is why it is created before
        // initialize.
        UnityAds.initialize(activity, gameId, videoAdapter);
        return true;
    }

    @Override
    public String getName() {
        return "UnityAds";
    }

    @Override
    public String getVersion() {
        return "2.3.0-r1";
    }

    @Override
    protected Set<?> getListeners() {
        return null;
    }

    @Override
    public UnityAdsVideoMediationAdapter getVideoMediationAdapter() {
        return videoAdapter;
    }

    @Override
    public InterstitialMediationAdapter<UnityAdsMediationAdapter> getInterstitialMediationAdapter() {
        return null;
    }

    @Override
    public BannerMediationAdapter<UnityAdsMediationAdapter> getBannerMediationAdapter() {
        return null;
    }

    @Override
    protected void setGdprConsent(int gdprConsent) {
        // 0 and 1 are passed on as Unity Ads' consent; any other value leaves it as it was.
        if (gdprConsent == GDPR_CONSENT_REJECT || gdprConsent == GDPR_CONSENT_ACCEPT) {
            MetaData gdprMetaData = new MetaData(activity);
            // The int becomes a boolean: 1 gives true and 0 gives false.
            gdprMetaData.set("gdpr.consent", gdprConsent == GDPR_CONSENT_ACCEPT);
            gdprMetaData.commit();
        } else {
            FyberLogger.w(TAG, "Unknown GDPR consent value: " + gdprConsent);
        }
    }
}
