// Stand-in for Tencent's YSDK, which can't be had here (see README.md).
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    QQ(1), WX(2);

    /** The platform number that a login reports. */
    public final int val;

    ePlatform(int val) {
        this.val = val;
    }
}
