package com.meituan.android.paybase.config;

import android.content.Context;

import com.meituan.android.paycommon.lib.config.MTPayProvider;
import com.meituan.android.paycommon.lib.config.UserLockHandler;

/**
 * The pay SDK's settings from its initialisation: the application, the app's provider, the
 * user-lock handler and the debug switch.
 */
public final class AppConfig2 {
    private static final AppConfig2 INSTANCE = new AppConfig2();

    private Context context;
    private MTPayProvider provider;
    private UserLockHandler userLockHandler;
    private boolean debug;

    private AppConfig2() {
    }

    public static AppConfig2 getInstance() {
        return INSTANCE;
    }

    public void init(Context context, MTPayProvider provider) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.provider = provider;
    }

    public Context getContext() {
        return context;
    }

    /** Null before the pay SDK is initialised. */
    public MTPayProvider getProvider() {
        return provider;
    }

    public UserLockHandler getUserLockHandler() {
        return userLockHandler;
    }

    public void setUserLockHandler(UserLockHandler userLockHandler) {
        this.userLockHandler = userLockHandler;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
