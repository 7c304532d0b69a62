/*
 * Starts Tapjoy as a mediation network: it reads the SDK key, placement names, debug flag and user
 * id from the configuration map, connects the Tapjoy SDK if it is not already connected, and
 * builds the interstitial and rewarded video sub-adapters. The sub-adapters read the stored
 * placement names back through the public getters, so startAdapter has to run before they request
 * ads. A rewarded video adapter exists only when a video placement name is configured, and it is
 * told through connectDidFinish when a connect started here succeeds. GDPR consent integers are
 * mapped onto Tapjoy's consent strings.
 */
package com.fyber.mediation.tapjoy;

import android.app.Activity;

import com.fyber.ads.banners.mediation.BannerMediationAdapter;
import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.ads.videos.mediation.RewardedVideoMediationAdapter;
import com.fyber.mediation.MediationAdapter;
import com.fyber.mediation.annotations.AdapterDefinition;
import com.fyber.mediation.tapjoy.interstitial.TapjoyInterstitialMediationAdapter;
import com.fyber.mediation.tapjoy.rv.TapjoyRewardedVideoMediationAdapter;
import com.fyber.utils.FyberLogger;
import com.fyber.utils.StringUtils;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

@AdapterDefinition(apiVersion = 5, name = "Tapjoy", sdkFeatures = { "blended" }, version = "12.0.0-r1")
public class TapjoyMediationAdapter extends MediationAdapter {

    // Keys looked up in the configuration map given to startAdapter; only the two placement names
    // are kept after startup.
    public final static String SDK_KEY = "sdkKey";
    public final static String USER_ID = "userId";
    public final static String DEBUG_ENABLED = "debugEnabled";
    public final static String INTERSTITIAL_PLACEMENT_NAME = "interstitialPlacementName";
    public final static String VIDEO_PLACEMENT_NAME = "videoPlacementName";

    private TapjoyInterstitialMediationAdapter interstitialAdapter;
    private TapjoyRewardedVideoMediationAdapter rewardedVideoAdapter;

    private String mInterstitialPlacementName;
    private String mVideoPlacementName;

    // Consent values handled by setGdprConsent; any other integer is sent to Tapjoy as unknown.
    private static final int GDPR_CONSENT_REJECT = 0;
    private static final int GDPR_CONSENT_ACCEPT = 1;

    private static final String TAG = TapjoyMediationAdapter.class.getSimpleName();

    @Override
    public boolean startAdapter(Activity activity, Map<String, Object> configuration) {
        FyberLogger.i(TAG, "Starting mediation adapter Tapjoy " + getVersion());
        String apiKey = getConfiguration(configuration, SDK_KEY, String.class);
        mInterstitialPlacementName = getConfiguration(configuration, INTERSTITIAL_PLACEMENT_NAME, String.class);
        mVideoPlacementName = getConfiguration(configuration, VIDEO_PLACEMENT_NAME, String.class);

        if (StringUtils.nullOrEmpty(apiKey)) {
            FyberLogger.w(TAG, "You need to provide the parameter: 'sdkKey . Adapter won\u2019t start");
            return false;
        }

        // When the SDK is already connected, the connect step is skipped, so the debug flag and
        // user id are applied only by the call that connects.
        boolean shouldConnect  = !Tapjoy.isConnected();
        if (shouldConnect) {
            // Debug logging defaults to false when the key is absent.
            Tapjoy.setDebugEnabled(getConfiguration(configuration, DEBUG_ENABLED, false, Boolean.class));

            String userId = getConfiguration(configuration, USER_ID, String.class);
            Hashtable<String, String> connectParams = new Hashtable<String, String>();

            // The user id is passed to Tapjoy only when it is non-empty; otherwise the connect
            // parameters stay empty.
            if (!StringUtils.nullOrEmpty(userId))
                connectParams.put("TJC_OPTION_USER_ID", userId);

            Tapjoy.connect(activity, apiKey, connectParams, new TJConnectListener() {
                @Override
                public void onConnectSuccess() {
                    // The null check covers the case where no video placement was configured and
                    // so no rewarded video adapter was created.
                    if (rewardedVideoAdapter != null) {
                        rewardedVideoAdapter.connectDidFinish();
                    }
                }

                @Override
                public void onConnectFailure() {
                    // empty
                }
            });
        }

        // The activity is handed to Tapjoy on every start, whether or not a connect was started
        // above.
        Tapjoy.setActivity(activity);
        interstitialAdapter = new TapjoyInterstitialMediationAdapter(this);

        // Without a video placement name, rewardedVideoAdapter stays null and
        // getVideoMediationAdapter returns null.
        if (!StringUtils.nullOrEmpty(mVideoPlacementName)) {
            rewardedVideoAdapter = new TapjoyRewardedVideoMediationAdapter(this, activity);
        } else {
            FyberLogger.w(TAG, "The '" + VIDEO_PLACEMENT_NAME + "' parameter is missing. The Tapjoy Rewarded Video adapter won\u2019t start.");
        }

        return true;
    }

    @Override
    public String getName() {
        return "Tapjoy";
    }

    @Override
    public String getVersion() {
        return "12.0.0-r1";
    }

    @Override
    protected Set<?> getListeners() {
        return null;
    }

    @Override
    public RewardedVideoMediationAdapter<TapjoyMediationAdapter> getVideoMediationAdapter() {
        return rewardedVideoAdapter;
    }

    @Override
    public InterstitialMediationAdapter<TapjoyMediationAdapter> getInterstitialMediationAdapter() {
        return interstitialAdapter;
    }

    @Override
    protected void setGdprConsent(final int gdprConsent) {
        // Maps 0 to "0" and 1 to "1"; any other value, for example 2, becomes "-1".
        switch (gdprConsent) {
            case GDPR_CONSENT_REJECT:
                Tapjoy.setUserConsent("0");
                break;
            case GDPR_CONSENT_ACCEPT:
                Tapjoy.setUserConsent("1");
                break;
            default:
                Tapjoy.setUserConsent("-1"); // unknown
        }
    }

    // The interstitial adapter falls back to this value when the context data carries no placement
    // id; it is null before startAdapter has run.
    public String getInterstitialPlacementName() {
        return mInterstitialPlacementName;
    }

    public String getVideoPlacementName() {
        return mVideoPlacementName;
    }

    @Override
    public BannerMediationAdapter<TapjoyMediationAdapter> getBannerMediationAdapter() {
        return null;
    }

}
