package com.galrodex.thirdPlatform;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.galrodex.platform.PlatformInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: the game's part, under Robolectric. It starts the plug-in, signs in on QQ through the login screen and,
 * given -DpayUrl, pays one order. Every log line is printed; what the game receives is tagged UnityPlayer.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        PlatformInterface.setAreaID("1");
        ThirdPlatform platform = Game.started();
        platform.login();
        DodYSDKLoginActivity screen = Robolectric.buildActivity(DodYSDKLoginActivity.class,
                shadowOf(ThirdPlatform.mContext).getNextStartedActivity()).setup().get();
        Button qq = screen.findViewById(R.id.dod_ysdk_qq_login);
        Button wx = screen.findViewById(R.id.dod_ysdk_wx_login);
        System.out.println("The login screen shows: " + qq.getText() + ", " + wx.getText() + "; picking " + qq.getText());
        qq.performClick();

        String payUrl = System.getProperty("payUrl");
        if (payUrl != null) {
            platform.doSdkPay("60", "game-order", payUrl, 60, 6f, "cp-" + System.currentTimeMillis());
            for (int i = 0; i < 60; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
        }
    }
}
