/*
 * Builds a JSON object step by step, starting with the banner id, and sends its text to the
 * OnBannerMessage method of the AdsNativeCallbacks object on Unity's side. The with methods return
 * the same message, so calls chain before send.
 */
package com.fyber.unity.helpers;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message to Unity's side about one banner, as JSON: its id and an event code or an error text.
 */
public class BannerAdNativeMessage {

    public static final String UNITY_GAME_OBJECT = "AdsNativeCallbacks";
    public static final String UNITY_METHOD = "OnBannerMessage";

    private final JSONObject json = new JSONObject();

    public BannerAdNativeMessage(String id) {
        put("id", id);
    }

    public BannerAdNativeMessage withError(String error) {
        return put("error", error);
    }

    public BannerAdNativeMessage withEvent(int event) {
        return put("event", event);
    }

    public void send() {
        // Each send serializes the fields set so far, so the same message can be sent again after
        // more puts.
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_METHOD, json.toString());
    }

    private BannerAdNativeMessage put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // JSONException is checked; wrapping it keeps throws clauses off the chaining methods.
            throw new IllegalArgumentException(e);
        }
        return this;
    }
}
