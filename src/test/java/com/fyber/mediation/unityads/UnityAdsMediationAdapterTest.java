/*
 * Checks the Unity Ads rewarded-video adapter's availability check, play sequence, zone filtering
 * of finish callbacks and consent metadata. UnityAds.reset() runs before each test. startVideo
 * starts with game id game-1 and zone rewardedVideo and attaches the listener, so each test begins
 * from a started adapter whose events are being recorded.
 */
package com.fyber.mediation.unityads;

import com.fyber.mediation.MediationHost;
import com.fyber.mediation.unityads.rv.UnityAdsVideoMediationAdapter;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsMediationAdapterTest extends MediationHost {

    private final UnityAdsMediationAdapter adapter = new UnityAdsMediationAdapter();

    @Before
    public void setUp() {
        UnityAds.reset();
    }

    private UnityAdsVideoMediationAdapter startVideo() {
        assertTrue(start(adapter, "game.id", "game-1", "zone.id", "rewardedVideo"));
        return listen(adapter.getVideoMediationAdapter());
    }

    @Test
    public void rewardedVideoIsCheckedAndPlayedToCompletion() {
        UnityAdsVideoMediationAdapter video = startVideo();
        check(video);
        play(video);
        assertEquals(Arrays.asList("VALIDATION:Success", "STARTED", "PLAYED", "CLOSED"), events);
    }

    @Test
    public void startFailsWithoutGameId() {
        assertFalse(start(adapter, "zone.id", "rewardedVideo"));
        // Without game.id, start returns false and no metadata is set.
        assertEquals("game id null, metadata {}", UnityAds.describe());
    }

    @Test
    public void zoneNotReadyHasNoVideo() {
        UnityAdsVideoMediationAdapter video = startVideo();
        // With the zone not ready, the check reports NoVideoAvailable and play then reports only
        // ERROR.
        UnityAds.zonesNotReady.add("rewardedVideo");
        check(video);
        play(video);
        assertEquals(Arrays.asList("VALIDATION:NoVideoAvailable", "ERROR"), events);
    }

    @Test
    public void finishStatesOfThisZoneOnly() {
        UnityAdsVideoMediationAdapter video = startVideo();
        // Callbacks for the zone other record nothing, neither the start nor the finish. For
        // rewardedVideo, SKIPPED gives only CLOSED, with no PLAYED, and ERROR gives ERROR.
        video.onUnityAdsStart("other");
        video.onUnityAdsFinish("other", UnityAds.FinishState.COMPLETED);
        video.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.SKIPPED);
        video.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.ERROR);
        assertEquals(Arrays.asList("CLOSED", "ERROR"), events);
    }

    @Test
    public void consentIsPassedOn() {
        startVideo();
        adapter.updateGdprConsent(1);
        // 1 commits gdpr.consent true, while 0 and any other value, here -1, commit false. Each
        // commit is compared as a single entry, so committed is expected to hold only the latest
        // commit.
        assertEquals(Collections.singletonMap("gdpr.consent", true), MetaData.committed);
        adapter.updateGdprConsent(0);
        assertEquals(Collections.singletonMap("gdpr.consent", false), MetaData.committed);
        adapter.updateGdprConsent(-1);
        assertEquals(Collections.singletonMap("gdpr.consent", false), MetaData.committed);
    }
}
