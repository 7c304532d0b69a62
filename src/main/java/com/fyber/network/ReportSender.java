/*
 * A Runnable that opens a connection to the builder's URL, reads the response status and passes it
 * to the task's onAnswer, or passes an IOException to onFailure. It makes a plain GET with no
 * body, and the connection is closed once the task has handled the status.
 */
package com.fyber.network;

import com.fyber.reporters.internal.ReportTask;
import com.fyber.utils.HttpRequestBuilder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a report's GET request and hands the server's answer, its status, to the report's task.
 */
public class ReportSender implements Runnable {

    private final HttpRequestBuilder builder;
    private final ReportTask task;

    public ReportSender(HttpRequestBuilder builder, ReportTask task) {
        this.builder = builder;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(builder.buildUrl()).openConnection();
            // The builder's flag decides whether an HTTP cache may answer.
            connection.setUseCaches(builder.isFlagSet());
            try {
                // getResponseCode sends the request; an IOException from it, or from opening the
                // connection, goes to onFailure.
                task.onAnswer(connection.getResponseCode());
            } finally {
                // Runs even when onAnswer throws.
                connection.disconnect();
            }
        } catch (IOException e) {
            task.onFailure(e);
        }
    }
}
