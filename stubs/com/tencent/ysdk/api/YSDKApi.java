// Stand-in for Tencent's YSDK, which can't be had here (see README.md).
// Sign-in signs in at once and keeps the login record for this process; billing answers unpaid unless a test says
// otherwise; lifecycle calls are logged under the tag YSDKApi.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.UUID;

public class YSDKApi {
    private static final String TAG = "YSDKApi";
    private static UserListener userListener;
    private static UserLoginRet loginRecord;
    private static boolean rechargesPaid;

    public static void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public static void handleIntent(Intent intent) {
        Log.i(TAG, "handleIntent " + intent);
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public static void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    /** A listener set while a login is kept is told of it at once: the auto-login. */
    public static void setUserListener(UserListener listener) {
        userListener = listener;
        if (loginRecord != null) {
            listener.OnLoginNotify(loginRecord);
        }
    }

    public static void setBuglyListener(BuglyListener listener) {
        // no crash reporting here: nothing asks the listener
    }

    public static void setScreenCapturer(IScreenImageCapturer capturer) {
        ShareApi.getInstance().setScreenCapturer(capturer);
    }

    public static void login(ePlatform platform) {
        UserLoginRet ret = new UserLoginRet();
        ret.platform = platform.val;
        ret.open_id = newToken();
        ret.pf = platform.name().toLowerCase();
        ret.pf_key = newToken();
        ret.accessToken = newToken();
        ret.payToken = newToken();
        loginRecord = ret;
        Log.i(TAG, "login " + platform + " as " + ret.open_id);
        userListener.OnLoginNotify(ret);
    }

    public static void logout() {
        loginRecord = null;
        Log.i(TAG, "logout");
    }

    /** Fills ret with the kept login; leaves it empty when there is none. */
    public static void getLoginRecord(UserLoginRet ret) {
        if (loginRecord != null) {
            ret.flag = loginRecord.flag;
            ret.platform = loginRecord.platform;
            ret.open_id = loginRecord.open_id;
            ret.pf = loginRecord.pf;
            ret.pf_key = loginRecord.pf_key;
            ret.accessToken = loginRecord.accessToken;
            ret.payToken = loginRecord.payToken;
        }
    }

    /** Shows nothing and answers on the main looper: unpaid, unless a test has called answerRechargesPaid(true). */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] appResData,
                                String midasExt, final PayListener listener) {
        Log.i(TAG, "recharge " + saveValue + " in zone " + zoneId + " with a " + appResData.length + "-byte picture");
        final PayRet ret = new PayRet();
        ret.ret = rechargesPaid ? 0 : 1;
        ret.payState = rechargesPaid ? 0 : 1;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(ret);
            }
        });
    }

    /** For tests alone. */
    public static void answerRechargesPaid(boolean paid) {
        rechargesPaid = paid;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}
