package com.meituan.android.mrn.engine;

import android.app.Application;
import android.content.Context;

import com.facebook.react.ReactPackage;
import com.meituan.android.mrn.IReactPackageProvider;
import com.meituan.android.mrn.common.AppContextHolder;
import com.meituan.android.mrn.debug.BundleDebugInfoStore;
import com.meituan.android.mrn.debug.BundleServerHostStore;
import com.meituan.android.mrn.module.IInterceptorModule;
import com.meituan.android.mrn.utils.AppStateMonitor;
import com.meituan.android.mrn.utils.RevokeUtil;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * MRN's engine as the app starts it (see MRNInitBuilder): the app's package provider, call factory and interceptors,
 * and the start itself: the debug stores, the app state monitor, the background bundle worker and the remote revoke.
 */
public class MRNLauncher {
    private static MRNLauncher instance;
    private volatile boolean initialized;
    private final Context context;
    private volatile IReactPackageProvider packageProvider;
    private volatile RawCall.Factory callFactory;
    private volatile IInterceptorModule interceptorModule;

    private MRNLauncher(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The launcher of the application the context belongs to. */
    public static synchronized MRNLauncher getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new MRNLauncher(context);
        }
        return instance;
    }

    public static synchronized boolean isInitialized() {
        return instance != null && instance.initialized;
    }

    void setPackageProvider(IReactPackageProvider provider) {
        packageProvider = provider;
    }

    void setCallFactory(RawCall.Factory factory) {
        callFactory = factory;
    }

    void setInterceptorModule(IInterceptorModule module) {
        interceptorModule = module;
    }

    public RawCall.Factory getCallFactory() {
        return callFactory;
    }

    /** The interceptors MRN's requests go through (none when the app gave no module). */
    public List getInterceptors() {
        IInterceptorModule module = interceptorModule;
        return module == null ? Collections.emptyList() : module.getInterceptors();
    }

    /** The app's packages, then MRN's own. */
    public List<ReactPackage> getReactPackages() {
        List<ReactPackage> packages = new ArrayList<>();
        IReactPackageProvider provider = packageProvider;
        if (provider != null) {
            packages.addAll(provider.getReactPackages());
        }
        packages.addAll(new ReactPackageProvider().getReactPackages());
        return packages;
    }

    public synchronized void init() {
        if (initialized) {
            return;
        }
        AppContextHolder.setContext(context);
        BundleServerHostStore.INSTANCE.init(context);
        BundleDebugInfoStore.INSTANCE.init(context);
        if (context instanceof Application) {
            AppStateMonitor.getInstance().register((Application) context);
        }
        new BackgroundWorker(context).start();
        RevokeUtil.listenRevoke(context);
        initialized = true;
    }
}
