/*
 * Checks the Tapjoy adapter's connection, its interstitial and video placements, the event
 * sequences it reports and its consent updates. Tapjoy.reset() runs before each test, and
 * describe() reports the key, flags, debug, consent and connection state the adapter produced.
 */
package com.fyber.mediation.tapjoy;

import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.ads.videos.mediation.RewardedVideoMediationAdapter;
import com.fyber.mediation.MediationHost;
import com.tapjoy.Tapjoy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TapjoyMediationAdapterTest extends MediationHost {

    private final TapjoyMediationAdapter adapter = new TapjoyMediationAdapter();

    @Before
    public void setUp() {
        Tapjoy.reset();
    }

    private boolean start(Object... keysAndValues) {
        return start(adapter, keysAndValues);
    }

    @Test
    public void startConnectsOnce() {
        // Both starts return true, but only the first connects. key-2 and u2 are ignored and the
        // connect count stays 1. userId becomes the TJC_OPTION_USER_ID connect flag and
        // debugEnabled the debug flag.
        assertTrue(start("sdkKey", "key-1", "userId", "u1", "debugEnabled", true, "videoPlacementName", "video"));
        assertTrue(start("sdkKey", "key-2", "userId", "u2"));
        assertEquals("key key-1, flags {TJC_OPTION_USER_ID=u1}, debug true, consent null, connects 1, connected true", Tapjoy.describe());
    }

    @Test
    public void startFailsWithoutSdkKeyAndHasNoVideoWithoutItsPlacement() {
        assertFalse(start("videoPlacementName", "video"));
        // Without sdkKey, start returns false and describe() still shows the values that follow
        // reset: nothing reached Tapjoy.
        assertEquals("key null, flags null, debug false, consent null, connects 0, connected false", Tapjoy.describe());
        assertTrue(start("sdkKey", "key-1"));
        // With no videoPlacementName configured, the video adapter is null, so callers must check
        // it before use.
        assertNull(adapter.getVideoMediationAdapter());
    }

    @Test
    public void interstitialIsCheckedAndShown() {
        start("sdkKey", "key-1", "interstitialPlacementName", "inter");
        InterstitialMediationAdapter<?> interstitial = listen(adapter.getInterstitialMediationAdapter());
        check(interstitial, null);
        show(interstitial);
        assertEquals(Arrays.asList("AD_AVAILABLE", "SHOWN", "CLOSED"), events);
    }

    @Test
    public void contextDataPlacementIdComesFirst() {
        start("sdkKey", "key-1", "interstitialPlacementName", "inter");
        Tapjoy.placementsWithoutContent.add("inter");
        InterstitialMediationAdapter<?> interstitial = listen(adapter.getInterstitialMediationAdapter());
        // The configured placement inter has no content, so AD_AVAILABLE shows that the placement
        // other, named by tpn_placement_id, was used instead.
        check(interstitial, Collections.singletonMap("tpn_placement_id", "other"));
        assertEquals(Arrays.asList("AD_AVAILABLE"), events);
    }

    @Test
    public void interstitialWithoutPlacementIdIsAnError() {
        start("sdkKey", "key-1");
        check(listen(adapter.getInterstitialMediationAdapter()), null);
        // With no configured placement and no context data, the check reports an error whose
        // detail is no_placement_id.
        assertEquals(Arrays.asList("AD_ERROR:no_placement_id"), events);
    }

    @Test
    public void rewardedVideoIsCheckedAndPlayed() {
        start("sdkKey", "key-1", "videoPlacementName", "video");
        RewardedVideoMediationAdapter<?> video = listen(adapter.getVideoMediationAdapter());
        check(video);
        play(video);
        assertEquals(Arrays.asList("VALIDATION:Success", "STARTED", "PLAYED", "CLOSED"), events);
    }

    @Test
    public void videoCheckedBeforeTheConnectionIsMadeOnceConnected() {
        // Calls startAdapter directly instead of start, so the main looper is not run and the
        // check below comes before the connection completes.
        adapter.startAdapter(activity, Map.<String, Object>of("sdkKey", "key-1", "videoPlacementName", "video"));
        listen(adapter.getVideoMediationAdapter()).videosAvailable(activity);
        // Nothing is reported while the looper is idle. Running it lets the connection finish and
        // the pending check then reports VALIDATION:Success.
        assertEquals(Arrays.asList(), events);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("VALIDATION:Success"), events);
    }

    @Test
    public void consentIsPassedOn() {
        start("sdkKey", "key-1");
        adapter.updateGdprConsent(0);
        // 0 and 1 pass through unchanged, and any other value, here 2, is sent as -1. The trailing
        // comma keeps contains from matching a longer number.
        assertTrue(Tapjoy.describe().contains("consent 0,"));
        adapter.updateGdprConsent(1);
        assertTrue(Tapjoy.describe().contains("consent 1,"));
        adapter.updateGdprConsent(2);
        assertTrue(Tapjoy.describe().contains("consent -1,"));
    }
}
