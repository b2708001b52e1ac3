package com.meituan.retail.tide.update.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meituan.retail.tide.utils.Md5Utils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private static final byte[] APK = new byte[100000];
    private HttpServer http;

    @Before
    public void serve() throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // /sized answers with a Content-Length, /streamed without one (chunked); anything else is not found
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            boolean found = "/sized".equals(path) || "/streamed".equals(path);
            exchange.sendResponseHeaders(found ? 200 : 404, "/sized".equals(path) ? APK.length : found ? 0 : -1);
            try (OutputStream body = exchange.getResponseBody()) {
                if (found) {
                    body.write(APK);
                }
            }
        });
        http.start();
    }

    @After
    public void stop() {
        http.stop(0);
    }

    @Test
    public void downloadsWithOrWithoutALengthSucceedWithTheFilesMd5AndAMissingOneFails() throws Exception {
        for (String path : new String[]{"/sized", "/streamed"}) {
            DownloadManager.DownloadTask done = download(path, "succeeded");
            assertEquals(APK.length, new File(done.path).length());
            assertEquals(Md5Utils.fileMd5(done.path), done.md5);
        }
        download("/gone", "failed");
    }

    private DownloadManager.DownloadTask download(String path, String expected) throws Exception {
        final AtomicReference<String> outcome = new AtomicReference<>();
        final AtomicReference<DownloadManager.DownloadTask> finished = new AtomicReference<>();
        DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest();
        request.url = "http://127.0.0.1:" + http.getAddress().getPort() + path;
        request.path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clove.apk").getPath();
        request.listener = new DownloadManager.DownloadListenerAdapter() {
            @Override
            public void onSuccess(DownloadManager.DownloadTask task) {
                finished.set(task);
                outcome.set("succeeded");
            }

            @Override
            public void onFailure(DownloadManager.DownloadTask task) {
                outcome.set("failed");
            }
        };
        DownloadManager.getInstance().start(request);
        for (int i = 0; i < 1000 && outcome.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(path, expected, outcome.get());
        return finished.get();
    }
}
