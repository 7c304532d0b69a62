/*
 * Robolectric test that plays the app's part. It starts the SDK with a user id, then runs the
 * report, AdColony, Tapjoy, Unity Ads and banner sections in that order, printing what each one
 * produced. The report section points the report base address at a local ReportServer before any
 * report is sent. Each mediation section starts an adapter with key and value pairs, drives its ad
 * formats and changes the consent. The banner section moves one BannerAd through controller
 * actions and prints the popup layout and the messages Unity got.
 */
package com.fyber;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.adcolony.sdk.AdColony;
import com.fyber.ads.banners.BannerAd;
import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.ads.videos.mediation.RewardedVideoMediationAdapter;
import com.fyber.mediation.MediationAdapter;
import com.fyber.mediation.MediationHost;
import com.fyber.mediation.adcolony.AdColonyMediationAdapter;
import com.fyber.mediation.tapjoy.TapjoyMediationAdapter;
import com.fyber.mediation.unityads.UnityAdsMediationAdapter;
import com.fyber.reporters.InstallReporter;
import com.fyber.reporters.RewardedActionReporter;
import com.fyber.reporters.internal.AttributionStore;
import com.fyber.unity.ads.AdWrapper;
import com.fyber.unity.ads.banners.BannerController;
import com.fyber.utils.EndpointUrl;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.UnityAds;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import reportserver.ReportServer;

/**
 * The start: does the app's part, with Robolectric as the host, and prints what the SDK did.
 * Run with {@code mvn -B test -Dtest=Example}.
 */
@RunWith(RobolectricTestRunner.class)
public class Example extends MediationHost {

    @Test
    public void run() throws Exception {
        // Comes first, so the uid parameter and getUserId see user-42 in every section.
        Fyber.start("user-42");
        reports();
        adColony();
        tapjoy();
        unityAds();
        banner();
    }

    private void reports() throws Exception {
        System.out.println("== Reports");
        ReportServer server = new ReportServer();
        // Set before any reporter runs; EndpointUrl reads the property on each call.
        System.setProperty(EndpointUrl.BASE_URL_PROPERTY, server.getBaseUrl());
        Context context = RuntimeEnvironment.getApplication();
        AttributionStore store = new AttributionStore(context);
        // Two rounds of one install report and one action report make four requests in all.
        for (int i = 1; i <= 2; i++) {
            InstallReporter.create("app-1").addParameter("campaign", "winter").report(context);
            // The expected request counts are 1 and 2 in the first round and 3 and 4 in the
            // second, from 2*i-1 and 2*i.
            awaitAnswer(server, 2 * i - 1, store, null);
            RewardedActionReporter.create("app-1", "LEVEL_UP").report(context);
            // Waits on the LEVEL_UP flag, which AttributionStore's keys keep apart from the
            // install's flag.
            awaitAnswer(server, 2 * i, store, "LEVEL_UP");
        }
        for (String request : server.getRequests()) {
            System.out.println("server got: GET " + request);
        }
        server.stop();
    }

    /**
     * Waits until the server got its n-th request and the stored answer for the key changed.
     */
    private static void awaitAnswer(ReportServer server, int n, AttributionStore store, String key) throws InterruptedException {
        // At most 500 waits of 10 ms, about 5 s, after which it returns without failing. It keeps
        // waiting while the server has fewer than n requests or the flag still reads "0"; in the
        // second round the flag is already "1", so only the request count holds it.
        for (int i = 0; i < 500 && (server.getRequests().size() < n || store.getAnswerReceived(key).equals("0")); i++) {
            Thread.sleep(10);
        }
    }

    private void adColony() {
        System.out.println("== AdColony");
        MediationAdapter adapter = new AdColonyMediationAdapter();
        // Pairs alternate key and value; the rewarded zone ids go as an array and the interstitial
        // ones as one comma-separated string.
        System.out.println("started: " + start(adapter, "app.id", "app-colony", "zone.ids.interstitial", "zone-a,zone-b",
                "zone.ids.rewarded.video", new String[]{"zone-v"}, "client.options", "version:1.2,store:google", "gdpr_consent", 1));
        System.out.println("AdColony configured with " + AdColony.describe());
        playBoth(adapter);
        // The consent change comes after the ads ran, so the print shows the app options as they
        // are after it.
        adapter.updateGdprConsent(0);
        System.out.println("after consent 0, AdColony has " + AdColony.getAppOptions());
    }

    private void tapjoy() {
        System.out.println("== Tapjoy");
        MediationAdapter adapter = new TapjoyMediationAdapter();
        System.out.println("started: " + start(adapter, "sdkKey", "tapjoy-key", "userId", "user-42", "debugEnabled", true,
                "interstitialPlacementName", "inter-placement", "videoPlacementName", "video-placement"));
        playBoth(adapter);
        adapter.updateGdprConsent(1);
        System.out.println("Tapjoy got " + Tapjoy.describe());
    }

    private void unityAds() {
        System.out.println("== Unity Ads");
        MediationAdapter adapter = new UnityAdsMediationAdapter();
        System.out.println("started: " + start(adapter, "game.id", "game-42", "zone.id", "rewardedVideo"));
        // Unity Ads has no interstitial adapter, so only the video is played, not playBoth.
        playVideo(adapter.getVideoMediationAdapter());
        // 1 is the accept value, so the adapter writes gdpr.consent as true.
        adapter.updateGdprConsent(1);
        System.out.println("Unity Ads got " + UnityAds.describe());
    }

    /**
     * Does Unity's part: a banner with a 200 x 50 px view on Robolectric's 320 x 470 px screen.
     */
    private void banner() {
        System.out.println("== Unity banner");
        UnityPlayer.currentActivity = activity;
        View view = new View(activity);
        view.setLayoutParams(new FrameLayout.LayoutParams(200, 50));
        BannerAd banner = new BannerAd(view);
        // Registered under the same id that the controller calls use.
        AdWrapper.putAd("banner-1", banner);
        // Position codes 0 here and 1 below are printed as bottom and top.
        BannerController.processBannerAd("banner-1", banner, 0);
        printPopup("at the bottom", view);
        BannerController.performBannerAction("banner-1", banner, "hide");
        BannerController.processBannerAd("banner-1", banner, 1);
        printPopup("at the top", view);
        act(banner, "show");
        // Reports LOADED and CLICKED the way the network side would; they reach whatever listener
        // the banner has been given.
        banner.report(BannerAd.Event.LOADED, null);
        banner.report(BannerAd.Event.CLICKED, null);
        act(banner, "hide");
        // canStart is asked before and after destroy; BannerAd.canStart itself is true before
        // destroy and false after it.
        act(banner, "canStart");
        act(banner, "destroy");
        act(banner, "canStart");
        // Printed after destroy, which removes the view from its parent.
        System.out.println("banner view shown in the popup: " + view.isAttachedToWindow());
        for (String message : UnityPlayer.sentMessages) {
            System.out.println("Unity got " + message);
        }
    }

    private static void act(BannerAd banner, String action) {
        System.out.println(action + ": " + BannerController.performBannerAction("banner-1", banner, action));
        // Runs the tasks queued on the main looper, so UI work the action posted is done before
        // the next step.
        ShadowLooper.idleMainLooper();
    }

    private static void printPopup(String where, View view) {
        // Advances the main looper by 300 ms, so delayed UI work runs before the layout is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The root view of a window carries WindowManager.LayoutParams, which hold the popup's x
        // and y.
        WindowManager.LayoutParams popup = (WindowManager.LayoutParams) view.getRootView().getLayoutParams();
        System.out.println("popup " + where + ": x " + popup.x + ", y " + popup.y + ", " + view.getWidth() + " x " + view.getHeight() + " px");
    }

    /**
     * Checks and shows an interstitial, then checks and plays a rewarded video, printing each event.
     */
    private void playBoth(MediationAdapter adapter) {
        InterstitialMediationAdapter<?> interstitial = listen(adapter.getInterstitialMediationAdapter());
        check(interstitial, null);
        show(interstitial);
        System.out.println("host got interstitial events " + events);
        // Cleared so the video's events print on their own.
        events.clear();
        playVideo(adapter.getVideoMediationAdapter());
    }

    private void playVideo(RewardedVideoMediationAdapter<?> video) {
        check(listen(video));
        play(video);
        System.out.println("host got video events " + events);
        // Cleared so the next section starts with no events.
        events.clear();
    }
}
