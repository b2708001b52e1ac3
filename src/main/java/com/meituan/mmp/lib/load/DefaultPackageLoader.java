/*
 * Loads the sub-package behind a page path on demand, optionally behind a cancelable loading
 * dialog, and reports the outcome to a LoadListener. loadPackage asks
 * PackageUpdater.checkAndUpdate for the package. In onPackagesReady the first listed package goes
 * to the engine, and its result is relayed on the main thread. An empty list, an engine failure or
 * onUpdateFailed each end in showLoadFailed. The activity is held weakly and checked again at each
 * asynchronous step, so a gone or finishing activity stops the flow.
 */
package com.meituan.mmp.lib.load;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.meituan.mmp.lib.HeraActivity;
import com.meituan.mmp.lib.config.AppConfig;
import com.meituan.mmp.lib.engine.AppEngine;
import com.meituan.mmp.lib.engine.PackageUpdateCallback;
import com.meituan.mmp.lib.executor.ExecutorTask;
import com.meituan.mmp.lib.executor.TaskExecutor;
import com.meituan.mmp.lib.hera.HeraResources;
import com.meituan.mmp.lib.trace.LoadTracer;
import com.meituan.mmp.lib.update.MMPAppProp;
import com.meituan.mmp.lib.update.MMPPackageInfo;
import com.meituan.mmp.lib.update.PackageUpdater;
import com.meituan.mmp.lib.update.UpdateCallback;
import com.meituan.mmp.lib.utils.CollectionUtils;
import com.meituan.mmp.lib.widget.LoadingDialog;

import java.lang.ref.WeakReference;
import java.util.List;

public class DefaultPackageLoader implements PackageLoader {

    private AppEngine engine;
    private AppConfig appConfig;
    /**
     * A WeakReference does not keep the activity alive while update callbacks are pending, so
     * every use must handle a null result.
     */
    private WeakReference<HeraActivity> activityRef;
    /**
     * Written on the calling thread and read inside callbacks that may run on other threads, hence
     * volatile.
     */
    private volatile boolean downloading = true;

    public DefaultPackageLoader(AppConfig appConfig, AppEngine engine, HeraActivity context) {
        this.appConfig = appConfig;
        this.engine = engine;
        this.activityRef = new WeakReference<>(context);
    }

    @Override
    public boolean isLoaded(String path) {
        // 当前activity 已销毁或正在结束时，认为未加载
        HeraActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        if (appConfig == null || appConfig.getAppProp() == null) {
            return false;
        }
        MMPPackageInfo pkgInfo = appConfig.getAppProp().getSubPackageByPath(activity, path);
        // A path that maps to no sub-package counts as loaded, so callers start no load for it.
        if (pkgInfo == null) {
            return true;
        }
        // Defers to the engine's own loader for whether this sub-package is already in place.
        return engine.getPackageLoader().isPackageLoaded(pkgInfo);
    }

    @Override
    public void loadPackage(String packagePath, boolean block, final LoadListener listener) {
        // 当前activity 已销毁或正在结束时，不进行加载
        HeraActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final LoadingDialog dialog;
        // Only blocking loads get a dialog. Otherwise dialog stays null, and every later dismiss
        // checks for that.
        if (block) {
            dialog = new LoadingDialog(activity);
        } else {
            dialog = null;
        }

        if (block) {
            // Cancelling only tells the listener. The update check and the engine load keep going
            // and may still report onResult or onFailed afterwards.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
            dialog.setMessage(activity.getString(HeraResources.string.mmp_load_package));
            dialog.show();
        }
        // Reset before the call, so a callback that fires before checkAndUpdate returns reads
        // true; once it returns, the flag holds its result.
        downloading = true;
        final LoadTracer tracer = new LoadTracer(activity, appConfig.getTraceConfig());
        downloading = PackageUpdater.checkAndUpdate(activity, appConfig.getAppProp(), packagePath, new UpdateCallback() {
            @Override
            public void onPackagesReady(MMPAppProp appProp, List<MMPPackageInfo> moduleUpdateList) {
                // checkAndUpdate结束之后，当前activity已销毁或正在结束时，不进行后续操作
                final HeraActivity currentActivity = activityRef.get();
                if (currentActivity == null || currentActivity.isFinishing()) {
                    return;
                }

                boolean needReadWebContext = true;
                // Only the first entry is used. An empty list or a null first entry sends the flow
                // to the failure path.
                if(!CollectionUtils.isEmpty(moduleUpdateList) && moduleUpdateList.get(0) != null) {
                    needReadWebContext = false;
                }
                // The download duration is marked only when checkAndUpdate returned false.
                if(!downloading) {
                    tracer.mark("mmp.page.load.duration.download.package");
                }

                if(needReadWebContext) {
                    showLoadFailed(currentActivity, listener, dialog);
                } else {

                    MMPPackageInfo packageInfo = moduleUpdateList.get(0);
                    engine.loadPackage(packageInfo, new PackageUpdateCallback() {
                        @Override
                        public void onPackageChecked(final MMPPackageInfo packageInfo, final boolean unzipSuccess) {
                            // Because this is an ExecutorTask, TaskExecutor.execute posts it to
                            // the main handler, so the listener and the dialog dismiss run on the
                            // main thread.
                            TaskExecutor.execute(new ExecutorTask() {
                                @Override
                                public void run() {
                                    // 包加载结束之后，当前activity已销毁或正在结束时，不进行后续操作
                                    HeraActivity activity = activityRef.get();
                                    if (activity == null || activity.isFinishing()) {
                                        return;
                                    }
                                    if (listener != null) {
                                        // The downloading flag becomes the listener's first
                                        // argument.
                                        listener.onResult(downloading, unzipSuccess, packageInfo);
                                    }
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onPackageFailed(MMPPackageInfo packageInfo, Exception e) {
                            // Uses the activity captured in onPackagesReady without checking again
                            // whether it is finishing.
                            showLoadFailed(currentActivity, listener, dialog);
                        }
                    });
                }
            }

            // Progress notices are ignored; only the final ready or failed callbacks drive the
            // listener.
            @Override
            public void onUpdateStart(MMPAppProp appProp) {

            }

            @Override
            public void onPackageReady(MMPAppProp appProp, MMPPackageInfo moduleUpdateInfo) {

            }

            @Override
            public void onUpdateFailed(MMPAppProp appProp, String errorMessage, Exception e) {
                // checkAndUpdate结束之后，当前activity已销毁或正在结束时，不进行后续操作
                final HeraActivity currentActivity = activityRef.get();
                if (currentActivity == null || currentActivity.isFinishing()) {
                    return;
                }
                showLoadFailed(currentActivity, listener, dialog);

            }
        });
    }

    /**
     * Runs on the UI thread. It reports onFailed, closes the dialog, shows the activity's full
     * failure view only while no route has rendered yet, and always shows a short toast.
     */
    private void showLoadFailed(final HeraActivity activity, final LoadListener listener, final LoadingDialog dialog) {
        // The toast uses the application context, taken before the hop to the UI thread.
        final Context context = activity.getApplicationContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailed();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (!activity.isRouteRendered()) {
                    activity.showLoadFailed();
                }
                Toast.makeText(context, "加载模块失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
