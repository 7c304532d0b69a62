/*
 * Start turns alternating keys and values into the config map an adapter is started with. The
 * listen overloads attach one listener per ad type. Each listener appends to the shared events
 * list, so a test compares every callback, in order, with one expected list. Tests call start
 * before check, show or play, and call listen on an adapter before the events it should record.
 */
package com.fyber.mediation;

import android.app.Activity;

import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.ads.videos.mediation.RewardedVideoMediationAdapter;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives adapters as the SDK's core does, on an activity Robolectric builds, and records each event
 * they deliver, letting the main looper run after each call.
 */
public abstract class MediationHost {

    /**
     * Both listen overloads fill this list. JUnit makes a new test instance for each test method,
     * so it starts empty in every test.
     */
    protected final List<String> events = new ArrayList<>();
    protected Activity activity;

    @Before
    public void createActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    protected boolean start(MediationAdapter adapter, Object... keysAndValues) {
        Map<String, Object> configs = new HashMap<>();
        // Even positions are keys and odd ones are values, so ("app.id", "app-9", "gdpr_consent",
        // 1) gives {app.id=app-9, gdpr_consent=1}. An odd count fails when it reads the value
        // after the last key, and a key that is not a String throws ClassCastException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            configs.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        boolean started = adapter.startAdapter(activity, configs);
        // Runs whatever the adapter posted to the main looper during start, so callbacks made at
        // start are recorded before the test goes on.
        ShadowLooper.idleMainLooper();
        return started;
    }

    protected <T extends InterstitialMediationAdapter<?>> T listen(T interstitial) {
        // With no error the entry is the event alone, e.g. "SHOWN". Otherwise the error is joined
        // to it with a colon, e.g. "SHOW_ERROR:No Video Available".
        interstitial.setListener((event, error) -> events.add(error == null ? event.name() : event + ":" + error));
        return interstitial;
    }

    protected <T extends RewardedVideoMediationAdapter<?>> T listen(T video) {
        video.setListener((event, validation) -> events.add(validation == null ? event.name() : event + ":" + validation));
        return video;
    }

    protected void check(InterstitialMediationAdapter<?> interstitial, Map<String, String> contextData) {
        interstitial.isAdAvailable(activity, contextData);
        ShadowLooper.idleMainLooper();
    }

    protected void show(InterstitialMediationAdapter<?> interstitial) {
        interstitial.showAd(activity);
        ShadowLooper.idleMainLooper();
    }

    protected void check(RewardedVideoMediationAdapter<?> video) {
        video.videosAvailable(activity);
        ShadowLooper.idleMainLooper();
    }

    protected void play(RewardedVideoMediationAdapter<?> video) {
        video.startVideo(activity);
        ShadowLooper.idleMainLooper();
    }
}
