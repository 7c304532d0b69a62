/*
 * Base for a reporter's reaction to a sent report: ReportSender calls onAnswer with the status or
 * onFailure with the error, and only a 2xx status reaches the subclass's onReportSent.
 */
package com.fyber.reporters.internal;

import com.fyber.utils.FyberLogger;

/**
 * What a reporter does with the server's answer to its report.
 */
public abstract class ReportTask {

    /**
     * Logs the answer; a 2xx status means the server accepted the report.
     */
    public void onAnswer(int status) {
        // For example, 204 counts as accepted, while 304 or 500 is only logged.
        if (status >= 200 && status < 300) {
            FyberLogger.d(getTag(), "Report accepted with status " + status);
            onReportSent();
        } else {
            FyberLogger.w(getTag(), "Report refused with status " + status);
        }
    }

    public void onFailure(Exception e) {
        FyberLogger.e(getTag(), "Report could not be sent: " + e);
    }

    public abstract void onReportSent();

    protected abstract String getTag();
}
