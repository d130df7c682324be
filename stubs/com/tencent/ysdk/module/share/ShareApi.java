// Stand-in for Tencent's YSDK, which can't be had here (see README.md).
// Sharing asks the registered screen capturer for the picture, off the UI thread, and tells the share callback.
package com.tencent.ysdk.module.share;

import android.graphics.Bitmap;

import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.share.impl.ShareRet;

public class ShareApi {
    private static final ShareApi INSTANCE = new ShareApi();
    private IScreenImageCapturer capturer;
    private ShareCallBack callBack;

    public static ShareApi getInstance() {
        return INSTANCE;
    }

    public void regShareCallBack(ShareCallBack callBack) {
        this.callBack = callBack;
    }

    public void setScreenCapturer(IScreenImageCapturer capturer) {
        this.capturer = capturer;
    }

    public void shareScreen() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap picture = capturer.caputureImage();
                if (picture != null) {
                    callBack.onSuccess(new ShareRet(picture));
                } else {
                    callBack.onError(new ShareRet(null));
                }
            }
        }).start();
    }
}
