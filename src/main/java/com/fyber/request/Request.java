/*
 * Immutable holder of the app id, made only through Builder; HttpRequestBuilder reads it for the
 * appid parameter.
 */
package com.fyber.request;

/**
 * A request to the SDK's server, made for one app.
 */
public class Request {

    private final String appId;

    /**
     * Private, so instances come only from Builder.build.
     */
    private Request(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {

        private final String appId;

        public Builder(String appId) {
            this.appId = appId;
        }

        public Request build() {
            return new Request(appId);
        }
    }
}
