package com.meituan.android.mrn.engine;

import android.app.Application;

import com.meituan.android.mrn.IReactPackageProvider;
import com.meituan.android.mrn.common.AppContextHolder;
import com.meituan.android.mrn.config.ConfigProvider;
import com.meituan.android.mrn.config.IMRNConfig;
import com.meituan.android.mrn.module.IInterceptorModule;
import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * How the app starts MRN: create(application), then its package provider, config, call factory and interceptors,
 * then start() starts the engine (off the main thread).
 */
public final class MRNInitBuilder {
    private final Application application;

    private MRNInitBuilder(Application application) {
        this.application = application;
        AppContextHolder.setContext(application);
    }

    public static MRNInitBuilder create(Application application) {
        return new MRNInitBuilder(application);
    }

    public MRNInitBuilder setPackageProvider(IReactPackageProvider provider) {
        MRNLauncher.getInstance(application).setPackageProvider(provider);
        return this;
    }

    public MRNInitBuilder setConfig(IMRNConfig config) {
        ConfigProvider.setConfig(config);
        return this;
    }

    public MRNInitBuilder setCallFactory(RawCall.Factory callFactory) {
        MRNLauncher.getInstance(application).setCallFactory(callFactory);
        return this;
    }

    public MRNInitBuilder setInterceptorModule(IInterceptorModule interceptorModule) {
        MRNLauncher.getInstance(application).setInterceptorModule(interceptorModule);
        return this;
    }

    public void start() {
        MRNLauncherInitializer.initAsync(application);
    }
}
