package com.galrodex.platform;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/** What the plug-in reaches of the game: its settings, its Activity and the messages it sends to the game. */
public class PlatformInterface {
    /** The game object that receives every message of the platform. */
    public static final String GAME_OBJECT = "PlatformInterface";
    private static String areaID = "";

    public static void setAreaID(String id) {
        areaID = id;
    }

    public static String getAreaID() {
        return areaID;
    }

    public static Activity getCurActivity() {
        return UnityPlayer.currentActivity;
    }

    /** A setting of the plug-in: the {@code <meta-data>} of that name in the manifest, or null. */
    public static String GetDodSdkCfg(String key) {
        Activity activity = getCurActivity();
        try {
            Bundle meta = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = meta == null ? null : meta.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void sendU3dMessage(String method, Object json) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, json == null ? "" : json.toString());
    }

    public static void onLoginSuccess(JSONObject json) {
        sendU3dMessage("OnLoginSuccess", json);
    }

    public static void onLoginCancel(JSONObject json) {
        sendU3dMessage("OnLoginCancel", json);
    }

    public static void onPayCancel(int code) {
        sendU3dMessage("OnPayCancel", code);
    }

    public static void PlatformToGameLogout() {
        sendU3dMessage("PlatformToGameLogout", null);
    }

    public static void OnPlatformExit(boolean exit) {
        sendU3dMessage("OnPlatformExit", exit);
    }
}
