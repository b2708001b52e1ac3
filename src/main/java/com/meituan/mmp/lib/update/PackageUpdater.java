package com.meituan.mmp.lib.update;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.mmp.lib.config.AppConfig;
import com.meituan.mmp.lib.download.DownloadListeners;
import com.meituan.mmp.lib.download.DownloadManager;
import com.meituan.mmp.lib.download.DownloadRequest;
import com.meituan.mmp.lib.engine.TracingCallback;
import com.meituan.mmp.lib.executor.TaskExecutor;
import com.meituan.mmp.lib.trace.TraceLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Brings a mini-program's packages onto the device: asks the update server for the app's prop,
 * downloads and unpacks the framework, the main package and the launch page's sub-package (an
 * archive already there with the right SHA-1 is reused), and falls back to the cached copy when
 * that fails. All work runs off the main thread; the callback hears it there.
 */
public class PackageUpdater {
    /**
     * Background update checks run at most this often per app.
     */
    static final long CHECK_INTERVAL_MS = 5 * 60 * 1000;
    private static final Map<String, Long> lastChecks = new ConcurrentHashMap<>();

    /**
     * A local package folder (UpdateRequestBuilder.setLocalPath): nothing to download.
     */
    public static void update(Context context, UpdateRequestBuilder request, UpdateCallback callback, TracingCallback tracing) {
        update(context, false, false, false, request, callback, tracing);
    }

    /**
     * online: whether the server may be asked (else the cached copy only). cacheFirst: a ready
     * cached copy is used at once, checkInBackground: and the server asked afterwards for the next
     * launch.
     */
    public static void update(Context context, final boolean online, final boolean cacheFirst, final boolean checkInBackground,
                              UpdateRequestBuilder request, final UpdateCallback callback, final TracingCallback tracing) {
        final Context app = context.getApplicationContext();
        final UpdateConfig config = request.build();
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runUpdate(app, online, cacheFirst, checkInBackground, config, callback, tracing);
                } catch (RuntimeException e) {
                    callback.onUpdateFailed(null, "updateError", e);
                }
            }
        });
    }

    private static void runUpdate(Context context, boolean online, boolean cacheFirst, boolean checkInBackground,
                                  UpdateConfig config, UpdateCallback callback, TracingCallback tracing) {
        if (!TextUtils.isEmpty(config.localPath)) {
            MMPAppProp prop;
            try {
                prop = UpdateManager.getInstance().localProp(config);
            } catch (Exception e) {
                callback.onUpdateFailed(null, "localPackageError", e);
                return;
            }
            callback.onAppProp(prop);
            deliver(context, prop, config.targetPath, callback, tracing);
            return;
        }
        MMPAppProp cached = readyCachedProp(context, config.appId);
        UpdateCallback target = cached != null ? new CacheBackgroundUpdateListener(context, cached, config, callback) : callback;
        if (cached != null && (!online || (cacheFirst && TextUtils.isEmpty(config.targetVersion)))) {
            cached.loadType = 3;
            callback.onAppProp(cached);
            deliver(context, cached, config.targetPath, target, tracing);
            if (online && checkInBackground) {
                checkUpdate(context, config.appId, cached.version);
            }
            return;
        }
        if (!online) {
            callback.onUpdateFailed(null, "offlineWithoutPackage", new IOException("no package of " + config.appId + " on this device"));
            return;
        }
        MMPAppProp prop;
        long start = SystemClock.elapsedRealtime();
        try {
            prop = UpdateManager.getInstance().fetchProp(context, config, cached != null ? cached.version : null);
        } catch (IOException | RuntimeException e) {
            TraceLog.error("PackageUpdater", "fetch meta failed", e);
            target.onUpdateFailed(cached, "fetchMetaFailed", e);
            return;
        }
        if (tracing != null) {
            tracing.onStep("mmp.launch.duration.fetch.meta", SystemClock.elapsedRealtime() - start);
        }
        if (cached != null && !prop.updated && TextUtils.equals(cached.version, prop.version)) {
            prop = cached;
            prop.loadType = 3;
        } else {
            prop.loadType = 1;
        }
        callback.onAppProp(prop);
        deliver(context, prop, config.targetPath, target, tracing);
    }

    /**
     * Gets the packages of a launch ready and reports them; saves the prop once all are there.
     */
    private static void deliver(Context context, MMPAppProp prop, String targetPath, UpdateCallback callback, TracingCallback tracing) {
        List<MMPPackageInfo> needed = new ArrayList<>();
        needed.add(prop.mmpSdk);
        needed.add(prop.mainPackage);
        MMPPackageInfo sub = prop.getSubPackageByPath(context, targetPath);
        if (sub != null) {
            needed.add(sub);
        }
        for (MMPPackageInfo info : needed) {
            long start = SystemClock.elapsedRealtime();
            try {
                ensurePackage(context, info);
            } catch (IOException e) {
                callback.onUpdateFailed(prop, "downloadFailed", e);
                return;
            }
            if (tracing != null) {
                tracing.onStep("mmp.launch.duration.download.package", SystemClock.elapsedRealtime() - start);
            }
            callback.onPackageReady(prop, info);
        }
        if (prop.loadType != 2) {
            UpdateManager.getInstance().saveProp(context, prop);
        }
        callback.onPackagesReady(prop, sub != null ? Collections.singletonList(sub) : new ArrayList<MMPPackageInfo>());
    }

    /**
     * Downloads and unpacks a package unless its files are already there; blocks until done.
     */
    static void ensurePackage(Context context, MMPPackageInfo info) throws IOException {
        if (info.isSourceReady(context)) {
            if (info.sourceType == null) {
                info.sourceType = "cache";
            }
            return;
        }
        if (TextUtils.isEmpty(info.url)) {
            throw new IOException("package " + info + " has no files and no url");
        }
        File archive = new File(info.getPath(context));
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<String> failure = new AtomicReference<>();
        DownloadManager.getDownloader().download(
                new DownloadRequest(info.url, archive.getParent(), archive.getName(), info.hash,
                        info.getSourceDir(context), 0, info.isSubPackage() ? 1 : 0),
                null,
                new DownloadListeners.UnpackCallback() {
                    @Override
                    public void onSuccess(String archivePath, String outDir, boolean downloaded) {
                        done.countDown();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        failure.set(code + " " + msg);
                        done.countDown();
                    }
                });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted", e);
        }
        if (failure.get() != null) {
            throw new IOException("package " + info + ": " + failure.get());
        }
        info.sourceType = "network";
    }

    private static MMPAppProp readyCachedProp(Context context, String appId) {
        MMPAppProp cached = UpdateManager.getInstance().loadCachedProp(context, appId);
        if (cached == null || cached.mainPackage == null || cached.mmpSdk == null
                || !cached.mainPackage.isSourceReady(context) || !cached.mmpSdk.isSourceReady(context)) {
            return null;
        }
        return cached;
    }

    /**
     * After a page rendered: asks the server, at most every few minutes, whether a newer version
     * exists, and if so brings its packages here for the next launch.
     */
    public static void checkUpdate(Context context, AppConfig appConfig, String renderedData, UpdateCallback callback, TracingCallback tracing) {
        MMPAppProp prop = appConfig.getAppProp();
        if (prop == null || prop.loadType == 2) {
            return;
        }
        checkUpdate(context.getApplicationContext(), appConfig.getAppId(), prop.version);
    }

    private static void checkUpdate(final Context context, final String appId, final String version) {
        Long last = lastChecks.get(appId);
        long now = SystemClock.elapsedRealtime();
        if (last != null && now - last < CHECK_INTERVAL_MS) {
            return;
        }
        lastChecks.put(appId, now);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                UpdateConfig config = new UpdateRequestBuilder().setAppId(appId).build();
                try {
                    MMPAppProp newest = UpdateManager.getInstance().fetchProp(context, config, version);
                    if (newest.updated && !TextUtils.equals(newest.version, version)) {
                        for (MMPPackageInfo info : new MMPPackageInfo[]{newest.mmpSdk, newest.mainPackage}) {
                            ensurePackage(context, info);
                        }
                        UpdateManager.getInstance().saveProp(context, newest);
                    }
                } catch (IOException | RuntimeException e) {
                    TraceLog.warn("PackageUpdater", "update check of " + appId + " failed: " + e);
                }
            }
        });
    }

    /**
     * A sub-package needed for a page: true when it has to be downloaded (the callback hears
     * later), false when it is there already (the callback has heard by then).
     */
    public static boolean checkAndUpdate(Context context, final MMPAppProp prop, String pagePath, final UpdateCallback callback) {
        final Context app = context.getApplicationContext();
        final MMPPackageInfo info = prop != null ? prop.getSubPackageByPath(app, pagePath) : null;
        if (info == null || info.isSourceReady(app)) {
            callback.onPackagesReady(prop, info != null ? Collections.singletonList(info) : new ArrayList<MMPPackageInfo>());
            return false;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ensurePackage(app, info);
                } catch (IOException e) {
                    callback.onUpdateFailed(prop, "downloadSubPackageFailed", e);
                    return;
                }
                callback.onPackageReady(prop, info);
                callback.onPackagesReady(prop, Collections.singletonList(info));
            }
        });
        return true;
    }
}
