/*
 * Answers the check-session call by asking the UserCenter singleton whether a user is logged in,
 * logging that flag, then reporting success with no payload when logged in and failure with no
 * payload otherwise.
 */
package com.meituan.retail.tide.mmp.apimodule;

import com.meituan.mmp.lib.api.Empty;
import com.meituan.mmp.lib.api.user.AbsUserModule;
import com.meituan.mmp.main.IApiCallback;
import com.meituan.passport.UserCenter;
import com.meituan.retail.c.android.utils.LogUtils2;

/**
 * check登录状态
 */
public class CheckSessionModule extends AbsUserModule.MTCheckSession {

    @Override
    protected void handle(String key, Empty params, IApiCallback callback) {
        // 验证登录态
        UserCenter userCenter = UserCenter.getInstance(getContext());
        LogUtils2.log("nativeUserModule", "mtCheckSession:" + userCenter.isLogin());
        if (userCenter.isLogin()) {
            callback.onSuccess(null);
        } else {
            callback.onFail(null);
        }
    }
}
