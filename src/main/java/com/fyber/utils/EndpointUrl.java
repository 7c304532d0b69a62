/*
 * Joins a base address with a path; the base is read from a system property.
 */
package com.fyber.utils;

/**
 * The report server's addresses. Its base address is the system property {@value #BASE_URL_PROPERTY}.
 */
public final class EndpointUrl {

    public static final String BASE_URL_PROPERTY = "fyber.reports.url";

    private EndpointUrl() {
    }

    public static String forPath(String path) {
        // The property is read on every call, so setting it later redirects later reports; the
        // path install gives the base, a slash, then install.
        return System.getProperty(BASE_URL_PROPERTY, "http://localhost:8080") + "/" + path;
    }
}
