// Stand-in for Tencent's YSDK, which can't be had here (see README.md).
// Every feature of the immersive icon runs the screen share.
package com.tencent.ysdk.module.immersiveicon;

import android.util.Log;

import com.tencent.ysdk.module.share.ShareApi;

public class ImmersiveIconApi {
    private static final ImmersiveIconApi INSTANCE = new ImmersiveIconApi();

    public static ImmersiveIconApi getInstance() {
        return INSTANCE;
    }

    public void performFeature(String tag) {
        Log.i("YSDKApi", "performFeature " + tag);
        ShareApi.getInstance().shareScreen();
    }
}
