/*
 * Starts sharkpush and keeps it informed of the current user. It calls c.a(), then c.a with the
 * current user id as a string and 1. A listener on the account manager then calls c.a with the id
 * and 2 on every login and logout. Login cancellation and account updates are ignored.
 */
package com.meituan.retail.elephant.initimpl.network;

import android.app.Application;
import android.support.annotation.NonNull;

import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.elephant.initimpl.BaseInitializer;

/**
 * SharkPush初始化
 */
public class SharkPushInitializer extends BaseInitializer {

    @Override
    public void init(@NonNull Application application) {
        com.dianping.sharkpush.c.a();
        // The id is read at init time, so it is whatever the account manager holds before any
        // login happens in this session.
        com.dianping.sharkpush.c.a(RetailAccountManager.getInstance().getUserIdAsString(), 1);
        final RetailAccountManager accountManager = RetailAccountManager.getInstance();
        accountManager.addOnAccountChangeListener(new IAccountManager.OnAccountChangedListener() {
            @Override
            public void onLogin(RetailAccount account) {
                // The id comes from the manager when the callback runs, not from the account
                // argument.
                com.dianping.sharkpush.c.a(accountManager.getUserIdAsString(), 2);
            }

            @Override
            public void onLogout() {
                // The id is read after logout, so it is whatever value the manager reports once
                // the user is gone.
                com.dianping.sharkpush.c.a(accountManager.getUserIdAsString(), 2);
            }

            @Override
            public void onLoginCanceled() {

            }

            @Override
            public void onUpdate(RetailAccount account) {

            }
        });
    }

    @Override
    public String getName() {
        return "SharkPushCreator";
    }
}
