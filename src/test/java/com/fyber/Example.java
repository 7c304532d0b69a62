package com.fyber;

import android.content.Context;

import com.fyber.reporters.InstallReporter;
import com.fyber.reporters.RewardedActionReporter;
import com.fyber.reporters.internal.AttributionStore;
import com.fyber.utils.EndpointUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import reportserver.ReportServer;

/**
 * The start: does the app's part, with Robolectric as the host, and prints what the SDK did.
 * Run with {@code mvn -B test -Dtest=Example}.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        Fyber.start("user-42");
        reports();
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
}
