package com.galrodex.thirdPlatform;

/** What the login screen asks of the plug-in when QQ or WeChat is picked. */
public interface DodYSDKCallback {
    void dodWXLogin();

    void dodQQLogin();
}
