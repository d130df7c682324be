// Stand-in for Tencent's YSDK, which can't be had here (see README.md).
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
