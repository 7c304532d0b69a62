/*
 * Checks the AdColony adapter against the AdColony class in this program. The tests cover what
 * start passes to configure, the event sequences for interstitials and rewarded videos, zone
 * fallback, the open timeout and consent updates. AdColony keeps its state in statics, so setUp
 * clears them and starts Fyber as user-7 before each test, and describe() then shows only what
 * this test configured.
 */
package com.fyber.mediation.adcolony;

import com.adcolony.sdk.AdColony;
import com.fyber.Fyber;
import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.mediation.MediationHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdColonyMediationAdapterTest extends MediationHost {

    private final AdColonyMediationAdapter adapter = new AdColonyMediationAdapter();

    @Before
    public void setUp() {
        AdColony.reset();
        Fyber.start("user-7");
    }

    private boolean start(Object... keysAndValues) {
        return start(adapter, keysAndValues);
    }

    @Test
    public void startConfiguresZonesRewardedFirstAndOptions() {
        // Rewarded zones go ahead of the interstitial ones and the empty entry is dropped, so
        // "z1,z2" with {"v1", ""} gives [v1, z1, z2]. "version:1.2,store:google" is split into
        // app_version and origin_store, the user id comes from Fyber.start, and gdpr_consent 1
        // becomes the consent string "1".
        assertTrue(start("app.id", "app-9", "zone.ids.interstitial", "z1,z2", "zone.ids.rewarded.video", new String[]{"v1", ""},
                "client.options", "version:1.2,store:google", "gdpr_consent", 1));
        assertEquals("app id app-9, zones [v1, z1, z2], options{app_version=1.2, origin_store=google, user_id=user-7, consent_string=1}",
                AdColony.describe());
    }

    @Test
    public void startFailsWithoutZonesOrAppId() {
        assertFalse(start("app.id", "app-9"));
        assertFalse(start("zone.ids.interstitial", "z1"));
        // This matches what reset leaves after configure(null, null, null): no zones and no
        // options. So neither start that failed reached configure.
        assertEquals("app id null, zones [], null", AdColony.describe());
    }

    @Test
    public void interstitialIsCheckedAndShown() {
        start("app.id", "app-9", "zone.ids.interstitial", "z1");
        InterstitialMediationAdapter<?> interstitial = listen(adapter.getInterstitialMediationAdapter());
        check(interstitial, null);
        show(interstitial);
        assertEquals(Arrays.asList("AD_AVAILABLE", "SHOWN", "CLOSED"), events);
    }

    @Test
    public void noFillZoneIsBlacklistedUntilAllZonesFailed() {
        start("app.id", "app-9", "zone.ids.interstitial", "z1,z2");
        InterstitialMediationAdapter<?> interstitial = listen(adapter.getInterstitialMediationAdapter());
        // Expected trace: the first check asks z1, which is empty, and reports not available. The
        // second skips z1 and fills from z2. With z2 also empty, the third finds every zone
        // failed. After that the zones are tried again, so the fourth check fills from z1 once z1
        // is unmarked.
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
        // z1 has no fill, so AD_AVAILABLE shows that z2, named by tpn_placement_id, was asked
        // before the configured order.
        check(listen(adapter.getInterstitialMediationAdapter()), Collections.singletonMap("tpn_placement_id", "z2"));
        assertEquals(Arrays.asList("AD_AVAILABLE"), events);
    }

    @Test
    public void showWithoutAnAdIsAnError() {
        start("app.id", "app-9", "zone.ids.interstitial", "z1", "zone.ids.rewarded.video", "v1");
        // Nothing was checked, so no ad is loaded. The interstitial reports SHOW_ERROR with a
        // message, while the video reports ERROR with a null second value.
        show(listen(adapter.getInterstitialMediationAdapter()));
        play(listen(adapter.getVideoMediationAdapter()));
        assertEquals(Arrays.asList("SHOW_ERROR:No Video Available", "ERROR"), events);
    }

    @Test
    public void adThatDoesNotOpenIsCancelled() {
        start("app.id", "app-9", "zone.ids.interstitial", "z1");
        AdColony.zonesNotOpening.add("z1");
        InterstitialMediationAdapter<?> interstitial = listen(adapter.getInterstitialMediationAdapter());
        check(interstitial, null);
        show(interstitial);
        // z1 is marked in zonesNotOpening. Moving the clock 3000 ms reaches the wait that the
        // expected message names, after which the show is cancelled.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("AD_AVAILABLE", "SHOW_ERROR:Displaying the ad was cancelled after waiting 3000ms for the ad to open."), events);
    }

    @Test
    public void rewardedVideoIsCheckedAndPlayed() {
        start("app.id", "app-9", "zone.ids.rewarded.video", "v1");
        check(listen(adapter.getVideoMediationAdapter()));
        // This second getVideoMediationAdapter() call gets no listen, yet PLAYED and CLOSED are
        // expected. So the listener set at the check must still apply here.
        play(adapter.getVideoMediationAdapter());
        assertEquals(Arrays.asList("VALIDATION:Success", "STARTED", "PLAYED", "CLOSED"), events);
    }

    @Test
    public void consentIsPassedOn() {
        start("app.id", "app-9", "zone.ids.interstitial", "z1");
        // Only 0 and 1 become a consent string, and any other value, such as 7, gives null.
        // describe() ends with the app options' text, so endsWith reads the consent field.
        adapter.updateGdprConsent(0);
        assertTrue(AdColony.describe().endsWith("consent_string=0}"));
        adapter.updateGdprConsent(1);
        assertTrue(AdColony.describe().endsWith("consent_string=1}"));
        adapter.updateGdprConsent(7);
        assertTrue(AdColony.describe().endsWith("consent_string=null}"));
    }
}
