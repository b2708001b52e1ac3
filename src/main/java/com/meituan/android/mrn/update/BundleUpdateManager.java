package com.meituan.android.mrn.update;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.mrn.common.AppContextHolder;
import com.meituan.android.mrn.config.ConfigProvider;
import com.meituan.android.mrn.debug.MRNTestUtils;
import com.meituan.android.mrn.engine.BundleRepository;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.android.mrn.engine.UpdateEnvironment;
import com.meituan.android.mrn.utils.CallFactoryUtils;
import com.meituan.android.mrn.utils.ConverterFactoryUtils;
import com.meituan.android.mrn.utils.VersionUtils;
import com.sankuai.meituan.bundle.service.BundleInstaller;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the installed bundles up to date, on its own looper. A check sends the installed bundles to the update
 * server (UpdateEnvironment's base URL, appupdate/mrn/checkupdate); the answer's newer bundles are downloaded,
 * checked and unzipped into the bundle root through the bundle service, and its withdrawn bundles go to the fetch
 * listeners. Download listeners hear each download and unzip (and install the bundle). Checks run once the business
 * bundles are read, then every 10 minutes while the app is in the foreground.
 */
public class BundleUpdateManager {
    static final long CHECK_INTERVAL = 10 * 60 * 1000L;
    private static BundleUpdateManager instance;
    private final Context context;
    private final Handler handler;
    private final List<BundleDownloadListener> downloadListeners = new CopyOnWriteArrayList<>();
    private final List<FetchUpdateInfoListener> fetchListeners = new CopyOnWriteArrayList<>();
    private final Runnable periodicCheck = new Runnable() {
        @Override
        public void run() {
            checkUpdate(false);
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };
    private UpdateService service;

    private BundleUpdateManager(Context context, Looper looper) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        handler = new Handler(looper);
    }

    public static synchronized BundleUpdateManager getInstance(Context context, Looper looper) {
        if (instance == null || instance.handler.getLooper() != looper) {
            instance = new BundleUpdateManager(context, looper);
        }
        return instance;
    }

    /** The manager of the running background worker, or one on a looper of its own. */
    public static synchronized BundleUpdateManager getInstance() {
        if (instance == null || instance.context != AppContextHolder.getContext()) {
            HandlerThread thread = new HandlerThread("MRNBundleUpdate");
            thread.start();
            instance = new BundleUpdateManager(AppContextHolder.getContext(), thread.getLooper());
        }
        return instance;
    }

    public void init() {
        service = new Retrofit.Builder()
                .baseUrl(UpdateEnvironment.getBaseUrl(context))
                .callFactory(CallFactoryUtils.getCallFactory())
                .addInterceptors(MRNLauncher.getInstance(context).getInterceptors())
                .addConverterFactory(ConverterFactoryUtils.getConverterFactory())
                .build()
                .create(UpdateService.class);
    }

    public void addDownloadListener(BundleDownloadListener listener) {
        downloadListeners.add(listener);
    }

    public void addFetchUpdateInfoListener(FetchUpdateInfoListener listener) {
        fetchListeners.add(listener);
    }

    public void onBusinessInitialized() {
        handler.post(() -> checkUpdate(true));
        onForeground();
    }

    public void onForeground() {
        handler.removeCallbacks(periodicCheck);
        handler.postDelayed(periodicCheck, CHECK_INTERVAL);
    }

    public void onBackground() {
        handler.removeCallbacks(periodicCheck);
    }

    void checkUpdate(boolean force) {
        MRNCheckUpdateResponse answer;
        try {
            if (service == null) {
                init();
            }
            Response<MRNCheckUpdateResponse> response = service.checkUpdate(new CheckUpdateRequest(installedBundles()))
                    .execute();
            answer = response.body();
            if (!response.isSuccessful() || answer == null || answer.code != 0 || answer.body == null) {
                throw new IOException("check update failed: " + response.code()
                        + (answer == null ? "" : " " + answer.code + " " + answer.message));
            }
        } catch (IOException | RuntimeException e) {
            for (FetchUpdateInfoListener listener : fetchListeners) {
                listener.onFetchUpdateInfoFailed(e);
            }
            return;
        }
        BundleFinder.update(answer.body.bundles);
        for (FetchUpdateInfoListener listener : fetchListeners) {
            listener.onFetchUpdateInfoSuccess(force, answer.body.bundles, answer.body.bundlesToDel);
        }
        if (answer.body.bundles != null) {
            for (Bundle bundle : answer.body.bundles) {
                if (MRNBundleManager.sharedInstance().getBundle(bundle.bundleName, bundle.bundleVersion) == null) {
                    install(bundle);
                }
            }
        }
    }

    private static List<BundleInfo> installedBundles() {
        List<BundleInfo> infos = new ArrayList<>();
        for (MRNBundle bundle : BundleRepository.getInstance().getAllBundles()) {
            List<MetaBundleInfo> metas = new ArrayList<>();
            for (MRNBundle.MRNBundleDependency dependency : bundle.dependencies) {
                metas.add(new MetaBundleInfo(dependency.name, dependency.version));
            }
            infos.add(new BundleInfo(bundle.name, bundle.version, metas));
        }
        return infos;
    }

    /**
     * Installs the newest version of the bundle the update server has. With install synergy on, the listener hears
     * once the bundle and its meta bundles are all installed.
     */
    public void installNewestBundle(final String bundleName, final BundleInstallListener listener) {
        handler.post(() -> {
            Bundle newest = null;
            try {
                for (Bundle bundle : MRNTestUtils.fetchBundleList(bundleName, UpdateEnvironment.getBaseUrl(context))
                        .toBlocking().first()) {
                    if (newest == null || VersionUtils.compareVersion(bundle.bundleVersion, newest.bundleVersion) > 0) {
                        newest = bundle;
                    }
                }
            } catch (RuntimeException e) {
                listener.onFailure(new BundleInstallListener.FailureEvent(null, e));
                return;
            }
            if (newest == null) {
                listener.onFailure(new BundleInstallListener.FailureEvent(null,
                        new IOException(bundleName + " is not on the update server")));
            } else if (ConfigProvider.getConfig().isBundleInstallSynergyEnabled()) {
                installWithSynergy(newest, listener);
            } else {
                installBundle(newest, false, listener);
            }
        });
    }

    private void installWithSynergy(final Bundle bundle, final BundleInstallListener listener) {
        BundleInstallSynergyController.SynergyTaskStatus status = BundleInstallSynergyController.instance
                .addBundleSynergyTask(bundle, new BundleInstallSynergyController.SynergyCallback() {
                    @Override
                    public void onBundlesReady(java.util.Collection<BundleInstallSynergyController.BundleKey> bundles) {
                        listener.onSuccess(new BundleInstallListener.SuccessEvent(bundle));
                    }

                    @Override
                    public void onBundlesFailed(java.util.Collection<BundleInstallSynergyController.BundleKey> bundles,
                                                BundleInstallSynergyController.BundleFailure failure) {
                        listener.onFailure(new BundleInstallListener.FailureEvent(bundle, failure.error));
                    }
                });
        if (status == BundleInstallSynergyController.SynergyTaskStatus.WAITING) {
            handler.post(() -> {
                installMetas(bundle, false);
                install(bundle);
            });
        }
    }

    /**
     * Installs the bundle after its meta bundles (force: even those installed already) and tells the listener once
     * the bundle is installed, or how it failed.
     */
    public void installBundle(final Bundle bundle, final boolean force, final BundleInstallListener listener) {
        handler.post(() -> {
            Throwable error = installMetas(bundle, force);
            if (error == null) {
                error = install(bundle);
            }
            if (error == null) {
                listener.onSuccess(new BundleInstallListener.SuccessEvent(bundle));
            } else {
                listener.onFailure(new BundleInstallListener.FailureEvent(bundle, error));
            }
        });
    }

    private Throwable installMetas(Bundle bundle, boolean force) {
        if (bundle.meta != null) {
            for (Bundle meta : bundle.meta) {
                if (force || MRNBundleManager.sharedInstance().getBundle(meta.bundleName, meta.bundleVersion) == null) {
                    Throwable error = install(meta);
                    if (error != null) {
                        return error;
                    }
                }
            }
        }
        return null;
    }

    /** Downloads, checks and unzips one bundle (the whole zip, else the legacy one); null when it is installed. */
    private Throwable install(final Bundle bundle) {
        final BundleInstallType type = bundle.zip0zip9Url != null && bundle.hasZip0Zip9()
                ? BundleInstallType.WHOLE : BundleInstallType.LEGACY;
        final String url = bundle.getUrl(type);
        final String name = bundle.bundleName;
        final String version = bundle.bundleVersion;
        for (BundleDownloadListener listener : downloadListeners) {
            listener.onDownloadStart(name, version, url);
        }
        final Throwable[] error = new Throwable[1];
        BundleInstaller.install(CallFactoryUtils.getCallFactory(), url, bundle.getHash(type),
                BundleRepository.getInstance().getRootDir(), new BundleInstallBaseCallback() {
                    @Override
                    public void handleInstallSuccess(File bundleDir, long startTime, int downloadTime, int bytes) {
                        MRNUrlModel model = new MRNUrlModel();
                        model.code = 200;
                        model.responseTime = downloadTime;
                        model.responseBytes = bytes;
                        for (BundleDownloadListener listener : downloadListeners) {
                            listener.onDownloadSuccess(name, version, bundleDir, url, model);
                        }
                        if (bundle.md5Zip0 != null) {
                            Zip0Hasher.INSTANCE.put(name, version, bundle.md5Zip0);
                        }
                        for (BundleDownloadListener listener : downloadListeners) {
                            listener.onUnzipSuccess(name, version, bundleDir);
                        }
                        if (MRNBundleManager.sharedInstance().getBundle(name, version) == null) {
                            error[0] = new IOException(name + "_" + version + " is not a bundle");
                        }
                    }

                    @Override
                    public void handleInstallFailed(int errorType) {
                        error[0] = new BundleInstallFailError(type, errorType);
                        for (BundleDownloadListener listener : downloadListeners) {
                            if (errorType == BundleInstaller.ERROR_UNZIP) {
                                listener.onUnzipFailed("unzip failed", name, version);
                            } else {
                                MRNUrlModel model = new MRNUrlModel();
                                model.code = errorType;
                                model.errorMsg = errorType == BundleInstaller.ERROR_MD5 ? "md5 mismatch" : "download failed";
                                listener.onDownloadFailed(name, version, model.errorMsg, model);
                            }
                        }
                    }
                });
        return error[0];
    }

    private interface UpdateService {
        @POST("appupdate/mrn/checkupdate")
        Call<MRNCheckUpdateResponse> checkUpdate(@Body CheckUpdateRequest request);
    }

    @Keep
    private static class CheckUpdateRequest {
        public final String app = ConfigProvider.getInstance().getAppName();
        @SerializedName("app_version")
        public final int appVersion = ConfigProvider.getInstance().getVersionCode();
        public final String channel = ConfigProvider.getInstance().getChannel();
        public final String platform = "Android";
        @SerializedName("mrn_version")
        public final String mrnVersion = ConfigProvider.getInstance().getMrnVersion();
        public final List<BundleInfo> bundles;

        CheckUpdateRequest(List<BundleInfo> bundles) {
            this.bundles = bundles;
        }
    }
}
