// Stand-in for the download manager SDK (outside code): each download is an okhttp3 GET written to a file named after
// the URL's last segment in the given directory, one task per URL (cancel takes the URL), reported to its callback
// from the download's own thread.
package com.meituan.android.downloadmanager;

import android.content.Context;
import android.net.Uri;

import com.meituan.android.downloadmanager.callback.DownloadCallback;
import com.meituan.android.downloadmanager.model.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class DownloadManager {
    private static DownloadManager instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Map<String, Call> calls = new ConcurrentHashMap<>();

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public File getDownloadedFile(String path, String url) {
        return new File(path, String.valueOf(Uri.parse(url).getLastPathSegment()));
    }

    /** uuid and business name the requester to the download service; here they are not sent. */
    public void download(final String url, final String path, String uuid, String business, final DownloadCallback callback) {
        final Call call = client.newCall(new Request.Builder().url(url).build());
        calls.put(url, call);
        new Thread(new Runnable() {
            @Override
            public void run() {
                DownloadInfo info = new DownloadInfo();
                info.url = url;
                info.destPath = getDownloadedFile(path, url).getAbsolutePath();
                callback.onStart(info);
                try (Response response = call.execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    info.totalBytes = response.body().contentLength();
                    new File(path).mkdirs();
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(info.destPath)) {
                        byte[] buffer = new byte[8192];
                        for (int read; (read = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, read);
                            info.curBytes += read;
                            callback.onProgress(info);
                        }
                    }
                    callback.onSuccess(info);
                } catch (SocketTimeoutException e) {
                    callback.onTimeout(e);
                } catch (IOException e) {
                    callback.onFail(e);
                } finally {
                    calls.remove(url);
                }
            }
        }, "download").start();
    }

    public void cancel(String url) {
        Call call = calls.remove(url);
        if (call != null) {
            call.cancel();
        }
    }
}
