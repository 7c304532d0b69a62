/*
 * Process-wide registry from id to ad object, kept in a ConcurrentHashMap so threads can add and
 * remove ads without locking; an id given twice keeps only the later ad.
 */
package com.fyber.unity.ads;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ads that Unity's side addresses by id.
 */
public final class AdWrapper {

    /**
     * ConcurrentHashMap rejects null keys and values, so putAd with either one null throws.
     */
    private static final Map<String, Object> ADS = new ConcurrentHashMap<String, Object>();

    private AdWrapper() {
    }

    public static void putAd(String id, Object ad) {
        ADS.put(id, ad);
    }

    /**
     * @return the ad that was kept under the id, or null
     */
    public static Object removeAd(String id) {
        return ADS.remove(id);
    }
}
