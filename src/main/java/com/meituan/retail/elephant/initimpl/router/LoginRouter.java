/*
 * Gates a route behind login when its URI carries need_login=1, working as one interceptor in the
 * router chain. A request without that flag, or from an account that is already logged in,
 * continues through callback.onNext. Otherwise the route registers an account listener and starts
 * login. The listener then continues the chain when login succeeds, or ends the request with code
 * 200 when login is cancelled.
 */
package com.meituan.retail.elephant.initimpl.router;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.android.router.OrderRouteInterceptor;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriRequest;

/**
 * 登录拦截
 */
public class LoginRouter extends OrderRouteInterceptor {

    @Override
    public void route(@NonNull UriRequest request, @NonNull UriCallback callback) {
        Uri uri = request.getUri();
        // A request with no URI is ended with code 200 instead of being passed on.
        if (uri == null) {
            callback.onComplete(200);
            return;
        }
        String needLogin = uri.getQueryParameter("need_login");
        // A missing value or a non-numeric one such as "true" passes straight through, and the
        // digits check keeps letters away from parseInt.
        if (TextUtils.isEmpty(needLogin) || !TextUtils.isDigitsOnly(needLogin)) {
            callback.onNext();
            return;
        }

        // Any number other than 1 passes through. So "0" continues, while "01" parses to 1 and
        // requires login.
        if (Integer.parseInt(needLogin) != 1) {
            callback.onNext();
            return;
        }

        boolean login = RetailAccountManager.getInstance().isLogin();
        if (login) {
            LogUtils2.log("mall_router", "doLogin,:isUserLogin" + login);
            callback.onNext();
            return;
        }

        // Each handler unregisters the listener, so later account events no longer reach this
        // request. Only onLogin continues the chain.
        final IAccountManager.OnAccountChangedListener listener = new IAccountManager.OnAccountChangedListener() {
            @Override
            public void onUpdate(@NonNull RetailAccount account) {
                RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
            }

            @Override
            public void onLogin(@NonNull RetailAccount account) {
                RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
                callback.onNext();
            }

            @Override
            public void onLogout() {
                RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
            }

            @Override
            public void onLoginCanceled() {
                callback.onComplete(200);
                RetailAccountManager.getInstance().removeOnAccountChangeListener(this);
            }
        };
        // The listener is added before login() is called, so an event fired while login() runs
        // still reaches it.
        RetailAccountManager.getInstance().addOnAccountChangeListener(listener);
        RetailAccountManager.getInstance().login();
    }

}
