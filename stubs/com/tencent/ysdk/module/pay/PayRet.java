// Stand-in for Tencent's YSDK, which can't be had here (see README.md).
package com.tencent.ysdk.module.pay;

public class PayRet {
    /** 0 when the recharge went through. */
    public int ret;
    public int payState;
    public int flag;
}
