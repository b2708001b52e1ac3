/*
 * Downloads the URL held in the task key to a local file on an RxJava io worker and reports start,
 * progress, success, failure and cancellation to the task's listener. onStart and onCancel run
 * synchronously on the calling thread. Progress, fail and success are posted to the main handler
 * and dropped if cancel has cleared the listener by the time they run. Cancellation is shared
 * through the cancelled flag, which the read loop checks before every read, and the worker posts
 * its own release to DownloadManager when the transfer ends.
 */
package com.meituan.retail.app.android.update.download;

import android.text.TextUtils;

import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.app.android.update.download.DownloadManager.DownloadRequest;
import com.meituan.retail.app.android.update.download.DownloadManager.DownloadTask;
import com.meituan.retail.c.android.utils.BitmapFileUtils;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.meituan.retail.tide.utils.Md5Utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Subscription;

public class DownloadWorker {

    DownloadTask task;

    private Subscription subscription;

    /**
     * Set on the cancelling thread and read on the io thread, hence atomic.
     */
    AtomicBoolean cancelled = new AtomicBoolean(false);

    public DownloadWorker(DownloadRequest request) {
        task = new DownloadTask();
        task.key = request.key;
        // The task path starts from the request's md5 field; when that is empty, start fills it on
        // the io thread from BitmapFileUtils.getFilePath(key).
        task.path = request.md5;
        task.listener = request.listener;
    }

    public void cancel() {
        // onCancel is delivered while the listener is still set. Callbacks posted earlier re-check
        // the listener when they run and are dropped once it is null.
        notifyCancel();
        cancelled.set(true);

        //assign null
        task.listener = null;
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    public void start() {
        // onStart runs on the caller's thread before the io task is even scheduled.
        notifyStart();
        subscription = rx.schedulers.Schedulers.io().createWorker().schedule(() -> {
            if (TextUtils.isEmpty(task.path)) {
                task.path = BitmapFileUtils.getFilePath(task.key);
            }
            int total = -1;
            int downloaded = 0;
            boolean finished = false;

            URL url = null;
            HttpURLConnection connection = null;
            InputStream in = null;
            OutputStream out = null;
            try {
                url = new URL(task.key);
                connection = openConnection(url);

                connection.connect();

                int code = connection.getResponseCode();
                // Any status other than 200, including other 2xx codes, fails at once. The return
                // skips the success check below, but the finally block still posts release.
                if (code != 200) {
                    notifyFail();
                    return;
                }

                File file = new File(task.path);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                if (file.exists()) {
                    file.delete();
                }

                in = connection.getInputStream();
                out = new FileOutputStream(task.path);

                // getContentLength is -1 when the server sends no length; that value drives both
                // the buffer size and the success check.
                total = connection.getContentLength();

                int bufferSize = calcBufferSize(total);
                byte[] buffer = new byte[bufferSize];
                int readBytes;

                // read returns -1 at end of stream, which ends the loop. A cancel during a read
                // takes effect after that chunk is written.
                while (!cancelled.get() && (readBytes = in.read(buffer)) > 0) {
                    out.write(buffer, 0, readBytes);
                    downloaded += readBytes;

                    notifyProgress(downloaded, total);
                }
                out.flush();
                // True only when the loop ended at end of stream rather than on cancellation.
                finished = !cancelled.get();
            } catch (Exception e) {
                // An exception leaves finished false, so the check below reports failure unless
                // the byte count already equals total.
                LogUtils2.error("throwable", "start exception", e);
            } finally {
                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                    }
                }
                closeQuietly(in);
                closeQuietly(out);
                // a finished worker leaves the manager, on the thread that starts and cancels
                AppDelegate.getMainHandler().post(() -> DownloadManager.getInstance().release(task.key, this));
            }

            // Worked cases: length 1000 with 1000 bytes read succeeds; a cancel at 400 of 1000
            // fails, though with the listener cleared nothing is delivered; an unknown length of
            // -1 succeeds only when the loop reached end of stream; a zero-length body succeeds
            // because 0 equals 0.
            if (downloaded == total || (total < 0 && finished)) {
                notifySuccess();
            } else {
                notifyFail();
            }
        });
    }

    private void closeQuietly(Closeable io) {
        if (io != null) {
            try {
                io.close();
            } catch (Exception e) {
                LogUtils2.error("throwable", "close exception", e);
            }
        }
    }

    private void notifyStart() {
        if (task == null || task.listener == null) {
            return;
        }
        task.listener.onStart(task);
    }

    private void notifyCancel() {
        if (task == null || task.listener == null) {
            return;
        }
        task.listener.onCancel(task);
    }

    final void notifyProgress(final long finished, final long total) {
        if (task == null || task.listener == null) {
            return;
        }
        // Re-checked on the main thread because cancel may clear the listener between posting and
        // running.
        AppDelegate.getMainHandler().post(() -> {
            //check again
            if (task.listener == null) {
                return;
            }
            task.listener.onProgress(task, finished, total);
        });
    }

    final void notifyFail() {
        if (task == null || task.listener == null) {
            return;
        }
        AppDelegate.getMainHandler().post(() -> {
            //check again
            if (task.listener == null) {
                return;
            }
            task.listener.onFail(task);
        });
    }

    final void notifySuccess() {
        if (task == null) {
            return;
        }
        // Md5Utils.md5 is applied to task.path on the io thread before the listener check, so
        // task.md5 is set even when no listener is attached.
        task.md5 = Md5Utils.md5(task.path);
        if (task.listener == null) {
            return;
        }
        AppDelegate.getMainHandler().post(() -> {
            //check again
            if (task.listener == null) {
                return;
            }
            task.listener.onSuccess(task);
        });
    }

    private int calcBufferSize(int total) {
        // total divided by 100, then clamped. 1,000,000 bytes gives a 10,000-byte buffer. An
        // unknown length of -1 gives 0, so 4096. 10,000,000 bytes is capped at 65536.
        return Math.min(64 * 1024, Math.max(4096, total / 100)); // [4K,64K]
    }

    private HttpURLConnection openConnection(URL url) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) com.meituan.metrics.traffic.hurl.HurlConnectionWrapper.wrap(url.openConnection());
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setUseCaches(false);
        // Asking for identity encoding stops HttpURLConnection from requesting gzip and unzipping
        // it transparently, so Content-Length matches the bytes read and the downloaded == total
        // check holds.
        connection.setRequestProperty("Accept-Encoding", "identity");
        return connection;
    }
}
