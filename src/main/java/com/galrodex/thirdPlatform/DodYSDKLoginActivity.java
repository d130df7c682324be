/*
 * Shows a two-button login chooser whose layout and button ids are looked up by resource name; a
 * click records the choice in the static LOGINFLAG, forwards it to the statically registered
 * callback, and closes the activity.
 */
package com.galrodex.thirdPlatform;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.galrodex.thirdPlatform.util.ResourceUtils;

public class DodYSDKLoginActivity extends Activity implements View.OnClickListener{

    /**
     * Static, so one callback serves every instance; while it is null, a click still sets
     * LOGINFLAG and finishes.
     */
    private static DodYSDKCallback dodYSDKCallback;
    private View mView;
    private Button wxLogin, qqLogin;
    /**
     * Starts as "qq" and keeps the last clicked choice after the activity closes.
     */
    public static String LOGINFLAG = "qq";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mView = LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this, "dod_ysdk_login"), null);
        super.onCreate(savedInstanceState);
        setContentView(mView);

        wxLogin = mView.findViewById(ResourceUtils.getId(getApplicationContext(), "dod_ysdk_wx_login"));
        qqLogin = mView.findViewById(ResourceUtils.getId(getApplicationContext(), "dod_ysdk_qq_login"));

        wxLogin.setOnClickListener(this);
        qqLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == wxLogin){
            LOGINFLAG = "wx";
            if(dodYSDKCallback != null){
                dodYSDKCallback.dodWXLogin();
            }
            finish();
        }else if(v == qqLogin){
            LOGINFLAG = "qq";
            if(dodYSDKCallback != null){
                dodYSDKCallback.dodQQLogin();
            }
            finish();
        }
    }

    /**
     * Register before a button is clicked; a later call replaces the earlier callback.
     */
    public static void setDodYSDKLoginCallback(DodYSDKCallback callback){
        dodYSDKCallback = callback;
    }
}
