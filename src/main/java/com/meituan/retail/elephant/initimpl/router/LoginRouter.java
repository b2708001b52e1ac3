package com.meituan.retail.elephant.initimpl.router;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.android.router.OrderRouteInterceptor;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.sankuai.waimai.router.core.g;
import com.sankuai.waimai.router.core.j;

/**
 * 登录拦截
 */
public class LoginRouter extends OrderRouteInterceptor {

    @Override
    public void route(@NonNull j request, @NonNull g callback) {
        Uri uri = request.f();
        if (uri == null) {
            callback.a(200);
            return;
        }
        String needLogin = uri.getQueryParameter("need_login");
        if (TextUtils.isEmpty(needLogin) || !TextUtils.isDigitsOnly(needLogin)) {
            callback.a();
            return;
        }

        if (Integer.parseInt(needLogin) != 1) {
            callback.a();
            return;
        }

        boolean login = RetailAccountManager.getInstance().isLogin();
        if (login) {
            LogUtils2.log("mall_router", "doLogin,:isUserLogin" + login);
            callback.a();
            return;
        }

        final IAccountManager.OnAccountChangedListener listener = new IAccountManager.OnAccountChangedListener() {
            @Override
            public void onUpdate(@NonNull RetailAccount account) {
                RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
            }

            @Override
            public void onLogin(@NonNull RetailAccount account) {
                RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
                callback.a();
            }

            @Override
            public void onLogout() {
                RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
            }

            @Override
            public void onLoginCanceled() {
                callback.a(200);
                RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
            }
        };
        RetailAccountManager.getInstance().addOnAccountChangeListener(listener);
        RetailAccountManager.getInstance().login();
    }

}
