package com.meituan.android.common.dfingerprint;

/**
 * Answer of a device-fingerprint id request.
 */
public interface DFPIdCallBack {

    void onSuccess(String dfp, long expireTime, String msg);

    void onFailed(int errorCode, String msg);
}
