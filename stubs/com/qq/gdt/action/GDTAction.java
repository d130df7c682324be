// Stand-in for Tencent's GDT action tracker (ads), which can't be had here: it logs each action under the tag GDTAction.
package com.qq.gdt.action;

import android.util.Log;

import org.json.JSONObject;

public class GDTAction {
    public static void logAction(String actionType) {
        Log.i("GDTAction", actionType);
    }

    public static void logAction(String actionType, JSONObject params) {
        Log.i("GDTAction", actionType + " " + params);
    }
}
