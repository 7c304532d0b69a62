package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Unity Ads' metadata: what is set goes to Unity Ads on commit.
 */
public class MetaData {

    /**
     * What Unity Ads got from commit, by key.
     */
    public static final Map<String, Object> committed = new HashMap<String, Object>();

    private final Map<String, Object> entries = new HashMap<String, Object>();

    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        entries.put(key, value);
        return true;
    }

    public void commit() {
        committed.putAll(entries);
    }
}
