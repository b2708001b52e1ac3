package com.meituan.android.mrn.engine;

import android.app.Application;

import com.meituan.android.mrn.IReactPackageProvider;
import com.meituan.android.mrn.common.AppContextHolder;
import com.meituan.android.mrn.config.ConfigProvider;
import com.meituan.android.mrn.config.IMRNConfig;
import com.meituan.android.mrn.module.b;
import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * How the app starts MRN: q.a(application), then its package provider, config, call factory and interceptors,
 * then a() starts the engine (off the main thread).
 */
public final class q {
    private final Application application;

    private q(Application application) {
        this.application = application;
        AppContextHolder.setContext(application);
    }

    public static q a(Application application) {
        return new q(application);
    }

    public q a(IReactPackageProvider provider) {
        MRNLauncher.getInstance(application).setPackageProvider(provider);
        return this;
    }

    public q a(IMRNConfig config) {
        ConfigProvider.setConfig(config);
        return this;
    }

    public q a(RawCall.Factory callFactory) {
        MRNLauncher.getInstance(application).setCallFactory(callFactory);
        return this;
    }

    public q a(b interceptorModule) {
        MRNLauncher.getInstance(application).setInterceptorModule(interceptorModule);
        return this;
    }

    public void a() {
        MRNLauncherInitializer.initAsync(application);
    }
}
