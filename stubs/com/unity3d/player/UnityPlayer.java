// Stand-in for the Unity engine, which can't be had here: the game's Activity, and each message sent to the game,
// logged under the tag UnityPlayer as "<game object>.<method> <text>".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + " " + message);
    }
}
