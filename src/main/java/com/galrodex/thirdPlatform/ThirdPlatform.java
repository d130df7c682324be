/*
 * Connects the game's platform layer to the YSDK user, payment, share and crash modules, and adds
 * optional GDTAction event logging. Setup starts in initWithInstance. On Android M and later it
 * waits for READ_PHONE_STATE before initSdk registers the listeners, and later login and lifecycle
 * calls depend on the static activity and the m_inited flag. A payment runs from doSdkPay to
 * checkBalance against the game server's pay URL. It then either notifies the server directly or
 * opens a YSDK recharge and notifies after it, and onResume polls the balance while a recharge is
 * pending. Login results arrive in OnLoginNotify, which either reports them to the game or caches
 * them for quickLogin.
 */
package com.galrodex.thirdPlatform;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import com.galrodex.platform.IThirdPlatform;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.thirdPlatform.util.ResourceUtils;
import com.galrodex.utilities.DodRequest;
import com.galrodex.utilities.RequestCallback;
import com.galrodex.utils.DodLog;
import com.qq.gdt.action.GDTAction;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPlatform implements IThirdPlatform, DodYSDKCallback, UserListener, BuglyListener {
    private String TAG = getClass().getSimpleName();
    /**
     * Static, so it is shared by all instances and the anonymous callbacks. It is set in
     * initWithInstance and used by the YSDK lifecycle calls below, so those calls need
     * initWithInstance to have run first.
     */
    static Activity mContext;
    /**
     * True only when the GDTActionSetID config value is non-empty; it gates START_APP logging in
     * initSdk and onResume.
     */
    private Boolean m_haveGDT = false;
    private String mRoute;
    private String mPayUrl;
    private String mChannelName;
    /**
     * Set by login() so that OnLoginNotify treats the next result as the answer to an explicit
     * request; cleared once that result is handled.
     */
    boolean m_clickLogin = false;
    /**
     * Credentials from a successful login result that arrived with no pending login() call.
     * quickLogin hands them to the game, and logout, a handled login or a cancel clear them.
     */
    JSONObject m_cacheToken = null;
    private boolean m_inited;
    /**
     * Pending-recharge state, written on the UI thread by the private doSdkPay and read by Times()
     * to keep polling the balance for mOrderId at mPrice after a resume.
     */
    private boolean is_dosdkpay = false;
    private String mOrderId ="";
    private float mPrice = 0;
    private void initSdk() {
        // The guard turns repeated calls into no-ops. This matters because
        // checkAndRequestPermission, which runs on every resume when GDT is configured, and
        // onRequestPermissionsResult can both reach this method.
        if(m_inited) return;
        m_inited = true;
        YSDKApi.onCreate(mContext);
        YSDKApi.handleIntent(mContext.getIntent());
        YSDKApi.setUserListener(this);
        YSDKApi.setBuglyListener(this);

        // Config is read only here, so getChannelName returns "ysdk" until initSdk has run.
        String gdtActionSetId = PlatformInterface.GetDodSdkCfg("GDTActionSetID");
        mChannelName = PlatformInterface.GetDodSdkCfg("ChannelName");
        if (!TextUtils.isEmpty(gdtActionSetId)) {
            m_haveGDT = true;
        }

        // Capturer called by YSDK share. It asks the game side to write a screenshot, waits for
        // the file, then fits the image into a fixed 786x1152 ARGB bitmap.
        YSDKApi.setScreenCapturer(new IScreenImageCapturer() {
            @Override
            public Bitmap caputureImage() {

                // The game side receives this bare name as filePath; the wait below looks for it
                // in the app's external files directory.
                String imageFileName = "jpg_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date())
                        + ".jpg";
                JSONObject req = new JSONObject();
                try {
                    req.put("filePath", imageFileName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PlatformInterface.sendU3dMessage("DoScreenCapture", req);
                // The calling thread blocks on join() until the file exists and decodes, or until
                // 10 seconds have passed.
                final long deadline = System.currentTimeMillis() + 10000;
                Thread screenShotThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File screenShotFile = new File(mContext.getExternalFilesDir(null), imageFileName);
                        // A file that exists but does not decode yet keeps the loop waiting. Each
                        // pass sleeps 500 ms, so there are at most about 20 checks.
                        while ((!screenShotFile.isFile()
                                || BitmapFactory.decodeFile(screenShotFile.getAbsolutePath()) == null)
                                && System.currentTimeMillis() < deadline){
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                screenShotThread.start();
                try {
                    screenShotThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Bitmap bitmap = BitmapFactory.decodeFile(
                    new File(mContext.getExternalFilesDir(null), imageFileName).getAbsolutePath(),
                        new BitmapFactory.Options());
                // Null means the wait timed out or the file never decoded; YSDK then receives no
                // image.
                if (bitmap == null) {
                    return null;
                }

                int outerWidth = 786;
                int outerHeight = 1152;

                Matrix scaleMatrix = new Matrix();
                // Scales to the output width while keeping the aspect ratio. For example, a
                // 1080x1920 shot scales by 786/1080 ≈ 0.728 to about 786x1397.
                float scale = outerWidth / (float) bitmap.getWidth();
                scaleMatrix.postScale(scale, scale);
                Bitmap scaledPicture = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),scaleMatrix,true);

                Bitmap output = Bitmap.createBitmap(outerWidth, outerHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);

                final Paint paint = new Paint();
                paint.setColor(Color.BLACK);

                // Half the height difference, truncated toward zero. A height of 1397 gives
                // (1152-1397)/2 = -122, while a 1920x1080 shot scales to about 786x442 and gives
                // 355.
                int drawTop = (outerHeight - scaledPicture.getHeight()) / 2;
                // a negative offset means the scaled image is taller than the output and gets cropped
                Rect srcRect;
                Rect destRect;

                // Shorter image: it is drawn whole into rows drawTop to drawTop+height (for
                // example 355 to 797), and the bands above and below are left undrawn.
                if (drawTop >= 0) {
                    srcRect = new Rect(0,0,
                            scaledPicture.getWidth(),scaledPicture.getHeight());
                    destRect= new Rect(0, (outerHeight-scaledPicture.getHeight()) / 2,
                            outerWidth,
                            scaledPicture.getHeight() +  ((outerHeight-scaledPicture.getHeight()) / 2));
                } else {
                    // Taller image: the centred 1152-row window is cut out (for example source
                    // rows 122 to 1274 of 1397) and fills the whole output.
                    srcRect = new Rect(0,
                             0 - ((outerHeight-scaledPicture.getHeight()) / 2),
                            scaledPicture.getWidth(),
                             -((outerHeight-scaledPicture.getHeight()) / 2) + outerHeight);
                    destRect= new Rect(0, 0, outerWidth, outerHeight);
                }

                canvas.drawBitmap(scaledPicture,srcRect, destRect,paint);
                return output;
            }
        });

        // Share results are registered but not acted on.
        ShareApi.getInstance().regShareCallBack(new ShareCallBack() {
            @Override
            public void onSuccess(ShareRet shareRet) {
            }

            @Override
            public void onError(ShareRet shareRet) {
            }

            @Override
            public void onCancel(ShareRet shareRet) {
            }
        });

        // Because of the m_inited guard, this runs only on the first initSdk call.
        if (m_haveGDT) {
            GDTAction.logAction("START_APP");
        }

    }

    @Override
    public void initWithInstance(Activity activity, Bundle bundle) {
        Log.i(DodLog.TAG,getChannelName() + "on init ThirdPlatform");

        // Cleared before the check so that a rejected argument does not leave the previous
        // activity in place.
        ThirdPlatform.mContext = null;

        if(activity== null || !(activity instanceof Activity)) {
            throw  new RuntimeException("init on ThirdPlatform should be Activity");
        }

        ThirdPlatform.mContext = activity;

        // On M and later, initSdk waits for the READ_PHONE_STATE grant. Earlier versions grant
        // permissions at install, so initSdk runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            initSdk();
        }
    }

    @Override
    public void initThirdSdk() {
        Log.i(DodLog.TAG, getChannelName() + "on init third sdk");
    }

    @Override
    public int login() {
        // Returns 1 in every case; before initSdk has run, nothing is started.
        if(!m_inited) return 1;
        // Set before the picker starts so that OnLoginNotify reports the result to the game
        // instead of caching it.
        m_clickLogin = true;
        Log.i(DodLog.TAG,getChannelName() + " login");
        try{
            Intent intent = new Intent(mContext, DodYSDKLoginActivity.class);
            mContext.startActivity(intent);
            // The login activity reports back through this instance. If starting the activity
            // throws, the catch logs in with WX directly.
            DodYSDKLoginActivity.setDodYSDKLoginCallback(this);
        }catch (Exception e){
            e.printStackTrace();
            YSDKApi.login(ePlatform.WX);
        }
        return 1;
    }

    @Override
    public void GameToPlatformLogout() {
        Log.i(DodLog.TAG, getChannelName() + " GameToPlatformLogout");
        YSDKApi.logout();
        // The cached token is dropped so that quickLogin cannot reuse the logged-out account.
        m_cacheToken = null;
        PlatformInterface.PlatformToGameLogout();
    }

    private void requestNotify(String orderId, float itemPrice) {

        // Filled from YSDK's stored login record; checkBalance sends the same openid, pf, pfkey
        // and pay token.
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);

        List<Pair<String, String>> params = new ArrayList<>(0);
        params.add(Pair.create("channel", getChannelName()));
        // getblance 0 together with cpOrderid makes this the order notify, whereas checkBalance
        // sends 1 and no order id. The server reply is ignored.
        params.add(Pair.create("getblance","0"));
        params.add(Pair.create("cpOrderid", orderId));
        params.add(Pair.create("worldid", PlatformInterface.getAreaID()));
        params.add(Pair.create("openid", ret.open_id));
        params.add(Pair.create("pf", ret.pf));
        params.add(Pair.create("pfkey", ret.pf_key));
        params.add(Pair.create("openkey", ret.getPayToken()));
        params.add(Pair.create("amt",""+itemPrice));
        // mRoute is set by OnLoginNotify; before any login it is sent as the string "null".
        params.add(Pair.create("route", "" + mRoute));

        DodRequest.request(mPayUrl, params, new RequestCallback() {
            @Override
            public void onSuccess(Object jsonObj) {
            }

            @Override
            public void onFail(Object msg) {
            }
        });
    }

    /**
     * isTimer is true for polls from Times(), so a shortfall found by a poll does not start
     * another recharge.
     */
    private void checkBalance(String orderId, float itemPrice, boolean isTimer){

        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);

        List<Pair<String, String>> params = new ArrayList<>(0);
        params.add(Pair.create("channel", getChannelName()));
        params.add(Pair.create("getblance","1"));
        params.add(Pair.create("worldid", PlatformInterface.getAreaID()));
        params.add(Pair.create("openid", ret.open_id));
        params.add(Pair.create("pf", ret.pf));
        params.add(Pair.create("pfkey", ret.pf_key));
        params.add(Pair.create("openkey", ret.getPayToken()));
        params.add(Pair.create("amt",""+itemPrice));
        params.add(Pair.create("route", "" + mRoute));

        DodRequest.request(mPayUrl, params, new RequestCallback() {
            @Override
            public void onSuccess(Object jsonObj) {
                JSONObject json = null;
                if(jsonObj != null)
                {
                    json = (JSONObject) jsonObj;
                    try {
                        int code = json.getInt("ret");
                        if (code == 0) {
                            double need = json.getDouble("isneed");
                            Log.e("Unity","need amount is " + need);
                            // With ret 0, an isneed of zero or more means the balance covers the
                            // item: pending-pay is cleared and the order is notified. A negative
                            // isneed is the shortfall, so -30 starts a recharge of 30.
                            if (need>=0)
                            {
                                is_dosdkpay = false;
                                requestNotify(orderId, itemPrice);
                            }else{
                                if (!isTimer)
                                    doSdkPay(orderId, (float)-need, itemPrice);
                            }
                        }else{
                            // A non-zero ret, an exception while reading the reply, a null reply
                            // or a request failure all fall back to recharging the full itemPrice,
                            // including for timer polls.
                            Log.e("Unity","check banlance failed " + code);
                            doSdkPay(orderId, itemPrice, itemPrice);

                        }

                    }catch (Exception e)
                    {
                        Log.e("Unity","check banlance exception " + e);
                        doSdkPay(orderId, itemPrice, itemPrice);
                    }
                }else{
                    Log.e("Unity","check banlance null ");
                    doSdkPay(orderId, itemPrice, itemPrice);
                }

            }

            @Override
            public void onFail(Object msg) {
                Log.e("Unity","check blanance error " + msg);
                doSdkPay(orderId, itemPrice, itemPrice);
            }
        });
    }

    /**
     * Runs on the UI thread and records the order and price first, so that Times() can re-check
     * the balance on a later onResume.
     */
    private void doSdkPay(String orderId, float moneyAmount, float itemPrice) {
        mContext.runOnUiThread(new Runnable() {
            public void run() {

                is_dosdkpay = true;
                mOrderId = orderId;
                mPrice = itemPrice;

                Resources resources = mContext.getResources();
                // The icon bytes given to recharge come from the drawable named dod_ysdk_yuanbao,
                // re-encoded as PNG at quality 100.
                Bitmap bitmap = BitmapFactory.decodeResource(resources,
                        resources.getIdentifier("dod_ysdk_yuanbao", "drawable", mContext.getPackageName()));

                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bao);
                byte[] buffer = bao.toByteArray();

                // The amount is truncated to an int string, so 30.7 becomes "30".
                YSDKApi.recharge(PlatformInterface.getAreaID(), "" + (int)moneyAmount,
                        false ,buffer, "ysdkExt", new PayListener() {
                    public void OnPayNotify(PayRet payRet) {
                        // Cleared on any pay result, which also lets a running Times() poll cancel
                        // at its next tick.
                        is_dosdkpay = false;
                        if (payRet.ret == 0) {
                            // With ret 0, payState -1 and 0 both notify the server; other states
                            // and every non-zero ret are left alone.
                            switch (payRet.payState) {
                                case -1:
                                    requestNotify(orderId, itemPrice);
                                    break;
                                case 0://支付成功
                                    requestNotify(orderId, itemPrice);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            switch (payRet.flag) {
                                case 3100:
                                    break;
                                default:
                                    break;
                            }
                        }

                    }
                });

            }
        });
    }

    @Override
    public void doSdkPay(String gamecoins, String game_order, final String url,
                         final int amount, final float price, final String cpOrderId) {

        Log.i(DodLog.TAG,getChannelName() + " pay");
        // Stored before validation; requestNotify and checkBalance read this field, and
        // DealMessage 17 can replace it.
        mPayUrl = url;
        try {
            // A missing order id or pay URL reports a cancel with -1 to the game and starts
            // nothing.
            if(TextUtils.isEmpty(cpOrderId) || TextUtils.isEmpty(mPayUrl)){
                PlatformInterface.onPayCancel(-1);
                return;
            }else{
                // price is multiplied by 10, so 6 becomes 60; that value is both checked and sent
                // as amt in the notify.
                float itemPrice = price * 10;
                checkBalance(cpOrderId, itemPrice, false);

            }

        }catch (Exception exc){

        }
    }

    @Override
    public String getChannelName() {
        if(!TextUtils.isEmpty(mChannelName)) {
            return mChannelName;
        }
        return "ysdk";
    }

    @Override
    public void onStop() {
        YSDKApi.onStop(mContext);
    }

    @Override
    public void onDestroy() {

        YSDKApi.onDestroy(mContext);
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        if (m_inited) {
            YSDKApi.onResume(mContext);

        }

        // With GDT configured, M and later re-run the permission check, which may ask again if the
        // permission is still missing. Earlier versions log START_APP on every resume.
        if (m_haveGDT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkAndRequestPermission();
            } else {
                GDTAction.logAction("START_APP");
            }
        }
        // Resumes balance polling if a recharge is still pending.
        Times();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        // READ_PHONE_STATE is the only permission checked.
        if (!(mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (lackedPermission.size() == 0) {
            initSdk();
        } else {
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // Request code 1024 must match the check in onRequestPermissionsResult, which then
            // starts initSdk.
            mContext.requestPermissions(requestPermissions,1024);
        }
    }
    public void Times() {
        if(is_dosdkpay)
        {
            // Creates a new Timer on each call, ticking every 1000 ms from the start. Each tick
            // checks the balance first and then cancels after the 5th tick or once is_dosdkpay is
            // false, so each resume with a pending pay runs at most 5 checks.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                // The counter lives in the task, so each Timer counts only its own ticks.
                private  int count ;
                @Override
                public void run() {
                    count++;

                    checkBalance(mOrderId,mPrice, true);
                    if(count == 5 || !is_dosdkpay)
                    {
                        Log.i(TAG, "定时执行 count：" + count);
                        if(mOrderId == "") return;
                        System.out.println("定时器停止了源");
                        timer.cancel();
                    }
                }
            }, 0, 1000);

        }
    }
    /**
     * An empty result array counts as all granted.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause");
        if (m_inited) {
            YSDKApi.onPause(mContext);
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {
        if (m_inited) {
            YSDKApi.onRestart(mContext);
        }
        Log.i(TAG, "onRestart");
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.i(DodLog.TAG,getChannelName() + "onNewIntent");
        YSDKApi.handleIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.i(DodLog.TAG,getChannelName() + "onActivityResult");
        YSDKApi.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        Log.i(DodLog.TAG,getChannelName() + "on save instance state");
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        Log.i(DodLog.TAG,getChannelName() + " on configuration");
    }

    @Override
    public void attachBaseContext(Context context) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the request made by checkAndRequestPermission is handled here. If any permission is
        // denied, initSdk does not run and login() starts nothing.
        if (requestCode != 1024) return;

        if (hasAllPermissionsGranted(grantResults))  {
            initSdk();
        }
    }

    @Override
    public void DealMessage(int message, final String data) {
        Log.i(DodLog.TAG,getChannelName() + " DealMessage type:" + message);
        switch (message){
            case 11:
            case 12:
            case 13:
                break;
            // Message 17 replaces the pay URL used by later balance checks and notifies.
            case 17: {
                this.mPayUrl = data;
            }
            break;
            case 18: {
                try {
                    JSONObject json = new JSONObject(data);
                    String price = json.getString("Price");
                    // Message 18 logs a PURCHASE with value = 100 × Price, so "6" gives 600.0. Bad
                    // JSON or a bad Price only prints the stack trace.
                    json.put("value", 100.0f * Float.parseFloat(price));
                    GDTAction.logAction("PURCHASE", json);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 20:
            case 5:
            case 1:
                break;
        }
    }

    @Override
    public int exitGame() {
        DodLog.i(DodLog.TAG, getChannelName() + " exitGame");
        PlatformInterface.OnPlatformExit(true);
        return 1;
    }
    @Override
    public boolean supportSwitchAccount() {
        return true;
    }

    @Override
    public boolean quickLogin() {
        // Only a success that arrived with no pending login() fills the cache, so this works until
        // logout, a handled login or a cancel clears it.
        if (m_cacheToken != null) {
            PlatformInterface.onLoginSuccess(m_cacheToken);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void dodWXLogin() {
        Log.d(TAG, "dodWXLogin");
        YSDKApi.login(ePlatform.WX);
    }

    @Override
    public void dodQQLogin() {
        Log.d(TAG, "dodQQLogin");
        YSDKApi.login(ePlatform.QQ);
    }

    @Override
    public void OnLoginNotify(UserLoginRet ret) {

        Log.d(TAG, "ret.flag:" + ret.flag);

        // With no pending login(), a success only caches credentials for quickLogin and nothing
        // reaches the game; failures are ignored.
        if (!m_clickLogin) {
            if (ret.flag == 0){
                mRoute = "wx";
                //登录成功，缓存登录凭证供quickLogin使用
                if (ret.flag == 0){
                    String openid = ret.open_id;
                    JSONObject json = new JSONObject();
                    try {
                        if (1 == ret.platform) {
                            mRoute = "qq";
                        } else if (2 == ret.platform) {
                            mRoute = "wx";
                        } else if (DodYSDKLoginActivity.LOGINFLAG != null) {
                            mRoute = DodYSDKLoginActivity.LOGINFLAG;
                        }
                        json.put("openid", "" + openid);
                        json.put("openkey", "" + ret.getAccessToken());
                        json.put("route", "" + mRoute);
                        m_cacheToken = json;
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
            return;
        }

        // Clearing both before the switch means a later result with no new login() goes to the
        // caching branch.
        m_cacheToken = null;
        m_clickLogin = false;

        mRoute = "wx";

        // Each non-zero flag is reported as a cancel with the flag negated, so 1001 gives code
        // -1001.
        switch (ret.flag) {
            case 0:
                String openid = ret.open_id;
                JSONObject json = new JSONObject();

                try {
                    // Platform 1 maps to qq and 2 to wx. Any other value takes the login
                    // activity's LOGINFLAG, or keeps the wx default above when that is null.
                    if (1 == ret.platform) {
                        mRoute = "qq";
                    } else if (2 == ret.platform) {
                        mRoute = "wx";
                    } else if (DodYSDKLoginActivity.LOGINFLAG != null) {
                        mRoute = DodYSDKLoginActivity.LOGINFLAG;
                    }
                    json.put("openid", "" + openid);
                    json.put("openkey", "" + ret.getAccessToken());
                    json.put("route", "" + mRoute);
                }catch(Exception e){
                    e.printStackTrace();
                    onLoginCancel(-ret.flag);
                }

                PlatformInterface.onLoginSuccess(json);
                break;
            case 1001:
                onLoginCancel(-ret.flag);
                break;
            case 1002:
                onLoginCancel(-ret.flag);
                break;
            case 1003:
                onLoginCancel(-ret.flag);
                break;
            case 1004:
                onLoginCancel(-ret.flag);
                break;
            case 1005:
                onLoginCancel(-ret.flag);
                break;

            case 2000:
                // Flag 2000 also shows the dod_wx_not_installed string as a short toast.
                Toast.makeText(mContext,ResourceUtils.getStringId(mContext,"dod_wx_not_installed"), Toast.LENGTH_SHORT).show();
                onLoginCancel(-ret.flag);
                break;
            case 2001:
                onLoginCancel(-ret.flag);
                break;
            case 2002:
                onLoginCancel(-ret.flag);
                break;
            case 2003:
                onLoginCancel(-ret.flag);
                break;
            case 2004:
                onLoginCancel(-ret.flag);
                break;
            case 3100:
                onLoginCancel(-ret.flag);
                break;
            case 3101:
                onLoginCancel(-ret.flag);
                break;

            default:
                onLoginCancel(-ret.flag);
                break;
        }
    }
    /**
     * Also resets the login state so that quickLogin cannot reuse a stale token.
     */
    private void onLoginCancel(int code) {
        m_cacheToken = null;
        m_clickLogin = false;
        JSONObject json = new JSONObject();
        try{
            json.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PlatformInterface.onLoginCancel(json);
    }

    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        Log.d(TAG, "called");
        Log.d(TAG, "flag:" + ret.flag);
        Log.d(TAG, "msg:" + ret.msg);
        Log.d(TAG, "platform:" + ret.platform);
    }

    @Override
    public void OnRelationNotify(UserRelationRet ret) {

    }

    @Override
    public void preventIndulge() {

    }

    @Override
    public void reqSpringGameFBAct(int i, boolean isChina) {

    }

    @Override
    public byte[] OnCrashExtDataNotify() {
        // Crash reports get no extra binary data.
        return null;
    }

    @Override
    public String OnCrashExtMessageNotify() {
        Log.d(TAG, "OnCrashExtMessageNotify called");

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The extra crash text carries the local time at which this callback ran.
        return "new Upload extra crashing message for bugly on " + sdf.format(date);
    }
    @Override
    public String getSdkCountryInfo() {
        return null;
    }
}
