/*
 * A single check that a map exists and has at least one entry.
 */
package com.fyber.utils;

import java.util.Map;

/**
 * Map checks shared by the SDK.
 */
public final class MapUtils {

    private MapUtils() {
    }

    public static boolean notNullNorEmpty(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }
}
