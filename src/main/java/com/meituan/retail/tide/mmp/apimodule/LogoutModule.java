/*
 * Logs the current user out through the UserCenter singleton, obtained with the application
 * context, then reports success with no payload without checking any result of the logout.
 */
package com.meituan.retail.tide.mmp.apimodule;

import com.meituan.mmp.lib.api.Empty;
import com.meituan.mmp.main.IApiCallback;
import com.meituan.passport.UserCenter;
import com.meituan.retail.tide.TideApplication;
import com.meituan.retail.tide.mmp.base.CustomBaseModule;

/**
 * 功能：退出登录
 */

public class LogoutModule extends CustomBaseModule.PlainBaseModule {
    @Override
    protected void handle(String apiKey, Empty param, IApiCallback callback) {
        UserCenter.getInstance(TideApplication.getApplication()).logout();
        callback.onSuccess(null);
    }
}
