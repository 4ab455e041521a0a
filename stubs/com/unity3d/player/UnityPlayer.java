package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for Unity's UnityPlayer: UnitySendMessage logs each message it would deliver to a GameObject.
 */
public class UnityPlayer {
    private static final String TAG = "Unity";

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, "UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
    }
}
