/*
 * Checks under Robolectric how ThirdPlatform starts and signs in. The test plays the game through
 * the Game helpers and reads what the game receives from the UnityPlayer log. YSDK keeps a login
 * across plug-in instances, so every test begins logged out. Starting waits for READ_PHONE_STATE.
 * Login opens DodYSDKLoginActivity, whose QQ and WeChat buttons report OnLoginSuccess, while a
 * failed login notify reports OnLoginCancel.
 */
package com.galrodex.thirdPlatform;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Without this logout, a login kept by an earlier test would make quickLogin return true where
     * these tests expect false.
     */
    @Before
    public void noKeptLogin() {
        YSDKApi.logout();
    }

    /**
     * Game.activity grants no permission, so initWithInstance can only ask for it, with code 1024.
     * YSDK onCreate and the GDTAction START_APP line come only after the grant is passed in.
     */
    @Test
    public void startWaitsForPhoneStatePermission() {
        Activity activity = Game.activity();
        ThirdPlatform platform = new ThirdPlatform();
        platform.initWithInstance(activity, null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1024, request.requestCode);
        assertArrayEquals(new String[] {READ_PHONE_STATE}, request.requestedPermissions);
        assertFalse(Game.logged("YSDKApi", "onCreate"));

        platform.onRequestPermissionsResult(1024, request.requestedPermissions, new int[] {PERMISSION_GRANTED});
        assertTrue(Game.logged("YSDKApi", "onCreate"));
        assertTrue(Game.logged("GDTAction", "START_APP"));
    }

    @Test
    public void deniedOrNoActivityStartsNothing() {
        Activity activity = Game.activity();
        ThirdPlatform platform = new ThirdPlatform();
        platform.initWithInstance(activity, null);
        platform.onRequestPermissionsResult(1024, new String[] {READ_PHONE_STATE}, new int[] {PERMISSION_DENIED});
        // Clears the permission request from the started-activity queue, so the next check sees
        // only what login started.
        shadowOf(activity).getNextStartedActivity(); // the permission request
        platform.login();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(Game.logged("YSDKApi", "onCreate"));
        // A null Activity makes initWithInstance throw instead of returning.
        assertThrows(RuntimeException.class, () -> new ThirdPlatform().initWithInstance(null, null));
    }

    /**
     * Picking QQ and then WeChat on the same plug-in each finish the screen. The WeChat result
     * carries YSDK's kept open_id and access token as openid and openkey.
     */
    @Test
    public void loginScreenSignsInOnQqOrWeChat() throws Exception {
        ThirdPlatform platform = Game.started();
        assertEquals("qq", pick(platform, R.id.dod_ysdk_qq_login).getString("route"));
        JSONObject wx = pick(platform, R.id.dod_ysdk_wx_login);
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        assertEquals(record.open_id, wx.getString("openid"));
        assertEquals(record.getAccessToken(), wx.getString("openkey"));
        assertEquals("wx", wx.getString("route"));
    }

    /**
     * Each pick adds an OnLoginSuccess message, so the last one is taken. On the second call the
     * list holds two messages and get(1) is WeChat's.
     */
    private static JSONObject pick(ThirdPlatform platform, int button) throws Exception {
        platform.login();
        Intent intent = shadowOf(ThirdPlatform.mContext).getNextStartedActivity();
        DodYSDKLoginActivity screen = Robolectric.buildActivity(DodYSDKLoginActivity.class, intent).setup().get();
        screen.findViewById(button).performClick();
        assertTrue(screen.isFinishing());
        List<String> logins = Game.received("OnLoginSuccess");
        return new JSONObject(logins.get(logins.size() - 1));
    }

    /**
     * A notify with flag 2000 is reported as code -2000, the flag negated, and shows the
     * dod_wx_not_installed string as a toast.
     */
    @Test
    public void failedSignInCancelsTheLogin() {
        ThirdPlatform platform = Game.started();
        platform.login();
        UserLoginRet ret = new UserLoginRet();
        ret.flag = 2000;
        platform.OnLoginNotify(ret);
        assertEquals(List.of("{\"code\":-2000}"), Game.received("OnLoginCancel"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dod_wx_not_installed),
                ShadowToast.getTextOfLatestToast());
    }

    /**
     * dodQQLogin called directly keeps a login but sends the game nothing. That is why the
     * OnLoginSuccess read by get(0) comes from the later quickLogin, on a fresh plug-in.
     */
    @Test
    public void quickLoginUsesTheKeptLogin() throws Exception {
        assertFalse(Game.started().quickLogin());
        Game.started().dodQQLogin();
        assertTrue(Game.received("OnLoginSuccess").isEmpty());

        assertTrue(Game.started().quickLogin());
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        assertEquals(record.open_id, new JSONObject(Game.received("OnLoginSuccess").get(0)).getString("openid"));
    }

    /**
     * sendU3dMessage turns the null payload into "", so the game receives an empty text. After
     * this, neither this plug-in nor a new one finds a kept login.
     */
    @Test
    public void logoutDropsTheKeptLogin() {
        ThirdPlatform platform = Game.started();
        platform.dodWXLogin();
        platform.GameToPlatformLogout();
        assertEquals(List.of(""), Game.received("PlatformToGameLogout"));
        assertFalse(platform.quickLogin());
        assertFalse(Game.started().quickLogin());
    }

    /**
     * The manifest setting ChannelName gives "yyb". Once that setting is emptied, the name falls
     * back to "ysdk".
     */
    @Test
    public void channelNameIsTheSettingElseYsdk() {
        assertEquals("yyb", Game.started().getChannelName());
        String name = RuntimeEnvironment.getApplication().getPackageName();
        // Edits the ApplicationInfo meta-data that GetDodSdkCfg reads, so the next plug-in sees
        // the changed setting.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(name).applicationInfo.metaData.putString("ChannelName", "");
        assertEquals("ysdk", Game.started().getChannelName());
    }
}
