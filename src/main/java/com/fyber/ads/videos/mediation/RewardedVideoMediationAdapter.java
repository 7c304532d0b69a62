/*
 * Base for a network's rewarded-video adapter: the host sets a listener, calls videosAvailable and
 * then startVideo, and the subclass answers through the protected notifiers, each sending one
 * Event. Only VALIDATION carries a TPNVideoValidationResult; every other event passes null. Events
 * sent while no listener is set are dropped.
 */
package com.fyber.ads.videos.mediation;

import android.app.Activity;
import android.content.Context;

import com.fyber.mediation.MediationAdapter;

/**
 * A network's rewarded videos, driven by the host through videosAvailable and startVideo; each
 * event the network raises goes to the host's listener.
 */
public abstract class RewardedVideoMediationAdapter<V extends MediationAdapter> {

    public enum Event { VALIDATION, STARTED, PLAYED, CLOSED, ERROR }

    public interface Listener {
        /**
         * @param validation the network's answer for VALIDATION, else null
         */
        void onVideoEvent(Event event, TPNVideoValidationResult validation);
    }

    protected final V adapter;
    private Listener listener;

    protected RewardedVideoMediationAdapter(V adapter) {
        this.adapter = adapter;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Checks for a video; the answer comes as a VALIDATION event.
     */
    public abstract void videosAvailable(Context context);

    public abstract void startPrecaching();

    public abstract void startVideo(Activity activity);

    /**
     * The only notifier that fills the validation argument.
     */
    protected void sendValidationEvent(TPNVideoValidationResult result) {
        send(Event.VALIDATION, result);
    }

    protected void notifyVideoStarted() {
        send(Event.STARTED, null);
    }

    /**
     * The video was watched to its end, so the user earns the reward.
     */
    protected void setVideoPlayed() {
        send(Event.PLAYED, null);
    }

    protected void notifyCloseEngagement() {
        send(Event.CLOSED, null);
    }

    protected void notifyVideoError() {
        send(Event.ERROR, null);
    }

    /**
     * The single path to the listener, shared by every notifier.
     */
    private void send(Event event, TPNVideoValidationResult validation) {
        if (listener != null) {
            listener.onVideoEvent(event, validation);
        }
    }
}
