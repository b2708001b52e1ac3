package com.meituan.retail.elephant.initimpl.account;

import android.app.Application;
import android.support.annotation.NonNull;

import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.elephant.initimpl.BaseInitializer;

/**
 * 账号业务初始化
 */
public class AccountInitializer extends BaseInitializer {

    private boolean standalone;

    /**
     * @param standalone 是否作为独立应用初始化
     */
    public AccountInitializer(boolean standalone) {
        this.standalone = standalone;
    }

    @Override
    public void init(@NonNull Application app) {

        // Only the standalone path supplies AccountParamProvider, which reads login and city
        // settings from the AppConfig2 facade. As a library, initOnLibrary gets the app alone.
        if (standalone) {
            RetailAccountManager.getInstance().init(app, new AccountParamProvider());
        } else {
            RetailAccountManager.getInstance().initOnLibrary(app);
        }
    }

    @Override
    public String getName() {
        return "account";
    }
}
