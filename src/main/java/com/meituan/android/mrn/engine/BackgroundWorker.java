/*
 * Keeps bundles up to date from a dedicated background-priority thread and revokes installed
 * bundles that the update server reports as changed. Calling start() binds everything to this
 * thread's looper: it creates the status handler, initializes the update manager, and registers
 * the handler as download listener and the anonymous fetch listener for update info. App
 * foreground and background changes and the business-initialized event are forwarded to the shared
 * update manager. Download and unzip callbacks report metrics, install unzipped bundles from disk
 * and, when enabled in config, notify the install synergy controller.
 */
package com.meituan.android.mrn.engine;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.meituan.android.mrn.config.ConfigProvider;
import com.meituan.android.mrn.config.IMRNConfig;
import com.meituan.android.mrn.update.Bundle;
import com.meituan.android.mrn.update.BundleDownloadListener;
import com.meituan.android.mrn.update.BundleInfo;
import com.meituan.android.mrn.update.BundleInstallFailError;
import com.meituan.android.mrn.update.BundleInstallSynergyController;
import com.meituan.android.mrn.update.BundleInstallType;
import com.meituan.android.mrn.update.BundleUpdateManager;
import com.meituan.android.mrn.update.MRNUrlModel;
import com.meituan.android.mrn.utils.AppStateMonitor;
import com.meituan.android.mrn.utils.RevokeUtil;
import com.meituan.android.mrn.utils.VersionUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 后台线程逻辑，处理 MRN 及 bundle 的更新
 */
public class BackgroundWorker extends HandlerThread {

    /**
     * Static and assigned only in start(), so the lifecycle and business-initialized callbacks
     * registered there read whichever manager the most recent start() created.
     */
    private static BundleUpdateManager updateManager;
    /**
     * Created in start() on this thread's looper, so its messages are handled on the worker thread
     * rather than the caller's.
     */
    private BundleStatusHandler statusHandler;
    private Context appContext;

    /**
     * Only the application context is kept; if it is null, start() quits the thread right away
     * instead of setting anything up.
     */
    public BackgroundWorker(Context context) {
        super("MRNBackgroundWorker", Process.THREAD_PRIORITY_BACKGROUND);
        appContext = context.getApplicationContext();
    }

    /**
     * Receives update-info fetch results from the update manager and revokes each changed bundle
     * that passes isBundleUpdatable; fetch failures are ignored.
     */
    private com.meituan.android.mrn.update.FetchUpdateInfoListener fetchListener = new com.meituan.android.mrn.update.FetchUpdateInfoListener() {

        @Override
        public void onFetchUpdateInfoSuccess(boolean force, List<Bundle> servers, List<BundleInfo> changes) {
            // A null or empty change list means nothing is reported or revoked.
            if (changes == null || changes.size() == 0) {
                return;
            }
            com.facebook.react.util.e.a("MRNLogan", "MRNBackgroundWorker:onFetchUpdateInfoSuccess");
            // Each changed bundle the check accepts is reported with code 0 and then revoked;
            // rejected ones were already reported inside the check with their own code.
            for (BundleInfo info : changes) {
                if (!isBundleUpdatable(servers, info)) {
                    continue;
                }
                com.meituan.android.mrn.monitor.BundleMonitor.getInstance().reportRevoke(info.id, info.version, 0, true);
                RevokeUtil.revokeBundle(appContext, info.id, info.version);
            }
        }

        @Override
        public void onFetchUpdateInfoFailed(Throwable e) {
        }

        // Returning true means the bundle is revoked. Null input and the base bundle are rejected
        // first, then bundles that are missing from the repository or in use. Any other non-assets
        // bundle is accepted immediately; an assets bundle is accepted only when a newer local or
        // server version exists.
        private boolean isBundleUpdatable(List<Bundle> serverBundles, BundleInfo current) {
            // The base bundle id is never revoked; a null entry is rejected without a report
            // because it has no id to report.
            if (current == null || TextUtils.equals("rn_mrn_base", current.id)) {
                if (current != null) {
                    com.meituan.android.mrn.monitor.BundleMonitor.getInstance().reportRevoke(current.id, current.version, 1, true);
                }
                return false;
            }

            MRNBundle bundle = BundleRepository.getInstance().getBundle(current.id, current.version);
            // A bundle that is missing from the repository, or is currently in use, is kept, so a
            // loaded bundle is never pulled out from under its users.
            if (bundle == null || bundle.isInUse()) {
                com.meituan.android.mrn.monitor.BundleMonitor.getInstance().reportRevoke(current.id, current.version, 2, true);
                return false;
            }

            // Example: an assets bundle at 1.0.0 whose latest repository copy is 1.2.0 compares
            // greater than zero and is revoked, because the newer local copy can replace it.
            if (MRNBundleManager.sharedInstance().isAssetsBundle(current.id, current.version)) {
                MRNBundle localBundle = BundleRepository.getInstance().getBundle(current.id);
                if (localBundle != null && VersionUtils.compareVersion(localBundle.version, current.version) > 0) {
                    return true;
                }
            } else {
                // Non-assets bundles return here, so the server-list comparison below only ever
                // runs for assets bundles with no newer local copy.
                return true;
            }

            if (serverBundles != null) {
                // only the first server bundle with the same name is compared
                for (Bundle serverBundle : serverBundles) {
                    if (TextUtils.equals(serverBundle.bundleName, current.id)) {
                        // Only a strictly newer server version triggers revocation; equal or older
                        // versions fall through to the final rejection.
                        if (VersionUtils.compareVersion(serverBundle.version, current.version) > 0) {
                            return true;
                        }
                        break;
                    }
                }
            }

            // Reached when an assets bundle has neither a newer local copy nor a newer server
            // version.
            com.meituan.android.mrn.monitor.BundleMonitor.getInstance().reportRevoke(current.id, current.version, 3, true);
            return false;
        }

    };

    @Override
    public synchronized void start() {
        super.start();
        // The thread has already started, so quit() stops its looper before any listener or
        // handler is attached.
        if (appContext == null) {
            quit();
            return;
        }

        com.facebook.react.util.e.a("MRNBackgroundWorker", "MRNBackgroundWorker start");
        // getLooper() blocks until the started thread has prepared its looper, which is why it
        // must come after super.start().
        statusHandler = new BundleStatusHandler(appContext, getLooper());

        updateManager = BundleUpdateManager.getInstance(appContext, getLooper());
        // The manager is initialized before the download and fetch listeners are attached.
        updateManager.init();
        updateManager.addDownloadListener(statusHandler);
        updateManager.addFetchUpdateInfoListener(fetchListener);

        // A new listener is registered on every start() call, and each one forwards app visibility
        // changes to the shared update manager.
        AppStateMonitor.getInstance().addListener(new AppStateMonitor.Listener() {
            @Override
            public void onForeground() {
                updateManager.onForeground();
            }

            @Override
            public void onBackground() {
                updateManager.onBackground();
            }
        });

        // Bundle manager init is posted as a message, so it runs on the worker thread after
        // start() returns, not on the calling thread.
        statusHandler.initBundleManager();
        // The update manager's business-init hook is deferred until the bundle manager reports
        // that business code is initialized.
        MRNBundleManager.sharedInstance().executeWhenBusinessInitialized(new Runnable() {
            @Override
            public void run() {
                updateManager.onBusinessInitialized();
            }
        });

    }

    /**
     * Runs bundle manager init on the worker looper and turns download and unzip callbacks into
     * monitoring reports and installs.
     */
    @Deprecated
    private static class BundleStatusHandler extends Handler implements BundleDownloadListener {

        private static final int WHAT_INIT_BUNDLE_MANAGER = 1;

        private com.dianping.monitor.impl.MonitorService monitor;
        /**
         * Maps "name_version" to the millisecond time a download began; entries are removed once a
         * successful download's duration has been reported.
         */
        private HashMap<String, Long> downloadStartTimes = new HashMap<>();
        private Context context;

        public BundleStatusHandler(Context context, Looper looper) {
            super(looper);
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_INIT_BUNDLE_MANAGER:
                    MRNBundleManager.sharedInstance().init();
                    break;
                default:
                    break;
            }
        }

        /**
         * Only message 1 does work, running MRNBundleManager init; other message codes are
         * ignored.
         */
        public void initBundleManager() {
            sendEmptyMessage(WHAT_INIT_BUNDLE_MANAGER);
        }

        /**
         * Does nothing without a context or server response; the monitor service is built on first
         * use and then reused.
         */
        private void reportDownload(String bundleName, String bundleVersion, MRNUrlModel response) {
            if (context == null || response == null) {
                return;
            }
            if (monitor == null) {
                IMRNConfig config = ConfigProvider.getConfig();
                // Without a config, the app id falls back to 10 and the union id to an empty
                // string.
                final int appId = config != null ? config.getAppId() : 10;
                final String unionId = config != null ? config.getUnionId() : "";
                monitor = new com.dianping.monitor.impl.MonitorService(context, appId) {
                    @Override
                    protected String getUnionid() {
                        return unionId;
                    }
                };
            }
            // The entry key joins name and version with an underscore, e.g. "foo" and "1.2.0"
            // become "foo_1.2.0".
            monitor.pv(0L, String.format("%s_%s", bundleName, bundleVersion), 0, 8, response.code, 0, response.responseBytes, response.responseTime);
        }

        @Override
        public void onDownloadStart(String bundleName, String bundleVersion, String url) {
            // Same key format that onDownloadSuccess uses to look up the start time.
            String key = String.format("%s_%s", bundleName, bundleVersion);
            downloadStartTimes.put(key, System.currentTimeMillis());
        }

        @Override
        public void onDownloadSuccess(String bundleName, String appVersion, File bundleDir, String url, MRNUrlModel response) {
            // All reporting is wrapped so that an exception from any monitor call is passed to b.a
            // and never reaches the download caller.
            try {
                com.meituan.android.mrn.monitor.BundleMonitor.getInstance().withBundleName(bundleName).withBizName(bundleName).withBundleVersion(appVersion).withTag("type", "zip9").reportDownload(true);
                com.meituan.android.mrn.monitor.metrics.MetricsReporter.create("custom.aggregation.MRNBundleDownload").tag("type", "zip9").report(bundleName, appVersion, 1.0);
                com.facebook.react.util.e.a("MRNLogan", String.format("mrndownloadsuc&name=%s&version=%s", bundleName, appVersion));
                String key = String.format("%s_%s", bundleName, appVersion);
                reportDownload(bundleName, appVersion, response);
                // Duration is reported only when a start was recorded with a positive time, e.g.
                // started at 1000 and finished at 4500 gives 3500 ms.
                if (downloadStartTimes.containsKey(key)) {
                    long startTime = downloadStartTimes.get(key);
                    if (startTime > 0) {
                        long timeUsed = System.currentTimeMillis() - startTime;
                        com.meituan.android.mrn.monitor.BundleMonitor.getInstance().reportDownloadTime(bundleName, appVersion, timeUsed);
                        com.meituan.android.mrn.monitor.metrics.MetricsReporter.create("custom.aggregation.MRNBundleDownloadTime").report(bundleName, appVersion, timeUsed);
                        downloadStartTimes.remove(key);
                    }
                }
            } catch (Throwable th) {
                com.facebook.react.util.b.a("mrn_bundle_onDownloadSuccess_report_error", th);
            }
        }

        @Override
        public void onUnzipSuccess(String bundleName, String bundleVersion, File bundleDir) {
            com.meituan.android.mrn.monitor.BundleMonitor.getInstance().withBundleName(bundleName).withBizName(bundleName).withBundleVersion(bundleVersion).reportUnzip(true);
            com.meituan.android.mrn.monitor.metrics.MetricsReporter.create("custom.aggregation.MRNBundleUnzip").report(bundleName, bundleVersion, 1.0);
            com.facebook.react.util.e.a("MRNLogan", String.format("mrnunzipsuc&name=%s&version=%s", bundleName, bundleVersion));
            // The unzipped content is expected in a name_version subfolder, e.g.
            // bundleDir/foo_1.2.0 for bundle "foo" at version 1.2.0.
            File assetsDir = new File(bundleDir, bundleName + "_" + bundleVersion);
            MRNBundleManager.sharedInstance().installBundleFromFile(assetsDir);

            // The synergy controller hears about a successful install only after
            // installBundleFromFile has run, and only when config enables synergy.
            if(ConfigProvider.getConfig().isBundleInstallSynergyEnabled()){
                BundleInstallSynergyController.instance.onBundleInstallSuccess(bundleName, bundleVersion);
            }
        }

        @Override
        public void onDownloadFailed(String bundleName, String bundleVersion, String errorMsg, MRNUrlModel response) {
            // Failures go to the synergy controller first, tagged with the LEGACY install type and
            // a code distinct from the unzip-failure path.
            if(ConfigProvider.getConfig().isBundleInstallSynergyEnabled()){
                BundleInstallSynergyController.instance.onBundleInstallFailed(bundleName, bundleVersion, new BundleInstallFailError(BundleInstallType.LEGACY, 1));
            }
            com.meituan.android.mrn.monitor.BundleMonitor.getInstance().withBundleName(bundleName).withBizName(bundleName).withBundleVersion(bundleVersion).withTag("type", "zip9").reportDownload(false);
            com.meituan.android.mrn.monitor.metrics.MetricsReporter.create("custom.aggregation.MRNBundleDownload").tag("type", "zip9").report(bundleName, bundleVersion, 0.0);
            // The error text is included in the log line only when a response exists.
            if (response != null) {
                com.facebook.react.util.e.a("MRNLogan", String.format("mrndownloadfail&name=%s&version=%s&errorMsg=%s",
                        bundleName, bundleVersion, response.errorMsg));
            } else {
                com.facebook.react.util.e.a("MRNLogan", String.format("mrndownloadfail&name=%s&version=%s", bundleName, bundleVersion));
            }
            // With a null response, reportDownload returns at once, so no pv entry is recorded.
            reportDownload(bundleName, bundleVersion, response);
        }

        @Override
        public void onUnzipFailed(String errorMsg, String bundleName, String bundleVersion) {
            // Uses the same LEGACY install type as download failure but a different failure code.
            if(ConfigProvider.getConfig().isBundleInstallSynergyEnabled()){
                BundleInstallSynergyController.instance.onBundleInstallFailed(bundleName, bundleVersion, new BundleInstallFailError(BundleInstallType.LEGACY, 5));
            }
            com.meituan.android.mrn.monitor.BundleMonitor.getInstance().withBundleName(bundleName).withBizName(bundleName).withBundleVersion(bundleVersion).reportUnzip(false);
            com.meituan.android.mrn.monitor.metrics.MetricsReporter.create("custom.aggregation.MRNBundleUnzip").report(bundleName, bundleVersion, 0.0);
            com.facebook.react.util.e.a("MRNLogan", String.format("mrnunzipfail&name=%s&version=%s&errorMsg=%s", bundleName, bundleVersion, errorMsg));
        }

    }

}
