/*
 * Asks the update service whether a newer app build exists. Depending on cacheOnly, it either
 * serializes the answer to a cache file or queues itself in PopupManager, so the prompt appears
 * once no popup is ahead of it. When PopupManager calls show(), the checker tests the version, a
 * three-day throttle and the activity before showing the prompt; every path that shows nothing,
 * and every dismissal, calls dismissTask so the queue moves on. Confirming starts a download with
 * a progress dialog. On success the APK's signature MD5 is computed off the main thread, and if it
 * matches the running app's, the system installer is started and the activity finished.
 * downloadTask is shared with ProgressDismissListener, which cancels an unfinished download when
 * the progress dialog closes.
 */
package com.meituan.retail.c.android.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.client.android.app.RetailPreferences;
import com.meituan.retail.client.android.app.SecurePreferences;
import com.meituan.retail.c.android.controls.R;
import com.meituan.retail.core.android.dyres.DrawableCallback;
import com.meituan.retail.core.android.dyres.DynamicResources;
import com.meituan.retail.c.android.model.update.AppUpdate;
import com.meituan.retail.core.android.network.Networks;
import com.meituan.retail.sdk.android.report.ReportContext;
import com.meituan.retail.sdk.android.report.ReportUtils;
import com.meituan.retail.android.skin.SkinUtils;
import com.meituan.retail.c.android.ui.popup.PopupManager;
import com.meituan.retail.c.android.ui.popup.PopupTask;
import com.meituan.retail.app.android.update.download.DownloadManager;
import com.meituan.retail.c.android.update.net.IUpdateService;
import com.meituan.retail.c.android.utils.BitmapFileUtils;
import com.meituan.retail.c.android.utils.DisplayUtils;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.meituan.retail.c.android.utils.ScreenUtil;
import com.meituan.retail.c.android.widget.ToastUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdateChecker implements PopupTask {

    /**
     * Held weakly, so every UI step re-reads it and returns early when it is null, finishing or
     * destroyed.
     */
    private WeakReference<Activity> activityRef;
    /**
     * The progress dialog and its views are built in showProgressDialog when the download starts.
     * Before that, progressView is null and updateProgress ignores callbacks.
     */
    private Dialog progressDialog;
    private View progressView;
    private ProgressBar progressBar;
    private TextView percentText;
    private TextView ratioText;
    /**
     * True means the result is only serialized to the cache file and reports are skipped. False
     * means this checker queues itself in PopupManager to show the prompt.
     */
    private boolean cacheOnly;
    /**
     * Set by a successful check and cleared by dismissTask, so a show() after dismissal only
     * dismisses again.
     */
    private AppUpdate appUpdate;

    /**
     * Package-private so ProgressDismissListener can cancel it. It is set in startDownload and
     * cleared in onSuccess.
     */
    DownloadManager.DownloadRequest downloadTask;

    /**
     * Orders this checker inside PopupManager's queue by priority subtraction.
     */
    @Override
    public int compareTo(@NonNull PopupTask o) {
        return comparePriority(o);
    }

    public UpdateChecker(Activity activity, boolean cacheOnly) {
        this.cacheOnly = cacheOnly;
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Receives the update that was queued or cached, or null when there is none or saving failed.
     */
    public interface UpdateCallback {
        void onResult(AppUpdate update);
    }

    /**
     * Asynchronous: the response arrives on the main thread, where the answer is either cached or
     * queued for display.
     */
    public void checkUpdate(final UpdateCallback callback) {
        // Stays 0 when no user id is present or it does not parse as a long.
        long userId = 0;
        String idStr = RetailAccountManager.getInstance().getUserIdAsString();
        if (!TextUtils.isEmpty(idStr)) {
            try {
                userId = Long.parseLong(idStr);
            } catch (NumberFormatException e) {
                LogUtils2.logError("throwable", "NumberFormatException", e);
            }
        }

        final Activity activity = activityRef.get();
        // Checked before the request because the activity supplies the version code. No callback
        // is made in this case.
        if (isActivityGone(activity)) {
            return;
        }

        Networks.getPlainService(IUpdateService.class)
                .checkUpdate("Android", ScreenUtil.getVersionCode(activity), ScreenUtil.getVersionName(), AppDelegate.getEnvironment().getChannel(),
                        userId, -1L, Build.VERSION.SDK_INT, getCacheMode())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AppUpdate>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A failed check also deletes any earlier cached answer, so a later
                        // showUpdateDialog(null) finds nothing.
                        deleteCache();
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onNext(AppUpdate update) {
                        // Any of these means there is no usable update: no version info, the
                        // server reports no update, or there is no download URL.
                        if (update == null || update.versioninfo == null || !update.versioninfo.isUpdated || TextUtils.isEmpty(update.versioninfo.appurl)) {
                            deleteCache();
                            if (callback != null) {
                                callback.onResult(null);
                            }
                            return;
                        }

                        LogUtils2.logFormat("update", update.toString());
                        appUpdate = update;
                        // Stays true on the queuing path; only saving to the cache can turn it
                        // false.
                        boolean result = true;
                        if (cacheOnly) {
                            result = saveUpdate(update);
                        } else {
                            // PopupManager calls show() at once if its queue is empty; otherwise
                            // it waits until the popups ahead are removed.
                            PopupManager.getInstance().enqueue(UpdateChecker.this);
                        }

                        if (callback != null) {
                            callback.onResult(result ? update : null);
                        }

                    }
                });

    }

    /**
     * Uses the same file name as saveUpdate and showUpdateDialog, so all three act on one cache
     * entry.
     */
    private void deleteCache() {
        File file = SecurePreferences.getInstance().getFile("appupdate.bat");
        if (file.exists()) {
            file.delete();
        }
    }

    private boolean saveUpdate(AppUpdate update) {
        File file = SecurePreferences.getInstance().getFile("appupdate.bat");
        File dir = file.getParentFile();
        // mkdirs runs only when the parent directory is missing. False from both checks means the
        // file cannot be written.
        boolean dirExists = dir.exists() || dir.mkdirs();

        if (!dirExists) {
            return false;
        }

        // Java serialization of the whole AppUpdate. Try-with-resources closes the stream, and any
        // IOException falls through to return false.
        try (ObjectOutputStream bos = new ObjectOutputStream(new FileOutputStream(file))) {
            bos.writeObject(update);
            LogUtils2.logFormat("update", "write AppUpdate: " + update);
            return true;
        } catch (IOException e) {
            LogUtils2.logError("update", "", e);
        }

        return false;
    }

    /**
     * A null argument means the answer cached by saveUpdate is read instead. Returns true only
     * when the prompt was actually shown; show() treats false as nothing to show.
     */
    public boolean showUpdateDialog(AppUpdate update) {
        if (update == null) {
            File file = SecurePreferences.getInstance().getFile("appupdate.bat");
            if (file.exists()) {
                try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file))) {
                    update = (AppUpdate) ois.readObject();
                    LogUtils2.logFormat("update", "read AppUpdate:" + update);
                } catch (IOException | ClassNotFoundException e) {
                    // A missing or unreadable cache leaves update null, and the method returns
                    // false below.
                    LogUtils2.logError("update", "", e);
                }
            }
        }

        final Activity activity = activityRef.get();
        if (isActivityGone(activity)) {
            return false;
        }

        if (update == null) {
            return false;
        }

        final View view = View.inflate(activity, R.layout.maicai_controls_dialog_update_app, null);

        TextView tvLatestAppVersion = (TextView) view.findViewById(R.id.tv_latest_app_version);
        final ImageView headerView = (ImageView) view.findViewById(R.id.iv_update_dialog_header);
        // The header image loads asynchronously, and the callback uses the first drawable it
        // receives.
        DynamicResources.loadDrawable(SkinUtils.getColor(R.drawable.maicai_controls_skin_dyres_ic_update_dialog_header), new DrawableCallback() {
            @Override
            public void onLoaded(Drawable... drawables) {
                headerView.setImageDrawable(drawables[0]);
            }
        });
        TextView changeLogText = (TextView) view.findViewById(R.id.tv_change_log);
        changeLogText.setMovementMethod(ScrollingMovementMethod.getInstance());
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btnUpdate = (Button) view.findViewById(R.id.btn_update);
        btnUpdate.getPaint().setFakeBoldText(true);
        View bottomLine = view.findViewById(R.id.divider_btn_view);

        final AppUpdate.VersionInfo versionInfo = update.versioninfo;

        // Any non-zero forceupdate means the update is forced: back cannot cancel the dialog and
        // no cancel button is made visible.
        boolean isForceUpdate = versionInfo.forceupdate != 0;
        tvLatestAppVersion.setText(activity.getString(R.string.maicai_controls_update_app_subtitle, versionInfo.versionname));
        changeLogText.setText(versionInfo.changeLog);

        final Dialog dialog = new Dialog(activity, R.style.maicai_controls_SimpleDialog);
        dialog.setContentView(view);
        dialog.setCancelable(!isForceUpdate);
        // Touching outside never closes the dialog, even for optional updates.
        dialog.setCanceledOnTouchOutside(false);
        // Every dismissal, whether by a button or by back, frees this checker's slot in
        // PopupManager.
        dialog.setOnDismissListener(UpdateDismissListener.create(this));
        adjustDialogWidth(dialog.getWindow());
        adjustHeaderHeight(headerView);

        // The cancel button and divider are made visible here, and only for optional updates.
        if (!isForceUpdate) {
            bottomLine.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setOnClickListener(UpdateCancelListener.create(dialog));
        }

        btnUpdate.setOnClickListener(UpdateConfirmListener.create(this, dialog, versionInfo));
        dialog.show();

        reportDialogAction(true);
        return true;
    }

    /**
     * Sent to the update service as a mode flag: 1 for cacheOnly, else 0.
     */
    private int getCacheMode() {
        return cacheOnly ? 1 : 0;
    }

    /**
     * 对更新弹框进行打点
     *
     * @param canView true 展示打点； false 点击打点
     */
    void reportDialogAction(boolean canView) {
        // Reports are skipped whenever cacheOnly is set, including prompts shown from the cached
        // answer.
        if (cacheOnly) {
            return;
        }

        String pageCid = ReportContext.getInstance().getCid();
        String valCid = "c_ey7o4dd";
        if (canView) {
            ReportUtils.report(pageCid, valCid, "b_chaoshi_7orbm3k5_mv");
        } else {
            ReportUtils.reportWithCommon(pageCid, valCid, "b_chaoshi_plrex06z_mc");
        }
    }

    /**
     * The activity is only weakly held, so every UI step calls this first.
     */
    private boolean isActivityGone(Activity activity) {
        if (activity == null) {
            return true;
        }

        if (activity.isFinishing()) {
            return true;
        }

        if (activity.isDestroyed()) {
            return true;
        }

        return false;
    }

    /**
     * Called from the confirm button. Without external storage only a toast is shown and nothing
     * downloads.
     */
    void downloadIfStorageReady(AppUpdate.VersionInfo versionInfo) {
        if (!BitmapFileUtils.isSdCardAvailable()) {
            ToastUtils2.showToast(R.string.maicai_controls_update_app_tip_sdcard_not_found);
            return;
        }

        if (isActivityGone(activityRef.get())) {
            return;
        }

        startDownload(versionInfo);
    }

    private void startDownload(final AppUpdate.VersionInfo versionInfo) {
        // Kept in the field so the progress dialog's dismiss listener can cancel it.
        downloadTask = new DownloadManager.DownloadRequest();
        downloadTask.key = versionInfo.appurl;
        downloadTask.md5 = BitmapFileUtils.getFilePath("storeapp.apk");
        downloadTask.listener = new DownloadManager.DownloadListenerAdapter() {
            // The download callbacks drive the progress dialog: it opens on start, tracks
            // progress, and closes on failure or success.
            @Override
            public void onStart(DownloadManager.DownloadTask task) {
                showProgressDialog();
            }

            @Override
            public void onProgress(DownloadManager.DownloadTask task, long progress, long total) {
                updateProgress(progress, total);
            }

            @Override
            public void onFail(DownloadManager.DownloadTask task) {
                // downloadTask stays set here, so the dismiss listener also calls cancelDownload
                // for this request.
                dismissProgressDialog();
                ToastUtils2.showToast(R.string.maicai_controls_update_app_download_failed);
            }

            @Override
            public void onSuccess(DownloadManager.DownloadTask task) {
                // Cleared before dismissing so that ProgressDismissListener leaves the finished
                // download alone.
                downloadTask = null;
                dismissProgressDialog();
                // The APK is checked before any install is attempted.
                verifySignature(task.path, versionInfo.md5, task.md5);
            }
        };
        DownloadManager.getInstance().startDownload(downloadTask);
    }

    private void updateProgress(long progress, long total) {
        Activity activity = activityRef.get();
        if (isActivityGone(activity)) {
            return;
        }

        if (progressView != null) {
            // Integer percent of bytes received. For example, 5,242,880 of 20,971,520 bytes gives
            // 25, and the ratio text gets 5.0 and 20.0 (bytes / 1024 / 1024).
            int percent = (int) (progress * 100 / total);
            percentText.setText(activity.getString(R.string.maicai_controls_update_app_progress_percent, percent));
            ratioText.setText(Html.fromHtml(activity.getString(R.string.maicai_controls_update_app_progress_ratio, progress / 1024.0f / 1024.0f, total / 1024.0f / 1024.0f)));
            progressBar.setProgress(percent);
        }
    }

    /**
     * Sets the dialog to the screen width minus 40dp. For example, 1080px minus 120px at density 3
     * gives 960px.
     */
    private void adjustDialogWidth(Window window) {
        Activity activity = activityRef.get();
        if (isActivityGone(activity)) {
            return;
        }

        if (window == null) {
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DisplayUtils.getScreenWidth(activity) - DisplayUtils.dp2px(activity, 40.0F);
        window.setAttributes(params);
    }

    private void adjustHeaderHeight(ImageView headerView) {
        Activity activity = activityRef.get();
        if (isActivityGone(activity)) {
            return;
        }

        // The cast requires the header to sit in a LinearLayout. The height starts from the same
        // width as adjustDialogWidth, so a 960px width gives 512px.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        // 头图高宽比 8 : 15
        params.height = (int) ((DisplayUtils.getScreenWidth(activity) - DisplayUtils.dp2px(activity, 40.0F)) * 0.53333336F);

        headerView.setLayoutParams(params);
    }

    private void showProgressDialog() {
        Activity activity = activityRef.get();
        if (isActivityGone(activity)) {
            return;
        }

        // A new dialog and new views are built on each download start, replacing the fields that
        // updateProgress uses.
        progressView = View.inflate(activity, R.layout.maicai_controls_dialog_update_app_progress, null);
        progressBar = (ProgressBar) progressView.findViewById(R.id.pb_update);
        percentText = (TextView) progressView.findViewById(R.id.tv_update_app_progress_percent);
        ratioText = (TextView) progressView.findViewById(R.id.tv_update_app_progress_ratio);
        progressDialog = new Dialog(activity, R.style.maicai_controls_SimpleDialog);
        progressDialog.setContentView(progressView);
        progressDialog.setCanceledOnTouchOutside(false);
        // The user cannot close it; in this class only dismissProgressDialog closes it.
        progressDialog.setCancelable(false);
        progressDialog.setOnDismissListener(ProgressDismissListener.create(this));
        adjustDialogWidth(progressDialog.getWindow());
        progressDialog.show();
    }

    /**
     * Does nothing when the activity is gone, leaving the dialog field unchanged.
     */
    private void dismissProgressDialog() {
        if (isActivityGone(activityRef.get())) {
            return;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Cleared so that a second call finds nothing to dismiss.
            progressDialog = null;
        }
    }

    /**
     * Runs ScreenUtil.getApkSignatureMd5 on the downloaded file on an IO thread. The result is
     * compared on the main thread, ignoring case, with the environment's signature MD5, and only a
     * match installs.
     */
    private void verifySignature(final String path, final String versionMd5, final String taskMd5) {
        // No path from the downloader counts as a failed download.
        if (TextUtils.isEmpty(path)) {
            ToastUtils2.showToast(R.string.maicai_controls_update_app_download_failed);
            return;
        }

        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                long start = System.currentTimeMillis();
                subscriber.onNext(ScreenUtil.getApkSignatureMd5(new File(path)));
                // Logs how long the hash took, in milliseconds.
                Log.e("update", "getSignatureMD5" + (System.currentTimeMillis() - start));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // An exception thrown while hashing arrives here and shows the same failure toast
                // as a mismatch.
                ToastUtils2.showToast(R.string.maicai_controls_update_app_download_failed);
            }

            @Override
            public void onNext(String signature) {
                if (AppDelegate.getEnvironment().getSignatureMd5().equalsIgnoreCase(signature)) {
                    installApk(path);
                } else {
                    ToastUtils2.showToast(R.string.maicai_controls_update_app_download_failed);
                }
            }
        });

    }

    /**
     * Hands the APK to the system installer, then finishes the current activity.
     */
    private void installApk(String path) {
        Activity activity = activityRef.get();
        if (isActivityGone(activity)) {
            return;
        }

        File file = null;
        if (!TextUtils.isEmpty(path)) {
            file = new File(path);
        }

        if (file != null && file.exists()) {
            try {
                Intent intent = new Intent();
                if (Build.VERSION.SDK_INT >= 24) {
                    Uri contentUri = FileProvider.getUriForFile(activity, AppDelegate.getEnvironment().getFileProviderAuthority(), file);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                }

                activity.startActivity(intent);
                activity.finish();

                // Resetting the last-show time to 0 lets the prompt pass the three-day throttle
                // again at once.
                RetailPreferences.getDefault().putLongLegacy("key_last_show_update_in_home_page", 0L);
            } catch (Exception e) {
                // Failures in building the URI or starting the installer end here with a toast.
                onInstallError(e);
            }
        } else {
            ToastUtils2.showToast(R.string.maicai_controls_update_app_install_file_not_found);
        }
    }

    private void onInstallError(Throwable error) {
        ToastUtils2.showToast(R.string.maicai_controls_update_app_install_failed);
    }

    //****************************for PopupTask**************************************

    @Override
    public void show() {
        // Called by PopupManager when this checker becomes the head of its queue. Each path that
        // shows nothing calls dismissTask, which removes the checker and lets the next popup show.
        // The show time is recorded only when the dialog actually appeared.
        LogUtils2.log("popup_manager", this + " popup");
        if (appUpdate == null) {
            dismissTask();
            return;
        }

        if (!shouldShowOnHomePage()) {
            dismissTask();
            LogUtils2.log("popup_manager", "not need show for homepage");
            return;
        }

        if (!showUpdateDialog(appUpdate)) {
            dismissTask();
            return;
        }

        recordShowTime();
    }

    /**
     * Called from show() and UpdateDismissListener. It also clears appUpdate, so the checker will
     * not show again without a new check.
     */
    public void dismissTask() {
        LogUtils2.log("popup_manager", this + " onDismiss");
        PopupManager.getInstance().remove(this);
        appUpdate = null;
    }

    @Override
    public int getPriority() {
        // Fixed at 0, so the checker's place in the queue depends on the other tasks' priorities.
        return 0;
    }

    public int comparePriority(@NonNull PopupTask another) {
        // A negative result puts this task ahead. For example, this 0 against another task's 3
        // gives -3, so the checker is shown first.
        return this.getPriority() - another.getPriority();
    }

    /**
     * Order matters: the version check comes first, forced updates then skip both the URL check
     * and the throttle, and only optional updates are throttled.
     */
    private boolean shouldShowOnHomePage() {
        if (appUpdate == null) {
            return false;
        }

        AppUpdate.VersionInfo info = appUpdate.versioninfo;

        if (info == null) {
            return false;
        }

        if (activityRef == null) {
            return false;
        }

        if (isActivityGone(activityRef.get())) {
            return false;
        }

        // The server's build number must be greater than the installed versionCode; for example,
        // 120 against an installed 120 means no prompt.
        if (info.currentVersion <= ScreenUtil.getVersionCode(activityRef.get())) {
            return false;
        }

        if (info.forceupdate != 0) {
            return true;
        }

        if (TextUtils.isEmpty(info.appurl)) {
            return false;
        }

        long lastShowTime = RetailPreferences.getDefault().getLong("key_last_show_update_in_home_page", 0L);
        LogUtils2.log("popup_manager", "last show time is " + lastShowTime);

        // Three days is 259,200,000 ms. A prompt last shown two days ago (172,800,000 ms) stays
        // hidden, and a stored 0 always passes.
        return System.currentTimeMillis() - lastShowTime > 3 * 24 * 60 * 60 * 1000L;
    }

    private void recordShowTime() {
        // Starts the three-day wait that shouldShowOnHomePage checks.
        RetailPreferences.getDefault().putLongLegacy("key_last_show_update_in_home_page", System.currentTimeMillis());
    }

    @Override
    public String toString() {
        // Includes the identity hash so that PopupManager's log lines can tell checkers apart.
        return "UpdateChecker " + hashCode() + ", priority:" + getPriority();
    }
}
