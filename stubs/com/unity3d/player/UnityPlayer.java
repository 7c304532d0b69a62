package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Unity engine's player: the activity Unity runs in, and the messages sent to its
 * game objects, logged and kept.
 */
public class UnityPlayer {

    public static Activity currentActivity;

    /**
     * Each message sent, as "gameObject.method: message".
     */
    public static final List<String> sentMessages = new CopyOnWriteArrayList<String>();

    /**
     * The message is only logged and kept, whereas Unity calls that method on that game object.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + ": " + message;
        Log.i("UnityPlayer", line);
        sentMessages.add(line);
    }
}
