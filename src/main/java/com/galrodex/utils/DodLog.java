/*
 * Passes info lines to Android's log under the caller's tag.
 */
package com.galrodex.utils;

import android.util.Log;

public class DodLog {
    public static final String TAG = "DodSdk";

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
