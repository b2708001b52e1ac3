/*
 * Login listener that passes the new account's token to PushTokenReporter, along with the
 * application context captured at registration. Each successful login therefore reports the push
 * token under the user who just signed in. The private constructor makes create the only way to
 * build one, and create returns only the listener interface type.
 */
package com.meituan.retail.elephant.initimpl.push;

import android.content.Context;

import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.bean.RetailAccount;

final class TokenLoginListener implements IAccountManager.OnLoginSuccessListener {
    private final PushTokenReporter reporter;
    private final Context context;

    private TokenLoginListener(PushTokenReporter reporter, Context context) {
        this.reporter = reporter;
        this.context = context;
    }

    public static IAccountManager.OnLoginSuccessListener create(PushTokenReporter reporter, Context context) {
        return new TokenLoginListener(reporter, context);
    }

    @Override
    public void onLogin(final RetailAccount account) {
        // reportToken returns early if the account token is empty.
        reporter.reportToken(context, account.token);
    }
}
