/*
 * Reads the sub id and the install referrer from a private SharedPreferences file, and keeps one
 * answer-received flag per report key, one for the install and one for each action id.
 */
package com.fyber.reporters.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The attribution values the reporters send, kept in the app's SharedPreferences.
 */
public class AttributionStore {

    public static final String PREFERENCES_NAME = "FyberAttribution";
    public static final String SUBID_KEY = "subid";
    public static final String INSTALL_REFERRER_KEY = "install_referrer";
    private static final String ANSWER_RECEIVED_KEY = "answer_received";

    private final SharedPreferences preferences;

    public AttributionStore(Context context) {
        // MODE_PRIVATE makes the file readable only by this app.
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String getSubId() {
        return preferences.getString(SUBID_KEY, null);
    }

    public String getInstallReferrer() {
        return preferences.getString(INSTALL_REFERRER_KEY, null);
    }

    /**
     * @param key an action id, or null for the install
     * @return "1" once the server accepted a report under that key, else "0"
     */
    public String getAnswerReceived(String key) {
        return preferences.getBoolean(answerKey(key), false) ? "1" : "0";
    }

    public void setAnswerReceived(String key) {
        // apply writes to disk asynchronously, but the in-memory value is visible to
        // getAnswerReceived at once.
        preferences.edit().putBoolean(answerKey(key), true).apply();
    }

    private static String answerKey(String key) {
        // A null key gives answer_received, and the action id LEVEL_UP gives
        // answer_received.LEVEL_UP, so each action has its own flag.
        return key == null ? ANSWER_RECEIVED_KEY : ANSWER_RECEIVED_KEY + "." + key;
    }
}
