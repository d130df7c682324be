// Stand-in for Tencent's YSDK, which can't be had here (see README.md).
package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;

public class ShareRet {
    /** The picture that was shared, or null. */
    public final Bitmap picture;

    public ShareRet(Bitmap picture) {
        this.picture = picture;
    }
}
