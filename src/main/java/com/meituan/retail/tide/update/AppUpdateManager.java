/*
 * Runs the in-app update flow for one activity. checkUpdate asks the update service for a reply,
 * caches it in appupdate.bat and shows an update dialog. Confirming that dialog checks external
 * storage and downloads the APK while a progress dialog shows. The downloaded file's md5 is
 * compared with the released one, the APK signature is computed on an IO thread, and then the
 * system installer is launched. The activity is held weakly and checked again before each UI step,
 * so a finished or collected activity quietly ends the flow.
 */
package com.meituan.retail.tide.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meituan.grocery.tide.R;
import com.meituan.passport.UserCenter;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.meituan.retail.tide.TideApplication;
import com.meituan.retail.tide.net.UpdateApi;
import com.meituan.retail.tide.update.download.DownloadManager;
import com.meituan.retail.tide.utils.PackageUtils;
import com.meituan.retail.tide.utils.PreferenceHelper;
import com.meituan.retail.c.android.utils.DisplayUtils;
import com.meituan.retail.tide.utils.StoragePaths;
import com.meituan.retail.tide.utils.ToastUtils2;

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

public class AppUpdateManager {

    /**
     * Held weakly so the manager does not keep the activity alive. Each UI method calls get()
     * again and checks the result with isActivityUnavailable.
     */
    private WeakReference<Activity> activityRef;
    /**
     * The running download. onSuccess sets it to null before dismissing the progress dialog, so
     * that dismiss listener does not cancel a finished download.
     */
    private DownloadManager.DownloadRequest downloadTask;
    private Dialog progressDialog;
    /**
     * These four fields are set together by showProgressDialog. updateProgress uses progressView
     * as the sign that they exist.
     */
    private View progressView;
    private ProgressBar progressBar;
    private TextView percentText;
    private TextView ratioText;

    /**
     * The last accepted reply from checkUpdate. clearAppUpdate resets it when the update dialog is
     * dismissed, and showUpdateDialog reads its parameter rather than this field.
     */
    private AppUpdate appUpdate;

    public AppUpdateManager(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }


    /**
     * 获取最新的更新信息
     */
    public void checkUpdate() {
        // The id is turned into text and parsed back into a long. A parse failure is logged and
        // leaves userId at 0.
        String userIdStr = "" + UserCenter.getInstance(TideApplication.getApplication()).getUserId();
        long userId = 0;
        if (!TextUtils.isEmpty(userIdStr)) {
            try {
                userId = Long.parseLong(userIdStr);
            } catch (NumberFormatException e) {
                LogUtils2.error("error", "NumberFormatException", e);
            }
        }
        // The activity is checked before the request, so no request is sent for an unavailable
        // activity. Its version code is one of the request arguments.
        Activity activity = activityRef.get();
        if (isActivityUnavailable(activity)) {
            return;
        }
        // Results are observed on the main thread because onNext writes the cache and then builds
        // and shows a dialog.
        UpdateApi.getUpdateService()
                .checkUpdate("Android",
                        PackageUtils.getVersionCode(activity),
                        PackageUtils.getChannel(TideApplication.getApplication()),
                        "grocery_retail_clove",
                        userId,
                        -1L,
                        Build.VERSION.SDK_INT)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AppUpdate>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A failed check removes the cached reply, so a later
                        // showUpdateDialog(null) finds no old reply.
                        new File(TideApplication.getApplication().getApplicationContext().getFilesDir(), "appupdate.bat").delete();
                    }

                    @Override
                    public void onNext(AppUpdate appUpdateConfig) {
                        // A reply counts as an update only when versioninfo is present, isUpdated
                        // is true and appurl is non-empty. Any other reply deletes the cache.
                        if (appUpdateConfig == null || appUpdateConfig.versioninfo == null || !appUpdateConfig.versioninfo.isUpdated || TextUtils.isEmpty(appUpdateConfig.versioninfo.appurl)) {
                            new File(TideApplication.getApplication().getFilesDir(), "appupdate.bat").delete();
                        } else {

                            LogUtils2.info("update", appUpdateConfig.toString());
                            try {
                                // The whole reply is Java-serialized over the previous cache. A
                                // write failure is only logged, and the dialog still shows.
                                try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(TideApplication.getApplication().getFilesDir(), "appupdate.bat")))) {
                                    out.writeObject(appUpdateConfig);
                                    LogUtils2.info("update", "write AppUpdateConfig: " + appUpdateConfig);
                                }
                            } catch (IOException e) {
                                LogUtils2.error("update", "", e);
                            }
                            appUpdate = appUpdateConfig;
                            showUpdateDialog(appUpdate);
                        }
                    }
                });
    }


    /**
     * Returns true when the weak reference has been cleared, or the activity is finishing or
     * destroyed.
     */
    private boolean isActivityUnavailable(Activity activity) {
        if (activity == null) {
            return true;
        } else if (activity.isFinishing()) {
            return true;
        } else if (activity.isDestroyed()) {
            return true;
        }
        return false;
    }

    private void checkSdcardAndDownload(final AppUpdate.VersionInfo updateInfo) {
        // The APK is saved to external storage, so an unmounted card shows a toast and no download
        // starts.
        if (!StoragePaths.isExternalStorageMounted()) {
            ToastUtils2.showToast(R.string.app_tip_sdcard_not_found);
            return;
        }
        Activity activity = activityRef.get();
        if (isActivityUnavailable(activity)) {
            return;
        }
        startDownload(updateInfo);
    }

    private void startDownload(final AppUpdate.VersionInfo updateInfo) {
        downloadTask = new DownloadManager.DownloadRequest();
        downloadTask.url = updateInfo.appurl;
        // The file name is fixed, so each download goes to the same path as the previous one.
        downloadTask.path = StoragePaths.getDownloadPath("clove.apk");
        downloadTask.listener = new DownloadManager.DownloadListenerAdapter() {

            @Override
            public void onStart(DownloadManager.DownloadTask task) {
                // Progress reported before this point changes nothing, because updateProgress
                // returns while progressView is null.
                showProgressDialog();
            }

            @Override
            public void onProgress(DownloadManager.DownloadTask task, long currentSize, long totalSize) {
                updateProgress(currentSize, totalSize);
            }

            @Override
            public void onFailure(DownloadManager.DownloadTask task) {
                // downloadTask is still set here, so the dismiss listener passes this failed task
                // to cancel.
                dismissProgressDialog();
                ToastUtils2.showToast(R.string.update_app_download_failed);
            }

            @Override
            public void onSuccess(DownloadManager.DownloadTask task) {
                downloadTask = null;
                dismissProgressDialog();
                // Passes the md5 expected by the reply together with the md5 the download task
                // reports for the file.
                verifyMd5AndInstall(task.path, updateInfo.md5, task.md5);
            }
        };
        DownloadManager.getInstance().start(downloadTask);
    }

    private void updateProgress(long currentSize, long totalSize) {
        Activity activity = activityRef.get();
        if (isActivityUnavailable(activity)) {
            return;
        }
        if (progressView != null) {
            // Multiplying before dividing keeps integer precision, e.g. 5242880 of 20971520 bytes
            // gives 524288000 / 20971520 = 25. An unknown total (0 or -1) shows 0.
            int percent = totalSize > 0 ? (int) (currentSize * 100 / totalSize) : 0;
            percentText.setText(activity.getString(R.string.update_app_progress_percent, percent));
            // Sizes are shown in megabytes, e.g. 5242880 bytes / 1024 / 1024 = 5.0.
            ratioText.setText(Html.fromHtml(activity.getString(R.string.update_app_progress_ratio,
                    currentSize / 1024f / 1024f,
                    totalSize / 1024f / 1024f)));
            progressBar.setProgress(percent);
        }
    }

    private void applyDialogWidth(Window window) {
        Activity activity = activityRef.get();
        if (isActivityUnavailable(activity)) {
            return;
        }
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The dialog fills the screen width less dp2px(activity, 40). If that margin is 120 px on
        // a 1080 px screen, the dialog is 960 px wide.
        layoutParams.width = DisplayUtils.getScreenWidth(activity) - DisplayUtils.dp2px(activity, 40);
        window.setAttributes(layoutParams);
    }

    private void showProgressDialog() {
        Activity activity = activityRef.get();
        if (isActivityUnavailable(activity)) {
            return;
        }
        // The views are inflated again for each download and replace whatever the fields held
        // before.
        progressView = View.inflate(activity, R.layout.dialog_update_app_progress, null);
        progressBar = (ProgressBar) progressView.findViewById(R.id.pb_update);
        percentText = (TextView) progressView.findViewById(R.id.tv_update_app_progress_percent);
        ratioText = (TextView) progressView.findViewById(R.id.tv_update_app_progress_ratio);

        progressDialog = new Dialog(activity, R.style.SimpleDialog);
        progressDialog.setContentView(progressView);
        progressDialog.setCanceledOnTouchOutside(false);
        // Back and outside touches cannot close it, so only dismissProgressDialog takes it away.
        progressDialog.setCancelable(false);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A dismissal while a download is still referenced cancels that download.
                if (downloadTask != null) {
                    DownloadManager.getInstance().cancel(downloadTask);
                }
            }
        });
        applyDialogWidth(progressDialog.getWindow());
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        Activity activity = activityRef.get();
        if (isActivityUnavailable(activity)) {
            return;
        }
        // Dismisses the dialog only while it is showing, then drops the reference. If the activity
        // is unavailable, the method returns before this point and the field is left as it was.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    // download success
    private void verifyMd5AndInstall(final String path, final String md5, final String realMd5) {
        // the downloaded file must be the released one, when the release names its md5
        if (TextUtils.isEmpty(path) || (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(realMd5))) {
            // Fails on an empty path or an md5 mismatch. The comparison ignores case, so "AB12"
            // matches "ab12", and an empty expected md5 skips the comparison.
            ToastUtils2.showToast(R.string.update_app_download_failed);
            return;
        }
        // The signature is computed inside the Observable so the file work runs when it is
        // subscribed on the IO scheduler. The log line records how long that took in milliseconds.
        final Observable<String> provider = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                long startTime = System.currentTimeMillis();
                String md5 = PackageUtils.getApkSignature(new File(path));
                subscriber.onNext(md5);
                Log.e("update", "getSignatureMD5" + String.valueOf(System.currentTimeMillis() - startTime));
                subscriber.onCompleted();
            }
        });

        // Work runs on the IO scheduler and results come back on the main thread, because
        // installApk starts an activity.
        provider.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils2.showToast(R.string.update_app_download_failed);
                    }

                    @Override
                    public void onNext(String signature) {
                        // only the expected signing certificate is accepted
                        if ("638c81261479c2104ede3f2518e91725".equalsIgnoreCase(signature)) {
                            installApk(path);
                        } else {
                            ToastUtils2.showToast(R.string.update_app_download_failed);
                        }
                    }
                });
    }


    private void installApk(String path) {
        Activity activity = activityRef.get();
        if (isActivityUnavailable(activity)) {
            return;
        }
        File file = null;
        if (!TextUtils.isEmpty(path)) {
            file = new File(path);
        }
        // A missing or empty path shows the file-not-found toast rather than launching the
        // installer.
        if (file != null && file.exists()) {
            try {
                Intent installIntent = new Intent();
                if (Build.VERSION.SDK_INT >= 24) {
                    Uri apkURI = FileProvider.getUriForFile(activity,
                            "com.meituan.grocery.tide.fileprovider",
                            file);
                    installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                    installIntent.setAction(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(apkURI, "application/vnd.android.package-archive");
                } else {
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    installIntent.setAction(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(Uri.fromFile(file),
                            "application/vnd.android.package-archive");
                }
                activity.startActivity(installIntent);
                // Runs only when startActivity did not throw, and sets that stored value to 0.
                PreferenceHelper.getDefault().putLong("key_last_show_update_in_home_page", 0L);
            } catch (Exception e) {
                // Catches every exception, such as no activity able to handle the intent or a path
                // the FileProvider does not cover, and shows the install-failed toast.
                onInstallError(e);
            }
        } else {
            ToastUtils2.showToast(R.string.update_app_install_file_not_found);
        }
    }

    private void onInstallError(Throwable error) {
        ToastUtils2.showToast(R.string.update_app_install_failed);
    }

    /**
     * A null argument falls back to the reply cached by checkUpdate. The parameter shadows the
     * field. Returns true only when a dialog is shown.
     */
    public boolean showUpdateDialog(AppUpdate appUpdate) {
        // With no argument, the cached reply is read. A missing or unreadable file is logged and
        // leaves appUpdate null, so the method returns false.
        if (appUpdate == null) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(TideApplication.getApplication().getFilesDir(), "appupdate.bat")))) {
                appUpdate = (AppUpdate) in.readObject();
                LogUtils2.info("update", "read AppUpdateConfig:" + appUpdate);
            } catch (IOException e) {
                LogUtils2.error("update", "", e);
            } catch (ClassNotFoundException e) {
                LogUtils2.error("update", "", e);
            }
        }

        // The activity is checked only after the cache read, so that read happens even when no
        // dialog can be shown.
        Activity activity = activityRef.get();
        if (isActivityUnavailable(activity)) {
            return false;
        }

        if (appUpdate == null) {
            return false;
        }

        View dialogView = View.inflate(activity, R.layout.dialog_update_app, null);
        TextView latestVersion = (TextView) dialogView.findViewById(R.id.tv_latest_app_version);
        TextView changeLog = (TextView) dialogView.findViewById(R.id.tv_change_log);
        changeLog.setMovementMethod(ScrollingMovementMethod.getInstance());
        final Button cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
        final Button updateButton = (Button) dialogView.findViewById(R.id.btn_update);

        final AppUpdate.VersionInfo updateInfo = appUpdate.versioninfo;
        // Any nonzero value forces the update, e.g. 1 or 2 is forced and 0 is optional.
        final boolean forceUpdate = updateInfo.forceupdate != 0;

        String versionName = updateInfo.versionname;
        latestVersion.setText(activity.getString(R.string.update_app_subtitle, versionName));
        changeLog.setText(updateInfo.changeLog);

        final Dialog dialog = new Dialog(activity, R.style.SimpleDialog);
        dialog.setContentView(dialogView);
        // A forced dialog ignores Back, and outside touches never close either kind.
        dialog.setCancelable(!forceUpdate);
        dialog.setCanceledOnTouchOutside(false);
        // Each dismissal clears the field but leaves the cache file in place, so a later call with
        // null can show the dialog again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                clearAppUpdate();
            }
        });

        applyDialogWidth(dialog.getWindow());

        // Only optional updates make the cancel button visible, give it a handler and change the
        // update button's background.
        if (!forceUpdate) {
            updateButton.setBackgroundResource(R.drawable.bg_common_right_bottom_corner_white_btn);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        updateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing first also triggers clearAppUpdate. updateInfo is a captured final
                // local, so the download still gets its details.
                dialog.dismiss();
                checkSdcardAndDownload(updateInfo);
            }
        });

        dialog.show();

        return true;
    }

    public void clearAppUpdate() {
        // Only the in-memory reply is cleared. appupdate.bat is deleted only by checkUpdate's
        // failure and no-update paths.
        appUpdate = null;
    }

}
