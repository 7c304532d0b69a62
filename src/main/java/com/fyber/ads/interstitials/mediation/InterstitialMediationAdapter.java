/*
 * Base for a network's interstitial adapter: isAdAvailable stores the request's context data and
 * then calls the subclass's checkForAds, and showAd calls show. The subclass reports outcomes
 * through the protected notifiers, each mapped to one Event for the listener, and reads the stored
 * data through getContextData while it checks. Events sent while no listener is set are lost.
 */
package com.fyber.ads.interstitials.mediation;

import android.app.Activity;
import android.content.Context;

import com.fyber.mediation.MediationAdapter;

import java.util.Collections;
import java.util.Map;

/**
 * A network's interstitials, driven by the host through isAdAvailable and showAd; each event the
 * network raises goes to the host's listener.
 */
public abstract class InterstitialMediationAdapter<V extends MediationAdapter> {

    public enum Event { AD_AVAILABLE, AD_NOT_AVAILABLE, AD_ERROR, SHOWN, CLICKED, CLOSED, SHOW_ERROR }

    public interface Listener {
        /**
         * @param error the error's text for AD_ERROR and SHOW_ERROR, else null
         */
        void onInterstitialEvent(Event event, String error);
    }

    protected final V adapter;
    private Listener listener;
    /**
     * Starts empty rather than null, so getContextData never returns null, even before the first
     * check.
     */
    private Map<String, String> contextData = Collections.emptyMap();

    protected InterstitialMediationAdapter(V adapter) {
        this.adapter = adapter;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Checks for an ad; the answer comes as AD_AVAILABLE, AD_NOT_AVAILABLE or AD_ERROR.
     *
     * @param contextData what the host knows of this request, such as "tpn_placement_id"; may be null
     */
    public void isAdAvailable(Context context, Map<String, String> contextData) {
        // A null map becomes the empty map, keeping getContextData non-null; a non-null map is
        // kept by reference, so later changes the caller makes to it show through.
        this.contextData = contextData == null ? Collections.<String, String>emptyMap() : contextData;
        // The data is stored before the check starts, so it is there when checkForAds reads it,
        // even if the answer comes back synchronously.
        checkForAds(context);
    }

    public void showAd(Activity activity) {
        show(activity);
    }

    protected abstract void show(Activity activity);

    protected abstract void checkForAds(Context context);

    protected Map<String, String> getContextData() {
        return contextData;
    }

    protected void setAdAvailable() {
        send(Event.AD_AVAILABLE, null);
    }

    protected void setAdNotAvailable() {
        send(Event.AD_NOT_AVAILABLE, null);
    }

    protected void setAdError(String error) {
        send(Event.AD_ERROR, error);
    }

    protected void interstitialShown() {
        send(Event.SHOWN, null);
    }

    protected void interstitialClicked() {
        send(Event.CLICKED, null);
    }

    protected void interstitialClosed() {
        send(Event.CLOSED, null);
    }

    /**
     * Failures while showing go out as SHOW_ERROR, kept apart from AD_ERROR, which is a failed
     * check.
     */
    protected void interstitialError(String error) {
        send(Event.SHOW_ERROR, error);
    }

    /**
     * Every protected notifier funnels through here; with no listener the event is dropped.
     */
    private void send(Event event, String error) {
        if (listener != null) {
            listener.onInterstitialEvent(event, error);
        }
    }
}
