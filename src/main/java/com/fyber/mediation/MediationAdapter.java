/*
 * Base for each ad network: the core calls startAdapter with the network's configuration map and
 * then asks for the per-format adapters, which may be null for formats the network lacks. Consent
 * changes go through updateGdprConsent to the subclass's setGdprConsent. getConfiguration pulls
 * typed values out of the configuration map, and getUserId reads the id given to Fyber.start.
 */
package com.fyber.mediation;

import android.app.Activity;

import com.fyber.Fyber;
import com.fyber.ads.banners.mediation.BannerMediationAdapter;
import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.ads.videos.mediation.RewardedVideoMediationAdapter;

import java.util.Map;
import java.util.Set;

/**
 * A network's adapter, started by the SDK's core with the network's configuration.
 */
public abstract class MediationAdapter {

    public abstract boolean startAdapter(Activity activity, Map<String, Object> configs);

    public abstract String getName();

    public abstract String getVersion();

    protected abstract Set<?> getListeners();

    public abstract RewardedVideoMediationAdapter<? extends MediationAdapter> getVideoMediationAdapter();

    public abstract InterstitialMediationAdapter<? extends MediationAdapter> getInterstitialMediationAdapter();

    public abstract BannerMediationAdapter<? extends MediationAdapter> getBannerMediationAdapter();

    protected abstract void setGdprConsent(int gdprConsent);

    /**
     * Passes the user's GDPR consent, as the host knows it, on to the network.
     */
    public void updateGdprConsent(int gdprConsent) {
        setGdprConsent(gdprConsent);
    }

    /**
     * @return the user id the SDK was started with
     */
    protected String getUserId() {
        // Null until Fyber.start has run, because Configs starts with no user id.
        return Fyber.getConfigs().getUserId();
    }

    /**
     * @return the value under key when it is of that type, else null
     */
    protected static <T> T getConfiguration(Map<String, Object> configs, String key, Class<T> type) {
        // Delegates with a null default, so a missing value and a value of the wrong type both
        // give null.
        return getConfiguration(configs, key, null, type);
    }

    /**
     * @return the value under key when it is of that type, else the default
     */
    protected static <T> T getConfiguration(Map<String, Object> configs, String key, T defaultValue, Class<T> type) {
        // A null map is read as if the key were missing.
        Object value = configs == null ? null : configs.get(key);
        // isInstance is false for null, so a missing key falls back to the default; a value of
        // another type does too, instead of throwing. For example, an Integer stored under a key
        // that is asked for as String gives the default.
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }
}
