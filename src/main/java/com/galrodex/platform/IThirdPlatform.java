/*
 * Declares the calls that the game's platform layer makes on a channel plug-in: setup, sign-in and
 * logout, payment, messages, exit and channel queries, and a relay for each Activity lifecycle
 * callback. In the tests, initWithInstance comes first, and the SDK starts only once the
 * permission result arrives.
 */
package com.galrodex.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/** A channel plug-in as the game's platform layer loads it: the jobs it calls and the Activity's lifecycle. */
public interface IThirdPlatform {
    void initWithInstance(Activity activity, Bundle bundle);

    void initThirdSdk();

    int login();

    boolean quickLogin();

    void GameToPlatformLogout();

    void doSdkPay(String gamecoins, String game_order, String url, int amount, float price, String cpOrderId);

    void DealMessage(int message, String data);

    int exitGame();

    boolean supportSwitchAccount();

    String getChannelName();

    String getSdkCountryInfo();

    void preventIndulge();

    void reqSpringGameFBAct(int i, boolean isChina);

    void attachBaseContext(Context context);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onBackPressed();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void onSaveInstanceState(Bundle bundle);

    void onConfigurationChanged(Configuration configuration);

    /**
     * In the tests, request code 1024 with a granted READ_PHONE_STATE is what starts
     * ThirdPlatform's SDK.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
