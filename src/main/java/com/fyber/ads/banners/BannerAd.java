/*
 * Wraps a network's view so its owner can place it in a container, toggle its visibility and
 * destroy it, and turns the network's events into listener calls. displayInView and destroy both
 * first detach the view from whatever parent it has. destroy only sets the flag that canStart
 * reads and detaches the view, which itself stays usable.
 */
package com.fyber.ads.banners;

import android.view.View;
import android.view.ViewGroup;

/**
 * A banner a network delivered, holding the network's view. The network side reports what happens
 * to it through report.
 */
public class BannerAd {

    public enum Event { LOADED, CLICKED, ERROR, LEFT_APPLICATION }

    private final View view;
    private BannerAdListener listener;
    private boolean destroyed;

    public BannerAd(View view) {
        this.view = view;
    }

    /**
     * Moves the banner's view into the container.
     */
    public void displayInView(ViewGroup container) {
        // A view can have only one parent, and addView throws if the view is still attached
        // elsewhere, so it is detached first.
        removeFromParent();
        container.addView(view);
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the hidden banner takes no space in the layout.
        view.setVisibility(View.GONE);
    }

    public void destroy() {
        destroyed = true;
        removeFromParent();
    }

    /**
     * @return whether the banner can still be shown, which it can until destroyed
     */
    public boolean canStart() {
        return !destroyed;
    }

    public BannerAd withListener(BannerAdListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Called by the network side; passes the event on to the listener.
     *
     * @param error the error's text for ERROR, else null
     */
    public void report(Event event, String error) {
        // With no listener every event is dropped, not queued; a listener set later hears only the
        // events reported after it.
        if (listener == null) {
            return;
        }
        switch (event) {
            case LOADED:
                listener.onAdLoaded(this);
                break;
            case CLICKED:
                listener.onAdClicked(this);
                break;
            case ERROR:
                listener.onAdError(this, error);
                break;
            case LEFT_APPLICATION:
                listener.onAdLeftApplication(this);
                break;
        }
    }

    private void removeFromParent() {
        // getParent may be null or a parent that is not a ViewGroup, such as the view root; only a
        // ViewGroup parent is asked to remove the view.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
