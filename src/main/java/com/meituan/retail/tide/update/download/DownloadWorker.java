/*
 * Downloads one URL to a file on an RxJava I/O thread and reports start, progress, failure,
 * success or cancel to the request's listener. onStart and onCancel run on the caller's thread
 * right away; progress, failure and success are posted to the main thread. cancel sets the shared
 * flag, which the read loop checks between reads, and clears the listener, which each posted
 * callback checks again before it calls.
 */
package com.meituan.retail.tide.update.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meituan.metrics.traffic.hurl.HurlConnectionWrapper;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.meituan.retail.tide.update.download.DownloadManager.DownloadRequest;
import com.meituan.retail.tide.update.download.DownloadManager.DownloadTask;
import com.meituan.retail.tide.utils.Md5Utils;
import com.meituan.retail.tide.utils.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Subscription;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class DownloadWorker {

    private DownloadTask task;
    private AtomicBoolean cancelled = new AtomicBoolean(false);
    private Subscription subscription;

    private Handler handler;

    public DownloadWorker(DownloadRequest request) {
        task = new DownloadTask();
        task.url = request.url;
        task.path = request.path;
        task.listener = request.listener;
        // Bound to the main looper whatever thread builds the worker, so posted callbacks reach
        // listeners on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void cancel() {
        // onCancel goes out first because the listener is cleared just after, and any failure the
        // interrupted download reports later then finds no listener and is dropped.
        notifyCancel();

        cancelled.set(true);
        task.listener = null;

        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    public void start() {
        notifyStart();
        subscription = Schedulers.io().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                // An empty path falls back to a file in the auto-download directory named by the
                // URL's MD5.
                if (TextUtils.isEmpty(task.path)) {
                    task.path = StoragePaths.getAutoDownloadPath(task.url);
                }
                HttpURLConnection connection = null;
                int count = 0, contentLength = -1;
                // a body of unknown length (no Content-Length) is whole once its stream ends uncancelled
                boolean complete = false;
                try {
                    URL url = new URL(task.url);
                    connection = openConnection(url);
                    connection.connect();
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        File targetFile = new File(task.path);
                        File parent = targetFile.getParentFile();
                        if (!parent.exists()) {
                            parent.mkdirs();
                        }

                        if (targetFile.exists()) {
                            targetFile.delete();
                        }
                        byte[] buffer;
                        try (OutputStream output = new FileOutputStream(task.path);
                             InputStream input = connection.getInputStream()) {
                            contentLength = connection.getContentLength();
                            buffer = new byte[calcBufferSize(contentLength)];
                            int readBytes;
                            // Ends at the end of the stream or as soon as a cancel is seen between
                            // reads; bytes already written stay on disk.
                            while (!cancelled.get() && (readBytes = input.read(buffer)) > 0) {
                                output.write(buffer, 0, readBytes);
                                count += readBytes;
                                notifyProgress(count, contentLength);
                            }
                            output.flush();
                            complete = !cancelled.get();
                        }
                    } else {
                        notifyFailure();
                        // failure already reported, skip the completeness check below
                        return;
                    }
                } catch (Exception e) {
                    // Errors are only logged, and the check below decides the outcome: a connect
                    // timeout leaves count 0, contentLength -1 and complete false, so failure is
                    // reported.
                    LogUtils2.error("download", "start exception", e);
                } finally {
                    if (connection != null) {
                        try {
                            connection.disconnect();
                        } catch (Exception e) {
                        }
                    }
                    // a finished worker leaves the manager, on the thread that starts and cancels
                    handler.post(() -> DownloadManager.getInstance().release(task.url, DownloadWorker.this));
                }

                // With a known length every byte must arrive, and an empty body passes (0 == 0);
                // 5000 bytes announced but 3000 read before a cancel gives failure.
                if (count == contentLength || (contentLength < 0 && complete)) {
                    notifySuccess();
                } else {
                    notifyFailure();
                }
            }
        });
    }

    private void notifyStart() {
        if (task != null && task.listener != null) {
            task.listener.onStart(task);
        }
    }

    private void notifyCancel() {
        if (task != null && task.listener != null) {
            task.listener.onCancel(task);
        }
    }

    private void notifyProgress(final long bytes, final long total) {
        if (task != null && task.listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread because cancel may clear the listener after
                    // the post.
                    if (task.listener != null) {
                        task.listener.onProgress(task, bytes, total);
                    }
                }
            });
        }
    }

    private void notifyFailure() {
        if (task != null && task.listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (task.listener != null) {
                        task.listener.onFailure(task);
                    }
                }
            });
        }
    }

    private void notifySuccess() {
        if (task == null) {
            return;
        }
        // The MD5 is computed on the download thread before the post, so onSuccess sees it set; it
        // is empty if the file cannot be read.
        task.md5 = Md5Utils.fileMd5(task.path);
        if (task.listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (task.listener != null) {
                        task.listener.onSuccess(task);
                    }
                }
            });
        }
    }

    private int calcBufferSize(int contentLength) {
        // contentLength / 100 kept within 4 KB..64 KB: 1,000,000 bytes gives 10,000; an unknown
        // length (-1) gives 0 and so 4,096; 100 MB gives 65,536.
        return Math.min(64 * 1024, Math.max(4 * 1024, contentLength / 100));
    }

    private HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) HurlConnectionWrapper.wrap(url.openConnection());

        connection.setConnectTimeout(10 * 1000);
        connection.setReadTimeout(10 * 1000);

        connection.setUseCaches(false);
        // Requests an uncompressed body so the bytes written can be compared with Content-Length
        // in the success check.
        connection.setRequestProperty("Accept-Encoding", "identity");

        return connection;
    }
}
