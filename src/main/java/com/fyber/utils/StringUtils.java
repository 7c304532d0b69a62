/*
 * Null-tolerant emptiness checks; a string of spaces does not count as empty.
 */
package com.fyber.utils;

/**
 * String checks shared by the SDK.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean nullOrEmpty(String string) {
        return string == null || string.isEmpty();
    }

    public static boolean notNullNorEmpty(String string) {
        return !nullOrEmpty(string);
    }
}
