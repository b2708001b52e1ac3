/*
 * Manages the loading lifecycle of one mini-app. It fetches the app's properties and packages
 * through PackageUpdater, loads them with a PackageLoader and tracks progress in a Status that
 * advances from CREATED through LOAD_STARTED, APP_PROP_UPDATED and ALL_PACKAGE_PREPARED, or drops
 * to FAILED or DESTROYED. Update results arrive on updateCallback and are moved by engineCallback
 * onto a private HandlerThread, which fans them out to listeners; newly added listeners are first
 * replayed the state reached so far. ensureLaunchServices loads the launch packages once a page
 * has started and all packages are prepared, whichever comes last. attachActivityAndRetain takes a
 * hold on the engine, and when the count falls to zero a destruct task is posted to the main
 * thread, either at once or after the keep-alive delay.
 */
package com.meituan.mmp.lib.engine;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.mmp.dev.DevToolsConnection;
import com.meituan.mmp.lib.AppBrandHeraActivity;
import com.meituan.mmp.lib.HeraActivity;
import com.meituan.mmp.lib.api.ApiHandler;
import com.meituan.mmp.lib.config.AppConfig;
import com.meituan.mmp.lib.config.EngineConfig;
import com.meituan.mmp.lib.config.X5Config;
import com.meituan.mmp.lib.debug.LiveLoader;
import com.meituan.mmp.lib.executor.ExecutorTask;
import com.meituan.mmp.lib.executor.TaskExecutor;
import com.meituan.mmp.lib.pip.PipHelper;
import com.meituan.mmp.lib.trace.LoadTracer;
import com.meituan.mmp.lib.trace.TraceLog;
import com.meituan.mmp.lib.update.MMPAppProp;
import com.meituan.mmp.lib.update.MMPPackageInfo;
import com.meituan.mmp.lib.update.PackageManageUtil;
import com.meituan.mmp.lib.update.PackageUpdater;
import com.meituan.mmp.lib.update.UpdateCallback;
import com.meituan.mmp.lib.update.UpdateRequestBuilder;
import com.meituan.mmp.lib.utils.FileUtils;
import com.meituan.mmp.lib.utils.HttpClientProvider;
import com.meituan.mmp.lib.utils.MapBuilder;
import com.meituan.mmp.lib.utils.ToastUtils;
import com.meituan.mmp.lib.web.WebCallback;
import com.meituan.mmp.main.MMPEnvHelper;
import com.meituan.mmp.main.TraceTimer;
import com.tencent.smtt.sdk.QbSdk;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AppEngine {
    /**
     * Static, so it is shared by every engine in the process: once any engine's X5 view init
     * finishes, later engines open their latch without initializing again.
     */
    private static volatile boolean x5Inited = false;
    /**
     * Number of holders keeping the engine alive. attachActivityAndRetain raises it, release and
     * releaseRetained lower it, and reaching zero schedules destructTask.
     */
    private final AtomicInteger retainCount = new AtomicInteger(0);
    /**
     * Opened once by initX5, either at once or when X5 view init finishes; tasks posted by
     * runOnEngineThread wait on it before running.
     */
    private final CountDownLatch readyLatch = new CountDownLatch(1);
    private final HandlerThread workerThread;
    /**
     * Declaration order matters because the comparisons use ordinal order: DESTROYED < FAILED <
     * CREATED < LOAD_STARTED < APP_PROP_UPDATED < ALL_PACKAGE_PREPARED. For example,
     * FAILED.isUsable() is false and ALL_PACKAGE_PREPARED.isAtLeast(LOAD_STARTED) is true.
     */
    public enum Status {
        DESTROYED, FAILED, CREATED, LOAD_STARTED, APP_PROP_UPDATED, ALL_PACKAGE_PREPARED;
        public boolean isAtLeast(Status before){return this.compareTo(before)>=0;}
        public boolean isAfter(Status before){return this.compareTo(before)>0;}
        public boolean isUsable(){return isAtLeast(CREATED);}}
    private final Handler workerHandler;
    private final Context context;
    private final String appId;
    private String pagePath;
    /**
     * Set once by startPage, after which further calls return false. Together with
     * preloadForLaunch it decides whether the current loading counts as a launch.
     */
    private volatile boolean pageStarted;
    private String targetVersion;
    private String localPackagePath;
    private HeraActivity currentActivity;
    /**
     * Written on the engine thread in onServiceReady and read from other threads by
     * releaseRetained and isServiceReady, hence volatile.
     */
    private volatile boolean serviceReady;
    private final List<EngineCallback> listeners = new CopyOnWriteArrayList<>();
    private final List<MMPPackageInfo> packageInfos = new CopyOnWriteArrayList<>();
    /**
     * Records, per package, whether any load attempt so far has succeeded; these results are
     * replayed to listeners added later.
     */
    private final Map<MMPPackageInfo,Boolean> loadedPackages = new ConcurrentHashMap<>();
    @NonNull
    public final AppConfig appConfig;
    @NonNull
    public ApiHandler apiHandler;
    /**
     * Volatile because caller threads read it while engine-thread tasks change it.
     */
    private volatile Status status = Status.CREATED;
    @NonNull
    private final LoadTracer tracer;
    private LiveLoader reloadListener;
    private boolean offlineMode;
    /**
     * Posted to the main thread to destroy the engine. retain removes it from the queue, so a
     * pending delayed destruction is cancelled when a holder comes back.
     */
    private final ExecutorTask destructTask = new ExecutorTask() {
        @Override
        public void run() {
            destroy();
        }
    };
    public Status getStatus(){return status;}
    @NonNull
    private final PackageLoader packageLoader;
    public LoadTracer getTracer(){
        return tracer;
    }
    /**
     * Package-private: engines are created elsewhere and register themselves in AppEngineRegistry
     * under appId here. initCallback, updateCallback and engineCallback are field initializers, so
     * they already exist when they are passed below, even though some are declared later in the
     * class.
     */
    AppEngine(Context context, String appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.appConfig = new AppConfig(appId);
        AppEngineRegistry.addEngine(appId, this);
        this.workerThread = new HandlerThread("hera-AppEngine");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        this.tracer = new LoadTracer(this.context,this.appId);
        // Receives the caller's context parameter, not the application context stored above.
        packageLoader = new PackageLoader(context, initCallback);
        packageLoader.setAppConfig(appConfig);
        // Service readiness reported by the loader goes through engineCallback, so it reaches
        // listeners on the engine thread and sets serviceReady.
        serviceCallback = new EventListenerDelegate(tracer) {
            @Override
            public void notifyReady() {
                TraceTimer.beginSection("onServiceReady");
                engineCallback.onServiceReady();
            }
        };
        packageLoader.setServiceListener(serviceCallback);
        apiHandler = new ApiHandler(appConfig);
        packageLoader.setApiHandler(apiHandler);
        appConfig.getPageManager().setWebCallback(initCallback);
        appConfig.setTracer(tracer);
    }

    public AppEngine setOfflineMode(boolean v) {
        offlineMode = v;
        return this;
    }

    public AppEngine setTargetVersion(String targetVersion) {
        this.targetVersion = targetVersion;
        return this;
    }

    public AppEngine setLocalPackagePath(String localPackagePath) {
        this.localPackagePath = localPackagePath;
        return this;
    }
    /**
     * Set by preload. When true, a preload behaves like a launch for failure reporting, for
     * shouldPreload and for the reason attached to loads.
     */
    private boolean preloadForLaunch;

    public AppEngine attachActivity(HeraActivity activity){
        bindActivity(activity);
        return this;
    }
    public AppEngine attachActivityAndRetain(HeraActivity activity){
        bindActivity(activity);
        retain();
        return this;
    }
    /**
     * Routes service events and API calls to this activity; the most recently attached activity
     * replaces any earlier one.
     */
    private void bindActivity(HeraActivity activity){
        currentActivity = activity;
        serviceCallback.setListener(activity);
        apiHandler.attach(activity, serviceCallback, activity.getPageManager());
    }
    /**
     * Unbinds only if the activity is the current one, so a stale detach after another attach
     * leaves the new binding alone. The keep-alive path then uses release, which waits
     * EngineConfig.getKeepAliveSeconds() before destroying; AppBrandHeraActivity, offline mode or
     * disabled keep-alive release immediately.
     */
    public AppEngine detachActivity(HeraActivity activity){
        if (currentActivity!=null&&currentActivity==activity){
            unbindActivity();
        }
        if(!(activity instanceof AppBrandHeraActivity)&&!offlineMode&&appConfig.isKeepAliveEnabled()){
            release();
        }else{
            releaseRetained(true);
        }
        return this;
    }
    private void unbindActivity() {
        serviceCallback.setListener(null);
        currentActivity = null;
    }
    public int getRetainCount(){
        return retainCount.get();
    }
    /**
     * Increments the count, marks the engine active and removes any pending destructTask, so an
     * engine counting down to destruction is revived.
     */
    private int retain() {
        int ret = retainCount.incrementAndGet();
        if (ret > 0) {
            TraceLog.info("DestructThread", "retainCount:" + ret);
            EngineRegistry.markActive(this);
            TaskExecutor.removeFromMainThread(destructTask);
        }
        return ret;
    }
    public int release() {
        return releaseRetained(false);
    }

    /**
     * A failed engine, a zero count or a service that is not ready yet leads straight to an
     * immediate destruct post, without decrementing. Otherwise the count drops by one. When it
     * reaches zero, destruction is posted after keepAliveSeconds * 1000 ms (for example, 30 s
     * gives 30000 ms), or after 0 ms when immediate; only the delayed path marks the engine idle.
     */
    public int releaseRetained(boolean immediate) {
        if (status.equals(Status.FAILED)||retainCount.get()==0||!serviceReady){
            TaskExecutor.postToMainThread(destructTask);
            TraceLog.logger.log("MMP AppEngine error to be recycle");
            return 0;
        }
        if (status.equals(Status.DESTROYED)){
            TraceLog.logger.log("MMP AppEngine already destroyed when release");
            return 0;
        }
        int ret = retainCount.decrementAndGet();
        if (ret == 0) {
            if (!immediate)
                EngineRegistry.markIdle(this);
            TaskExecutor.postToMainThreadDelayed(destructTask, immediate ? 0 : EngineConfig.getKeepAliveSeconds() * 1000);
        }
        return ret;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Replay and registration happen together in one engine-thread task, and listener dispatch
     * also runs on that thread, so the replay is not interleaved with later events.
     */
    public AppEngine addListener(final EngineCallback callback) {
        if (callback == null) {
            return this;
        }
        runOnEngineThread(new Runnable() {
            @Override
            public void run() {
                dispatchCurrentState();
                listeners.add(callback);
            }
            // Replays in load order. A destroyed or failed engine reports only the failure;
            // otherwise each milestone reached is replayed, followed by every package check result
            // recorded so far.
            private void dispatchCurrentState() {
                if (status==Status.DESTROYED){
                    callback.onLaunchFailed("appEngineDestroyed",null);
                    return;
                }
                if (status==Status.FAILED){
                    callback.onLaunchFailed("alreadyFailed",null);
                    return;
                }
                if (status.isAtLeast(Status.APP_PROP_UPDATED)) {
                    callback.onUpdateAppProp(appConfig.getAppProp());
                }
                if (status.isAtLeast(Status.ALL_PACKAGE_PREPARED)) {
                    callback.onPackagesPrepared(packageInfos);
                }
                if (serviceReady) {
                    callback.onServiceReady();
                }
                for (Map.Entry<MMPPackageInfo, Boolean> entry : loadedPackages.entrySet()) {
                    callback.onPackageChecked(entry.getKey(), entry.getValue());
                }
            }
        });
        return this;
    }

    public void removeListener(EngineCallback listener) {
        listeners.remove(listener);
    }

    public boolean isServiceReady() {
        return serviceReady;
    }

    public PackageLoader getPackageLoader() {
        return packageLoader;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    /**
     * Records whether this preload is for a launch even when the method returns early. If loading
     * has already begun, a repeat call matters only once all packages are prepared and launch is
     * true, and even then ensureLaunchServices does nothing until startPage has run.
     */
    public void preload(boolean launch, String path) {
        preloadForLaunch = launch;
        if (!status.isUsable()) {
            TraceLog.error("AppEngine", "preload on a unusable engine: " + status);
            return;
        }
        if (status.isAtLeast(Status.LOAD_STARTED)){
            if (status==Status.ALL_PACKAGE_PREPARED&&launch){
                ensureLaunchServices();
            }
            return;
        }

        // A background preload resets the tracer and tags it as a preload, while a launch preload
        // starts timing.
        if (!launch){
            tracer.reset();
            tracer.put("mode","preload");
        }else{
            tracer.start();
        }
        startLoad(true, path);
    }

    /**
     * Returns false on an unusable engine or on a second call. Otherwise loading that has already
     * begun is reused by loading the launch services, and a fresh engine starts a non-preload
     * update.
     */
    public boolean startPage(String path) {
        TraceLog.info("AppEngine", "startPage" + path);
        if (!status.isUsable()) {
            TraceLog.error("AppEngine", "startPage on a unusable engine: " + status);
            return false;
        }
        if (pageStarted) {
            return false;
        }
        pageStarted = true;
        // a local package always reloads from the beginning
        if (localPackagePath != null) {
            status = Status.CREATED;
        }
        pagePath = path;
        if (status.isAtLeast(Status.LOAD_STARTED)) {
            ensureLaunchServices();
        } else {
            startLoad(false, path);
        }
        return true;
    }

    /**
     * Receives the results of PackageUpdater.update and forwards them to engineCallback, which
     * moves them onto the engine thread.
     */
    private final UpdateCallback updateCallback = new UpdateCallback() {
        @Override
        public void onAppProp(final MMPAppProp prop) {
            // Fusion mode stays off in the app's config unless the engine config also enables it.
            if (!EngineConfig.isFusionModeEnabled() && prop.isFusionModeEnabled()){
                prop.externalConfig.fusion = false;
            }
            engineCallback.onUpdateAppProp(prop);
        }

        @Override
        public void onPackagesReady(final MMPAppProp prop, final List<MMPPackageInfo> packageInfos) {
            // This task runs on the engine thread, so the nested engineCallback and
            // ensureLaunchServices calls run inline. As a result, onPackagesPrepared has already
            // set ALL_PACKAGE_PREPARED by the time ensureLaunchServices checks it.
            runOnEngineThread(new Runnable() {
                @Override
                public void run() {
                    // When loadType is 3, the prop is installed here if it differs from the
                    // current one. The SDK package is then loaded and, if shouldPreload allows, a
                    // page is loaded too.
                    if (prop.loadType==3) {
                        if (appConfig.getAppProp() != prop) {
                            appConfig.setProp(prop);
                            engineCallback.onUpdateAppProp(prop);
                            packageLoader.attach(context);
                            appConfig.getPageManager().cacheAppPage(context);
                            appConfig.ensureReady();
                        }
                        packageLoader.loadPackage(prop.mmpSdk, createLoadCallback(prop, prop.mmpSdk, "preloadService"));
                        if (shouldPreload()) {
                            appConfig.getPageManager().loadPage(context, new ScriptResultCallback() {
                                @Override
                                public void onReceiveValue(String result) {
                                }

                                @Override
                                public void onError(Exception e) {
                                    engineCallback.onLaunchFailed("preloadServiceFailed", e);
                                }
                            });
                        }
                    }
                    appConfig.getPageManager().setCacheEnabled(true);
                    // A failed applyConfig fails the launch and returns before the prepared
                    // notification, so the launch services are not loaded.
                    try {
                        applyConfig();
                    } catch (Exception e) {
                        engineCallback.onLaunchFailed("applyConfigError", e);
                        return;
                    }
                    engineCallback.onPackagesPrepared(packageInfos);
                    ensureLaunchServices();
                    H5ErrorReporter.reportPackagesReady(tracer,prop,packageInfos);
                }
            });
        }
        // Called for each package as it becomes available; each one is loaded at once rather than
        // after the whole set is ready.
        @Override
        public void onPackageReady(final MMPAppProp prop, final MMPPackageInfo info) {
            if ((pageStarted || preloadForLaunch) && info.isFoundation()) {
                FileUtils.deleteFile(info.getPath(context));
            }
            runOnEngineThread(new Runnable() {
                @Override
                public void run() {
                    // The reason string only labels the logs and traces of this load.
                    String reason = (pageStarted || preloadForLaunch) ? "loadServiceOnLaunch" : "preloadService";
                    loadPackage(info, createLoadCallback(prop, info, reason));
                    // Page preloading applies only to foundation and business packages and is
                    // deferred through TaskExecutor.postWhenIdleDelayed with a 100 ms delay.
                    if (shouldPreload() && prop.mmpSdk.enablePreloadPage && (info.isFoundation() || info.isBusiness())) {
                        TraceLog.logger.log("AppEngine", "tryPreloadPage:" + prop.appid + " " + info.name);
                        TaskExecutor.postWhenIdleDelayed(new Runnable() {
                            @Override
                            public void run() {
                                appConfig.getPageManager().preloadPage(context, info, new ScriptResultCallback() {
                                    @Override
                                    public void onReceiveValue(String result) {
                                        TraceLog.info("AppEngine", "preloadPageSuccess " + info);
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        TraceLog.error("AppEngine", "preloadPageError " + info + " " + e.getMessage());
                                        engineCallback.onLaunchFailed("preloadPageFailed", e);
                                    }
                                });
                            }
                        }, 100);
                    }
                }
            });
        }

        @Override
        public void onUpdateFailed(MMPAppProp prop, String type, Exception e) {
            engineCallback.onLaunchFailed(type, e);
        }
    };
    /**
     * Central event sink: every method records state and notifies listeners from the engine
     * thread, and status is only raised forward here.
     */
    private final EngineCallback engineCallback = new EngineCallback() {
        @Override
        public void onLaunchFailed(final String type, final Exception e) {
            // Logging, the toast and the failure point happen on the caller's thread, and the
            // point is reported only for an engine that is launching or preloading for launch.
            // FAILED is then set before listeners hear of it, and destroy follows, after which
            // further engine-thread tasks are dropped.
            TraceLog.error("AppEngine", type);
            TraceLog.logException("AppEngine", e);
            ToastUtils.showToast("加载失败 "+type+" "+(e!=null?e.toString():""));
            if (!isNotActive())
                tracer.reportPoint("mmp.launch.point.failed", MapBuilder.of("errorType", type,"mmp.appVersion", appConfig.getAppVersion(), "preloadForLaunch", preloadForLaunch, "error", e != null ? e.getMessage() : null));
            runOnEngineThread(new Runnable() {
                @Override
                public void run() {
                    status = Status.FAILED;
                    for (EngineCallback listener : listeners) {
                        listener.onLaunchFailed(type, e);
                    }
                    destroy();
                }
            });
        }

        @Override
        public void onUpdateAppProp(final MMPAppProp prop) {
            TraceTimer.endSection("AppEngine.updateAppProp");
            TraceTimer.beginSection("AppEngine.prepareAllPackage");
            runOnEngineThread(new Runnable() {
                @Override
                public void run() {
                    appConfig.setProp(prop);
                    // The guard stops status from moving back from ALL_PACKAGE_PREPARED or out of
                    // FAILED or DESTROYED; listeners are notified either way.
                    if (status.isUsable()&&!status.isAtLeast(Status.APP_PROP_UPDATED))
                        status = Status.APP_PROP_UPDATED;
                    for (EngineCallback listener : listeners) {
                        listener.onUpdateAppProp(prop);
                    }

                }
            });
        }

        @Override
        public void onPackagesPrepared(final List<MMPPackageInfo> packageInfos) {
            TraceTimer.endSection("AppEngine.prepareAllPackage");
            runOnEngineThread(new Runnable() {
                @Override
                public void run() {
                    // Packages accumulate: a second preparation appends to packageInfos rather
                    // than replacing it.
                    if (status.isUsable()&&!status.isAtLeast(Status.ALL_PACKAGE_PREPARED))
                        status = Status.ALL_PACKAGE_PREPARED;
                    if (packageInfos != null) {
                        AppEngine.this.packageInfos.addAll(packageInfos);
                    }
                    for (EngineCallback listener : listeners) {
                        listener.onPackagesPrepared(packageInfos);
                    }
                    MMPAppProp prop = appConfig.getAppProp();
                    // The debug reload loop starts only if setDebugReloadListener was called and
                    // the prop carries a loop URL.
                    if (reloadListener != null && !TextUtils.isEmpty(prop.loopUrl))
                        reloadListener.start(prop.loopUrl, prop);
                }
            });
        }

        @Override
        public void onServiceReady() {
            runOnEngineThread(new Runnable() {
                @Override
                public void run() {
                    TraceTimer.endSection("run onServiceReady");
                    serviceReady = true;
                    for (EngineCallback listener : listeners) {
                        listener.onServiceReady();
                    }
                }
            });
        }

        @Override
        public void onPackageChecked(final MMPPackageInfo info, final boolean success) {
            runOnEngineThread(new Runnable() {
                @Override
                public void run() {
                    // Success is sticky because outcomes are ORed: false then true stores true,
                    // and true then false stays true. Listeners still receive the raw outcome of
                    // this check.
                    Boolean lastSuccess = loadedPackages.get(info);
                    if (lastSuccess == null) {
                        loadedPackages.put(info, success);
                    } else {
                        loadedPackages.put(info, success || lastSuccess);
                    }
                    for (EngineCallback listener : listeners) {
                        listener.onPackageChecked(info, success);
                    }
                }
            });
        }
    };
    /**
     * A local package path bypasses versioned updates. Otherwise the update honours offline mode,
     * the preload flags and the target version, and is traced through TracingCallback.
     */
    private void startLoad(boolean preLoad, String path) {
        TraceLog.info("AppEngine","startLoad"+path);
        TraceTimer.beginSection("AppEngine.updateAppProp");
        if (localPackagePath != null) {
            PackageUpdater.update(context, new UpdateRequestBuilder().setAppId(appId).setPagePath(AppConfig.toPagePath(path)).setOfflineMode(offlineMode).setLocalPath(localPackagePath), updateCallback, null);
        } else {
            PackageUpdater.update(context, !offlineMode,preLoad,preLoad, new UpdateRequestBuilder().setAppId(appId).setPagePath(AppConfig.toPagePath(path)).setTargetVersion(targetVersion), updateCallback, new TracingCallback(tracer));
        }
        status = Status.LOAD_STARTED;
        initX5();
    }
    /**
     * Opens readyLatch at once when X5 is disabled or was already initialized by any engine;
     * otherwise it opens when the X5 view init callback fires.
     */
    private void initX5() {
        TraceLog.info("AppEngine","initX5IfNeed hasInitedX5"+x5Inited);
        if (X5Config.isEnabled()&&!x5Inited) {
            TraceLog.logger.log("AppEngine","initX5IfNeed useX5");
            QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                    TraceLog.logger.log("AppEngine","initX5IfNeed onCoreInitFinished");
                }

                @Override
                public void onViewInitFinished(boolean x5Available) {
                    TraceLog.logger.log("AppEngine","initX5IfNeed onViewInitFinished"+x5Available);
                    x5Inited = true;
                    readyLatch.countDown();
                }
            };
            // Errors from the X5 SDK are logged and not rethrown, so loading carries on.
            try {
                QbSdk.initX5Environment(context, cb);
            } catch (Throwable t) {
                t.printStackTrace();
                TraceLog.logger.warn("AppEngine","x5 init " + t.getMessage());
            }

            TraceLog.logger.log("AppEngine","initX5IfNeed initX5Environment");
        } else {
            readyLatch.countDown();
        }
    }
    // posted tasks wait up to two seconds for the X5 initialization before running
    private void runOnEngineThread(final Runnable task) {
        // Tasks for a destroyed engine are silently dropped. On the worker thread itself the task
        // runs inline, which keeps nested engine calls synchronous.
        if (status==Status.DESTROYED){
            return;
        }
        if (Thread.currentThread() == workerThread) {
            task.run();
        } else {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        readyLatch.await(2, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    task.run();
                }
            });
        }
    }



    /**
     * The engine is removed from EngineRegistry on every call, but teardown runs only once, since
     * isAfter(DESTROYED) is false only for DESTROYED itself. Setting DESTROYED first makes
     * runOnEngineThread drop new tasks; pending ones are then cleared and the worker thread quits
     * safely.
     */
    public void destroy() {
        TraceLog.logger.log("MMPAppEngine destroy");
        EngineRegistry.remove(this);

        if (!status.isAfter(Status.DESTROYED)){
            TraceLog.warn("AppEngine","already destroyed");
            return;
        }
        status = Status.DESTROYED;
        unbindActivity();
        PipHelper.onAppDestroyed(appId);
        apiHandler.clear();
        appConfig.destroy();
        packageLoader.destroy();
        if (reloadListener != null) {
            reloadListener.stop();
        }
        workerHandler.removeCallbacksAndMessages(null);
        workerThread.quitSafely();
        AppEngineRegistry.removeEngine(appId, this);
        // Releases the app's packages through PackageManageUtil, using the last known prop.
        PackageManageUtil.releasePackages(context, appConfig.getAppProp(), true);
        ToastUtils.showToast("引擎销毁中");
    }

    public void loadPackage(final MMPPackageInfo info,PackageUpdateCallback callback) {
        packageLoader.loadPackage(info,callback);
    }

    /**
     * Requires both a started page and prepared packages, so whichever of startPage or package
     * preparation comes second triggers loading of the main package, the SDK and every prepared
     * package.
     */
    private void ensureLaunchServices() {
        runOnEngineThread(new Runnable() {
            @Override
            public void run() {
                if (!pageStarted) {
                    return;
                }
                if (!status.isAtLeast(Status.ALL_PACKAGE_PREPARED)){
                    return;
                }
                MMPAppProp prop = appConfig.getAppProp();
                loadPackage(prop.mainPackage,createLoadCallback(prop,prop.mainPackage,"ensureLoadLaunchService"));
                loadPackage(prop.mmpSdk,createLoadCallback(prop,prop.mmpSdk,"ensureLoadLaunchService"));
                for (MMPPackageInfo info:packageInfos){
                    if (info!=null){
                        loadPackage(info,createLoadCallback(prop,info,"ensureLoadLaunchService"));
                    }
                }
            }
        });
    }

    /**
     * Always true for a launch. A background preload additionally needs the preload switch on,
     * Android M or newer and no recorded WebView init error for this context.
     */
    private boolean shouldPreload() {
        return pageStarted || preloadForLaunch || (MMPHornPreloadConfig.getInstance().isPreloadEnabled() && !(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || RecentAppStore.isWebViewInitError(context)));
    }
    /**
     * Each call starts the service load duration and records the package's foundation or business
     * duration under its name. The returned callback records that duration again with result tags
     * and forwards outcomes to engineCallback, where any failure fails the whole launch.
     */
    @NonNull
    private PackageUpdateCallback createLoadCallback(final MMPAppProp prop, final MMPPackageInfo mmpPackageInfo, final String reason) {
        tracer.startDuration("mmp.launch.duration.load.service");
        if (mmpPackageInfo!=null)
            tracer.recordDuration(mmpPackageInfo.isFoundation() ? "mmp.launch.duration.load.service.foundation" : "mmp.launch.duration.load.service.business", mmpPackageInfo.name);
        return new PackageUpdateCallback() {
            @Override
            public void onPackageChecked(final MMPPackageInfo packageInfo, boolean success) {
                TraceLog.info("AppEngine", "loadPackage " + reason + " finished " + prop);
                engineCallback.onPackageChecked(packageInfo, success);
                if (success) {
                    tracer.recordDuration(packageInfo.isFoundation() ? "mmp.launch.duration.load.service.foundation" : "mmp.launch.duration.load.service.business", packageInfo.name, H5ErrorReporter.buildTags(packageInfo));
                }
            }
            @Override
            public void onPackageFailed(final MMPPackageInfo packageInfo, Exception e) {
                TraceLog.error("AppEngine", reason + (e != null ? e.getMessage() : null) + " " + prop);
                engineCallback.onLaunchFailed("loadServiceFailed", e);
                tracer.recordDuration(packageInfo.isFoundation() ? "mmp.launch.duration.load.service.foundation" : "mmp.launch.duration.load.service.business", packageInfo.name, H5ErrorReporter.buildErrorTags(packageInfo, e != null ? e.getMessage() : null));
                ToastUtils.showToast("加载包出现异常，包名%s，版本号%s。%s", packageInfo.name, packageInfo.version,e!=null?e.getMessage():null);
            }
        };
    }

    public void onActivityPaused(HeraActivity activity){
    }
    /**
     * A null or empty URL leaves debug mode off. The DevTools connection is built on the main
     * thread, using the attached activity as its context when there is one.
     */
    public AppEngine enableDebugMode(final String debugUrl) {
        if (!TextUtils.isEmpty(debugUrl)) {
            appConfig.setDebugMode(true);
            TaskExecutor.runOnMainThread(new ExecutorTask() {
                @Override
                public void run() {
                    Context context = currentActivity!=null?currentActivity:AppEngine.this.context;
                    DevToolsConnection connection = new DevToolsConnection(context,appId,debugUrl,appConfig,AppEngine.this);
                    appConfig.devConnection = connection;
                    connection.connect();
                }
            });
        }
        return this;
    }
    /**
     * The listener is started later from onPackagesPrepared. On an update it relaunches the
     * current activity's own intent with reload set; NEW_TASK is needed because the intent is
     * started from the application context.
     */
    public void setDebugReloadListener() {
        reloadListener = new LiveLoader() {
            @Override
            public void onUpdateAvailable() {
                // The loop answers on a network thread; the activity is finished on the main one.
                TaskExecutor.runOnMainThread(new ExecutorTask() {
                    @Override
                    public void run() {
                        if (currentActivity != null) {
                            Intent reloadIntent = currentActivity.getIntent();
                            reloadIntent.putExtra("reload", true);
                            reloadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            currentActivity.finish();
                            MMPEnvHelper.getEnvInfo().getApplicationContext().startActivity(reloadIntent);
                        }
                    }
                });
            }
        };
    }

    /**
     * Used to skip the failure point report for engines that are neither launching nor preloading
     * for launch.
     */
    public boolean isNotActive() {
        return !pageStarted&&!preloadForLaunch;
    }

    /**
     * Exceptions from AppConfig.apply reach the caller. HTTP client setup is posted straight to
     * the worker handler, so it runs after the current engine-thread task and skips the latch
     * wait.
     */
    public void applyConfig() throws Exception {
        appConfig.apply(context);
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                HttpClientProvider.getInstance().init(appConfig);
            }
        });


    }

    /**
     * Assigned in the constructor; its listener is the bound activity, or null when none is bound.
     */
    private final EventListenerDelegate serviceCallback;

    /**
     * Passed to both PackageLoader and the page manager, so any init error either of them reports
     * fails the launch.
     */
    private final WebCallback initCallback = new WebCallback() {
        @Override
        public void onError(Exception e) {
            engineCallback.onLaunchFailed("onEngineInitFailed", e);
        }
    };

}
