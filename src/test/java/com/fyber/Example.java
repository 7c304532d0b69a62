package com.fyber;

import android.app.Activity;
import android.content.Context;

import com.adcolony.sdk.AdColony;
import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.ads.videos.mediation.RewardedVideoMediationAdapter;
import com.fyber.mediation.MediationAdapter;
import com.fyber.mediation.adcolony.AdColonyMediationAdapter;

import com.fyber.reporters.InstallReporter;
import com.fyber.reporters.RewardedActionReporter;
import com.fyber.reporters.internal.AttributionStore;
import com.fyber.utils.EndpointUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import reportserver.ReportServer;

/**
 * The start: does the app's part, with Robolectric as the host, and prints what the SDK did.
 * Run with {@code mvn -B test -Dtest=Example}.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    private Activity activity;

    @Test
    public void run() throws Exception {
        Fyber.start("user-42");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        reports();
        adColony();
    }

    private void reports() throws Exception {
        System.out.println("== Reports");
        ReportServer server = new ReportServer();
        System.setProperty(EndpointUrl.BASE_URL_PROPERTY, server.getBaseUrl());
        Context context = RuntimeEnvironment.getApplication();
        AttributionStore store = new AttributionStore(context);
        for (int i = 1; i <= 2; i++) {
            InstallReporter.create("app-1").addParameter("campaign", "winter").report(context);
            awaitAnswer(server, 2 * i - 1, store, null);
            RewardedActionReporter.create("app-1", "LEVEL_UP").report(context);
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
        for (int i = 0; i < 500 && (server.getRequests().size() < n || store.getAnswerReceived(key).equals("0")); i++) {
            Thread.sleep(10);
        }
    }

    private void adColony() {
        System.out.println("== AdColony");
        MediationAdapter adapter = new AdColonyMediationAdapter();
        start(adapter, "app.id", "app-colony", "zone.ids.interstitial", "zone-a,zone-b",
                "zone.ids.rewarded.video", new String[]{"zone-v"}, "client.options", "version:1.2,store:google", "gdpr_consent", 1);
        System.out.println("AdColony configured with " + AdColony.describe());
        playInterstitial(adapter.getInterstitialMediationAdapter());
        playVideo(adapter.getVideoMediationAdapter());
        adapter.updateGdprConsent(0);
        System.out.println("after consent 0, AdColony has " + AdColony.getAppOptions());
    }

    private void start(MediationAdapter adapter, Object... keysAndValues) {
        Map<String, Object> configs = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            configs.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        System.out.println(adapter.getName() + " started: " + adapter.startAdapter(activity, configs));
        ShadowLooper.idleMainLooper();
    }

    private void playInterstitial(InterstitialMediationAdapter<?> interstitial) {
        interstitial.setListener((event, error) -> System.out.println("host got interstitial " + event + (error == null ? "" : ": " + error)));
        interstitial.isAdAvailable(activity, null);
        ShadowLooper.idleMainLooper();
        interstitial.showAd(activity);
        ShadowLooper.idleMainLooper();
    }

    private void playVideo(RewardedVideoMediationAdapter<?> video) {
        video.setListener((event, validation) -> System.out.println("host got video " + event + (validation == null ? "" : ": " + validation)));
        video.videosAvailable(activity);
        ShadowLooper.idleMainLooper();
        video.startVideo(activity);
        ShadowLooper.idleMainLooper();
    }
}
