/*
 * Stand-in for Unity's player (the engine can't be had here): UnitySendMessage, the way the
 * native side answers the game, logs the message under the tag "Unity" as object.method(arg).
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String arg) {
        Log.i("Unity", gameObject + "." + method + "(" + arg + ")");
    }
}
