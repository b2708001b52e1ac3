/*
 * Logs the outcome of a fingerprint id request under the tag "retail_mt_guard", with the id,
 * expiry time and message on success, or the error code and message on failure; nothing is stored.
 */
package com.meituan.retail.c.android.app.mtguard;

import com.meituan.android.common.dfingerprint.DFPIdCallBack;
import com.meituan.retail.c.android.utils.LogUtils2;

public class RetailDfpIdCallback implements DFPIdCallBack {
    @Override
    public void onSuccess(String dfp, long expireTime, String msg) {
        LogUtils2.log("retail_mt_guard", "RetailDfpIdCallback#onSuccess dfp:" + dfp + ", expireTime:" + expireTime + ", msg:" + msg);
    }

    @Override
    public void onFailed(int errorCode, String msg) {
        LogUtils2.log("retail_mt_guard", "RetailDfpIdCallback#onFailed errorCode:" + errorCode + ", msg:" + msg);
    }
}
