/*
 * Reports an app install to the installs endpoint, using a null key in the shared attribution
 * store to read and write the answer_received value. When the task's onReportSent runs, it marks
 * that same null key in the store.
 */
package com.fyber.reporters;

import android.support.annotation.NonNull;

import com.fyber.reporters.internal.ReportTask;

/**
 * The type Install reporter.
 */
public class InstallReporter extends AdvertiserReporter {

    /**
     * Create install reporter.
     *
     * @param appId the app id
     * @return the install reporter
     */
    public static InstallReporter create(@NonNull String appId) {
        return new InstallReporter(appId);
    }

    private InstallReporter(@NonNull String appId) {
        super(appId);
    }

    @Override
    protected final String getAdvertiserId() {
        return attribution.getAnswerReceived(null);
    }

    @Override
    protected final ReportTask createTask() {
        return new ReportTask() {
            @Override
            public final void onReportSent() {
                // Records the install under the null key, the same key getAdvertiserId reads.
                attribution.setAnswerReceived(null);
            }

            @Override
            protected final String getTag() {
                return getReporterName();
            }
        };
    }

    @Override
    protected final String getEndpointName() {
        return "installs";
    }

    @Override
    protected final String getReporterName() {
        return "InstallReporter";
    }

}
