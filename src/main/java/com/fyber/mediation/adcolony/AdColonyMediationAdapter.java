/*
 * Starts the AdColony ad network inside the Fyber mediation layer. startAdapter reads the app id
 * and zone id lists from the config map and refuses to start when either is missing. Otherwise it
 * posts SDK setup to the main thread. That posted task configures AdColony with options built from
 * the same configs, and it creates the interstitial and rewarded-video sub-adapters only for the
 * ad types that have zones. The getters hand those sub-adapters out and stay null until the posted
 * task has run, and GDPR consent is mapped from an integer to AdColony's consent string both at
 * setup and later through setGdprConsent.
 */
package com.fyber.mediation.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.fyber.ads.banners.mediation.BannerMediationAdapter;
import com.fyber.mediation.MediationAdapter;
import com.fyber.mediation.adcolony.interstitial.AdColonyInterstitialMediationAdapter;
import com.fyber.mediation.adcolony.rv.AdColonyVideoMediationAdapter;
import com.fyber.mediation.annotations.AdapterDefinition;
import com.fyber.utils.FyberLogger;
import com.fyber.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@AdapterDefinition(apiVersion = 5, name = "AdColony", sdkFeatures = {"blended"}, version = "3.3.4-r2")
public class AdColonyMediationAdapter extends MediationAdapter {

    private static final String TAG = "AdColonyMediationAdapter";
    // Keys looked up in the configs map passed to startAdapter; the two zone-id keys may hold
    // either a string array or one comma-separated string.
    public static final String APP_ID = "app.id";
    public static final String ZONE_IDS_INTERSTITIAL = "zone.ids.interstitial";
    public static final String ZONE_IDS_REWARDED_VIDEO = "zone.ids.rewarded.video";
    public static final String CLIENT_OPTIONS = "client.options";

    private static final String GDPR_CONSENT_KEY = "gdpr_consent";
    // Used when the configs carry no gdpr_consent value; any value other than 0 or 1 leads to a
    // null consent string.
    private static final int GDPR_CONSENT_DEFAULT = -1;
    private static final int GDPR_CONSENT_REJECT = 0;
    private static final int GDPR_CONSENT_ACCEPT = 1;

    private List<String> mZoneIdInterstitialList;
    private List<String> mZoneIdRewardedVideoList;
    private static final String CONFIRMATION_DIALOG = "with.confirmation.dialog";
    private AdColonyInterstitialMediationAdapter mInterstitialMediationAdapter;
    private AdColonyVideoMediationAdapter mVideoMediationAdapter;

    // Bound to the main looper, so the configure task in startAdapter runs on the UI thread
    // whichever thread calls startAdapter.
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public boolean startAdapter(final Activity activity, final Map<String, Object> configs) {
        FyberLogger.i(TAG, "Starting mediation adapter AdColony 3.3.4-r2");
        final String appId = getConfiguration(configs, APP_ID, String.class);
        mZoneIdInterstitialList = getZoneIds(configs, ZONE_IDS_INTERSTITIAL);
        mZoneIdRewardedVideoList = getZoneIds(configs, ZONE_IDS_REWARDED_VIDEO);
        final boolean shouldShowConfirmationDialog = getConfiguration(configs, CONFIRMATION_DIALOG, false, Boolean.class);

        // Rewarded-video zones come first, then interstitial zones; this combined list, as an
        // array, is what AdColony.configure receives.
        final List<String> tUsedZones = new ArrayList<>();
        tUsedZones.addAll(mZoneIdRewardedVideoList);
        tUsedZones.addAll(mZoneIdInterstitialList);

        if (tUsedZones.isEmpty()) {
            FyberLogger.w(TAG, "At least one Zone ID must be provided! Adapter won't start.");
            return false;
        }

        // We need at least the app id in order to let the adapter start
        if (StringUtils.nullOrEmpty(appId)) {
            FyberLogger.w(TAG, "App Id is not provided! Adapter won't start");
            return false;
        }

        // AdColony's SDK is configured on the UI thread
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                AdColony.configure(activity, getAdColonyOptionsFromConfigs(configs), appId,
                        tUsedZones.toArray(new String[tUsedZones.size()]));

                // A sub-adapter is built only when its ad type has at least one zone, so the
                // matching getter returns null otherwise.
                if (!mZoneIdInterstitialList.isEmpty()) {
                    mInterstitialMediationAdapter = new AdColonyInterstitialMediationAdapter(AdColonyMediationAdapter.this,
                            mZoneIdInterstitialList);
                }

                if (!mZoneIdRewardedVideoList.isEmpty()) {
                    mVideoMediationAdapter = new AdColonyVideoMediationAdapter(AdColonyMediationAdapter.this, mZoneIdRewardedVideoList, shouldShowConfirmationDialog);
                }

                // Only logs a warning; the adapter keeps running with whatever SDK version is
                // present.
                if (!AdColony.getSDKVersion().equals("3.3.4")) {
                    FyberLogger.w(TAG, "Non-certified AdColony SDK detected. \n" +
                            "You are using AdColony SDK: " + AdColony.getSDKVersion() + ".\n" +
                            "AdColony SDK certified for this adapter: 3.3.4.\n" +
                            "Unexpected behaviour might occur. Using certified AdColony SDK is recommended.");
                }
            }
        });

        // Returns before the posted task runs, so true means only that the inputs passed
        // validation; the sub-adapters may still be null right after this call.
        return true;
    }

    private AdColonyAppOptions getAdColonyOptionsFromConfigs(Map<String,Object> configs) {
        String cOptions = getConfiguration(configs, CLIENT_OPTIONS, String.class);
        AdColonyAppOptions options = new AdColonyAppOptions();

        if(cOptions != null) {
            try {
                // Takes the text between the first ':' and the first ','; for "v:1.2,s:x" that
                // gives "1.2". With no ',' indexOf returns -1, substring throws, and the app
                // version is left unset.
                options.setAppVersion(cOptions.substring(cOptions.indexOf(':') + 1, cOptions.indexOf(',')));
            } catch (IndexOutOfBoundsException ignored) {}

            try {
                // Takes the text after the last ':'. For example, "v:1.2,s:x" gives "x". With no
                // ':' in the string, the whole string is taken.
                options.setOriginStore(cOptions.substring(cOptions.lastIndexOf(':') + 1));
            } catch (Exception ignored) {}
        }

        options.setUserID(getUserId());
        // Without a gdpr_consent entry the -1 default is passed, which the switch below turns into
        // a null consent string.
        addGdprToAdColonyOptions(options, getConfiguration(configs, GDPR_CONSENT_KEY, GDPR_CONSENT_DEFAULT, Integer.class));

        return options;
    }

    private void addGdprToAdColonyOptions(AdColonyAppOptions options, int gdprConsent) {
        // 1 maps to "1", 0 maps to "0", and anything else, including the -1 default, sets the
        // consent string to null.
        switch (gdprConsent) {
            case GDPR_CONSENT_ACCEPT:
                options.setGDPRConsentString("1");
                break;
            case GDPR_CONSENT_REJECT:
                options.setGDPRConsentString("0");
                break;
            default:
                options.setGDPRConsentString(null);
        }
    }

    @Override
    protected void setGdprConsent(int gdprConsent) {
        // Reads the options AdColony currently holds, changes only the consent field and writes
        // them back, so the other options set at configure time go back along with the new
        // consent.
        AdColonyAppOptions appOptions = AdColony.getAppOptions();
        addGdprToAdColonyOptions(appOptions, gdprConsent);
        AdColony.setAppOptions(appOptions);
    }

    @Override
    protected Set<?> getListeners() {
        return null;
    }

    @Override
    public String getName() {
        return "AdColony";
    }

    @Override
    public String getVersion() {
        // Adapter version and the running SDK version joined by ';', for example "3.3.4-r2;3.3.4".
        return "3.3.4-r2;" + AdColony.getSDKVersion();
    }

    @Override
    public AdColonyVideoMediationAdapter getVideoMediationAdapter() {
        return mVideoMediationAdapter;
    }

    @Override
    public AdColonyInterstitialMediationAdapter getInterstitialMediationAdapter() {
        return mInterstitialMediationAdapter;
    }

    @Override
    public BannerMediationAdapter<AdColonyMediationAdapter> getBannerMediationAdapter() {
        return null;
    }

    private List<String> getZoneIds(Map<String, Object> configs, String zoneIdsKey) {
        // Array values keep only their non-empty entries, while a single string is split on ',' as
        // is, so "z1,z2" gives [z1, z2]. With neither form present the empty list is returned,
        // which startAdapter counts as no zones.
        List<String> ids = new LinkedList<String>();

        String[] arrayResult = getConfiguration(configs, zoneIdsKey, String[].class);
        if (arrayResult != null) {
            for (String id : arrayResult) {
                if (StringUtils.notNullNorEmpty(id)) {
                    ids.add(id);
                }
            }
        } else {
            String stringResult = getConfiguration(configs, zoneIdsKey, String.class);
            if (StringUtils.notNullNorEmpty(stringResult)) {
                ids = Arrays.asList(stringResult.split(","));
            }

        }

        FyberLogger.i(getName(), "selected zone id: " + zoneIdsKey + "; " + Arrays.toString(ids.toArray()));
        return ids;
    }
}
