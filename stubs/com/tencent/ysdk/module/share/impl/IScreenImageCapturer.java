// Stand-in for Tencent's YSDK, which can't be had here (see README.md).
package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;

public interface IScreenImageCapturer {
    Bitmap caputureImage();
}
