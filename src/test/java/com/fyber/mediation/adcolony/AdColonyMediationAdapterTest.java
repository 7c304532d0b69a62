package com.fyber.mediation.adcolony;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.fyber.Fyber;
import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.ads.videos.mediation.RewardedVideoMediationAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdColonyMediationAdapterTest {

    private final AdColonyMediationAdapter adapter = new AdColonyMediationAdapter();
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        AdColony.reset();
        Fyber.start("user-7");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private boolean start(Object... keysAndValues) {
        Map<String, Object> configs = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            configs.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        boolean started = adapter.startAdapter(activity, configs);
        ShadowLooper.idleMainLooper();
        return started;
    }

    private InterstitialMediationAdapter<?> interstitial() {
        InterstitialMediationAdapter<?> interstitial = adapter.getInterstitialMediationAdapter();
        interstitial.setListener((event, error) -> events.add(error == null ? event.name() : event + ":" + error));
        return interstitial;
    }

    private RewardedVideoMediationAdapter<?> video() {
        RewardedVideoMediationAdapter<?> video = adapter.getVideoMediationAdapter();
        video.setListener((event, validation) -> events.add(validation == null ? event.name() : event + ":" + validation));
        return video;
    }

    private void check(InterstitialMediationAdapter<?> interstitial, Map<String, String> contextData) {
        interstitial.isAdAvailable(activity, contextData);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startConfiguresZonesRewardedFirstAndOptions() {
        assertTrue(start("app.id", "app-9", "zone.ids.interstitial", "z1,z2", "zone.ids.rewarded.video", new String[]{"v1", ""},
                "client.options", "version:1.2,store:google", "gdpr_consent", 1));
        assertEquals("app id app-9, zones [v1, z1, z2], options{app_version=1.2, origin_store=google, user_id=user-7, consent_string=1}",
                AdColony.describe());
    }

    @Test
    public void startFailsWithoutZonesOrAppId() {
        assertFalse(start("app.id", "app-9"));
        assertFalse(start("zone.ids.interstitial", "z1"));
        assertEquals("app id null, zones [], null", AdColony.describe());
    }

    @Test
    public void interstitialIsCheckedAndShown() {
        start("app.id", "app-9", "zone.ids.interstitial", "z1");
        InterstitialMediationAdapter<?> interstitial = interstitial();
        check(interstitial, null);
        interstitial.showAd(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("AD_AVAILABLE", "SHOWN", "CLOSED"), events);
    }

    @Test
    public void noFillZoneIsBlacklistedUntilAllZonesFailed() {
        start("app.id", "app-9", "zone.ids.interstitial", "z1,z2");
        InterstitialMediationAdapter<?> interstitial = interstitial();
        AdColony.zonesWithoutFill.add("z1");
        check(interstitial, null);
        check(interstitial, null);
        AdColony.zonesWithoutFill.add("z2");
        check(interstitial, null);
        AdColony.zonesWithoutFill.remove("z1");
        check(interstitial, null);
        assertEquals(Arrays.asList("AD_NOT_AVAILABLE", "AD_AVAILABLE", "AD_NOT_AVAILABLE", "AD_AVAILABLE"), events);
    }

    @Test
    public void contextDataPlacementIdComesFirst() {
        start("app.id", "app-9", "zone.ids.interstitial", "z1,z2");
        AdColony.zonesWithoutFill.add("z1");
        check(interstitial(), Collections.singletonMap("tpn_placement_id", "z2"));
        assertEquals(Arrays.asList("AD_AVAILABLE"), events);
    }

    @Test
    public void showWithoutAnAdIsAnError() {
        start("app.id", "app-9", "zone.ids.interstitial", "z1", "zone.ids.rewarded.video", "v1");
        interstitial().showAd(activity);
        video().startVideo(activity);
        assertEquals(Arrays.asList("SHOW_ERROR:No Video Available", "ERROR"), events);
    }

    @Test
    public void adThatDoesNotOpenIsCancelled() {
        start("app.id", "app-9", "zone.ids.interstitial", "z1");
        AdColony.zonesNotOpening.add("z1");
        InterstitialMediationAdapter<?> interstitial = interstitial();
        check(interstitial, null);
        interstitial.showAd(activity);
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("AD_AVAILABLE", "SHOW_ERROR:Displaying the ad was cancelled after waiting 3000ms for the ad to open."), events);
    }

    @Test
    public void rewardedVideoIsCheckedAndPlayed() {
        start("app.id", "app-9", "zone.ids.rewarded.video", "v1");
        RewardedVideoMediationAdapter<?> video = video();
        video.videosAvailable(activity);
        ShadowLooper.idleMainLooper();
        video.startVideo(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("VALIDATION:Success", "STARTED", "PLAYED", "CLOSED"), events);
    }

    @Test
    public void consentIsPassedOn() {
        start("app.id", "app-9", "zone.ids.interstitial", "z1");
        adapter.updateGdprConsent(0);
        assertTrue(AdColony.describe().endsWith("consent_string=0}"));
        adapter.updateGdprConsent(1);
        assertTrue(AdColony.describe().endsWith("consent_string=1}"));
        adapter.updateGdprConsent(7);
        assertTrue(AdColony.describe().endsWith("consent_string=null}"));
    }
}
