/*
 * Runs the YSDK immersive-icon feature for a tag on the UI thread of the activity that
 * PlatformInterface reports as current.
 */
package com.galrodex.thirdPlatform;

import com.galrodex.platform.PlatformInterface;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;

public class YSdkImmersiveHelper {
    public static void performFeature(String tag)
    {
        PlatformInterface.getCurActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImmersiveIconApi.getInstance().performFeature(tag);
            }
        });
    }
}
