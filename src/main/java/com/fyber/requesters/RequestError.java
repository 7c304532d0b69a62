/*
 * Reasons a request is not made, each with a fixed text for the developer, returned by
 * getDescription.
 */
package com.fyber.requesters;

/**
 * Why a request was not made.
 */
public enum RequestError {

    DEVICE_NOT_SUPPORTED("The SDK does not support this Android version");

    private final String description;

    RequestError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
