/*
 * Checks the install and rewarded-action reporters against a local ReportServer. The tests cover
 * the request path and query sent, how answers are stored per action id in AttributionStore and
 * returned as answer_received, and how bad ids and caller parameters are handled. setUp points the
 * base URL at this server and starts Fyber with a user id that contains a space. tearDown stops
 * the server.
 */
package com.fyber.reporters;

import android.content.Context;

import com.fyber.Fyber;
import com.fyber.exceptions.IdException;
import com.fyber.reporters.internal.AttributionStore;
import com.fyber.utils.EndpointUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import reportserver.ReportServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReportersTest {

    private ReportServer server;
    private Context context;
    private AttributionStore store;

    @Before
    public void setUp() throws Exception {
        server = new ReportServer();
        // Set before any report is sent, so that requests go to this test's server.
        System.setProperty(EndpointUrl.BASE_URL_PROPERTY, server.getBaseUrl());
        context = RuntimeEnvironment.getApplication();
        store = new AttributionStore(context);
        Fyber.start("user 1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reports and waits until its task has logged the server's answer.
     */
    private String send(Reporter reporter) throws InterruptedException {
        // Clears the log first, so a "Report " line left by an earlier send cannot end this wait.
        ShadowLog.clear();
        assertTrue(reporter.report(context));
        // The report runs in a task, so this polls every 10 ms, for up to 10 s, for the task's log
        // line. On timeout it reads the last recorded request anyway.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowLog.getLogs().stream().noneMatch(log -> log.msg.startsWith("Report ")) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        return server.getRequests().get(server.getRequests().size() - 1);
    }

    @Test
    public void installReportIsSentAndItsAnswerStored() throws Exception {
        String first = send(InstallReporter.create("app1").addParameter("campaign", "spring"));
        // Caller parameters come before appid, and the space in "user 1" is encoded as +. The
        // first report has no stored answer, so it sends 0. The second sends 1 because the first
        // answer was stored.
        assertTrue(first, first.startsWith("/installs?campaign=spring&appid=app1&uid=user+1&"));
        assertTrue(first, first.endsWith("&app_bundle_name=" + context.getPackageName() + "&answer_received=0"));
        assertTrue(send(InstallReporter.create("app1")).endsWith("&answer_received=1"));
    }

    @Test
    public void rewardedActionReportIsSentAndItsAnswerKeptPerActionId() throws Exception {
        String first = send(RewardedActionReporter.create("app1", "ACTION_1"));
        assertTrue(first, first.startsWith("/actions?appid=app1&"));
        assertTrue(first, first.endsWith("&action_id=ACTION_1&answer_received=0"));
        assertTrue(send(RewardedActionReporter.create("app1", "ACTION_1")).endsWith("&answer_received=1"));
        // Answers are kept per action id. ACTION_2, never reported, still reads "0", and so does
        // the null id that the install tests read.
        assertEquals("0", store.getAnswerReceived("ACTION_2"));
        assertEquals("0", store.getAnswerReceived(null));
    }

    @Test
    public void refusedReportLeavesTheAnswerUnchanged() throws Exception {
        // report() still returns true, since send asserts it, but a refused report stores no
        // answer.
        server.setRefusing(true);
        send(InstallReporter.create("app1"));
        assertEquals("0", store.getAnswerReceived(null));
    }

    @Test
    public void badIdsAreRejected() {
        // An empty app id throws IllegalArgumentException. An action id that is empty or contains
        // a space throws IdException.
        assertThrows(IllegalArgumentException.class, () -> InstallReporter.create(""));
        assertThrows(IdException.class, () -> RewardedActionReporter.create("app1", "no spaces"));
        assertThrows(IdException.class, () -> RewardedActionReporter.create("app1", ""));
    }

    @Test
    public void callerParametersAreSentAndNullOnesEmpty() throws Exception {
        // Expected encoding: "a b" becomes a+b and "c&d" becomes c%26d. A null map adds nothing, a
        // null value is sent empty, and an empty key is dropped. The remaining pairs keep their
        // order ahead of appid.
        Reporter reporter = InstallReporter.create("app1")
                .addParameters(Collections.singletonMap("a b", "c&d"))
                .addParameters(null)
                .addParameter("empty", null)
                .addParameter("", "dropped");
        String request = send(reporter);
        assertTrue(request, request.startsWith("/installs?a+b=c%26d&empty=&appid=app1&"));
        assertFalse(request, request.contains("dropped"));
    }

    @Test
    public void subidAndInstallReferrerAreSentOnlyWhenStored() throws Exception {
        assertFalse(send(InstallReporter.create("app1")).contains("subid"));
        // Writes straight into the store's preferences. commit() is synchronous, so the next
        // report sees the values. The = in the referrer is sent as %3D, and answer_received is 1
        // because the first install report stored an answer.
        context.getSharedPreferences(AttributionStore.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(AttributionStore.SUBID_KEY, "sub1")
                .putString(AttributionStore.INSTALL_REFERRER_KEY, "utm_source=x").commit();
        assertTrue(send(InstallReporter.create("app1")).contains("&subid=sub1&install_referrer=utm_source%3Dx&answer_received=1"));
    }
}
