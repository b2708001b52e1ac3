package com.meituan.passport.service;

import android.content.Context;

/**
 * Gives the request services the application they run in.
 */
public class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();

    private Context context;

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
