/*
 * Reports a completed rewarded action to the actions endpoint, keyed by an action id. create
 * checks that id with IdValidator before any instance exists, so an invalid id ends in an
 * IdException rather than a reporter. The action id goes into the request as action_id, keys the
 * answer_received lookup, and keys the record written when onReportSent runs.
 */
package com.fyber.reporters;

import android.support.annotation.NonNull;

import com.fyber.exceptions.IdException;
import com.fyber.reporters.internal.ReportTask;
import com.fyber.utils.HttpRequestBuilder;
import com.fyber.utils.IdValidator;

/**
 * The type Rewarded action reporter.
 */
public class RewardedActionReporter extends AdvertiserReporter {

    /**
     * Create rewarded action reporter.
     *
     * @param appId    the app id
     * @param actionId the action id
     * @return the rewarded action reporter
     * @throws IdException the id exception
     */
    public static RewardedActionReporter create(@NonNull String appId, @NonNull String actionId) throws IdException {
        IdValidator.validate(actionId);
        return new RewardedActionReporter(appId, actionId);
    }

    /**
     * Set once in the constructor, so it always holds an id that passed IdValidator in create.
     */
    private String actionId;

    private RewardedActionReporter(@NonNull String appId, @NonNull String actionId) {
        super(appId);
        this.actionId = actionId;
    }

    @Override
    protected final String getAdvertiserId() {
        return attribution.getAnswerReceived(actionId);
    }

    @Override
    protected final HttpRequestBuilder decorateRequest(HttpRequestBuilder builder) {
        // action_id is added first; the base class then adds subid, install_referrer and
        // answer_received to the same builder.
        return super.decorateRequest(builder.addParameter("action_id", actionId));
    }

    @Override
    protected final ReportTask createTask() {
        return new ReportTask() {
            @Override
            public final void onReportSent() {
                attribution.setAnswerReceived(actionId);
            }

            @Override
            protected final String getTag() {
                return getReporterName();
            }
        };
    }

    @Override
    protected final String getEndpointName() {
        return "actions";
    }

    @Override
    protected final String getReporterName() {
        return "RewardedActionReporter";
    }
}
