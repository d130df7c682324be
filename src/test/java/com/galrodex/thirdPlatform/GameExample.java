package com.galrodex.thirdPlatform;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.widget.Button;

import com.galrodex.platform.PlatformInterface;
import com.unity3d.player.UnityPlayer;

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
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = game;
        PlatformInterface.setAreaID("1");
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        ThirdPlatform platform = new ThirdPlatform();
        platform.initWithInstance(game, null);
        platform.login();
        DodYSDKLoginActivity screen = Robolectric.buildActivity(DodYSDKLoginActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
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
