// Stand-in for the app's fork of the Picasso image loader. One loader a process: a request (RequestCreator / u) is
// read on a worker thread (http and https through the fetcher factory the app installs, else a plain connection;
// file, content and android.resource URIs through the content resolver), with the disk cache as the request's
// DiskCacheStrategy and NetworkPolicy say, decoded, resized, transformed in order, kept in a memory cache and handed
// to its target on the main thread. The monitors (d) and the listener (b) hear of each load. Like the network
// stand-ins, it fetches through the loopback backend when the app's mock-URL setting names one (server.Backend).
package com.squareup.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Picasso {

    public enum LoadedFrom {
        MEMORY, DISK, NETWORK
    }

    /** A load monitor: a load starts for a target, fails, or succeeds (source is what was loaded). */
    public interface d {
        void a(Object target);

        void a(Exception e, Object url, Object target, boolean inCache);

        void a(Object source, Object url, Object target, boolean inCache, boolean blur);
    }

    /** The loader's listener: told of each failed load. */
    public interface b {
        default void a(Uri uri, Exception e) {
        }
    }

    private static volatile Picasso instance;
    private static volatile com.squareup.picasso.load.data.c fetcherFactory;
    private static final List<d> monitors = new CopyOnWriteArrayList<>();

    final Context context;
    private final File cacheDir;
    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final ExecutorService executor = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "picasso");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<Object, Action> live = new ConcurrentHashMap<>();
    private volatile Object client;
    private volatile b listener;

    private Picasso(Context context) {
        this.context = context;
        cacheDir = new File(context.getCacheDir(), "picasso-cache");
        cacheDir.mkdirs();
    }

    public static Picasso with(Context context) {
        if (instance == null) {
            synchronized (Picasso.class) {
                if (instance == null) {
                    Context app = context.getApplicationContext();
                    instance = new Picasso(app != null ? app : context);
                }
            }
        }
        return instance;
    }

    public static Picasso h(Context context) {
        return with(context);
    }

    public static Picasso f(Context context) {
        return with(context);
    }

    /** Installs the factory of the fetchers that read http and https URLs. */
    public static void a(com.squareup.picasso.load.data.c factory) {
        fetcherFactory = factory;
    }

    public static void a(d monitor) {
        monitors.add(monitor);
    }

    /** Cancels the load of a target. */
    public static void b(Target target) {
        if (instance != null) {
            instance.cancel(target);
        }
    }

    public RequestCreator load(Uri uri) {
        return a(uri);
    }

    public u a(Uri uri) {
        return new u(this, uri == null ? Uri.EMPTY : uri);
    }

    public u d(String url) {
        return a(url == null ? Uri.EMPTY : Uri.parse(url));
    }

    /** The HTTP client the installed fetchers share. */
    public void d(Object client) {
        this.client = client;
    }

    public Object h() {
        return client;
    }

    public void a(b listener) {
        this.listener = listener;
    }

    /** Whether no load still waiting wants this URL (a fetcher then needn't read it). */
    public boolean c(String url) {
        for (Action action : live.values()) {
            if (action.fetchUrl.equals(url)) {
                return false;
            }
        }
        return true;
    }

    /** Cancels every load. */
    public void c() {
        for (Object key : live.keySet()) {
            cancel(key);
        }
    }

    static File cacheFile(String key) {
        return new File(instance.cacheDir, key);
    }

    void cancel(Object key) {
        Action action = live.remove(key);
        if (action != null) {
            action.cancelled = true;
        }
    }

    /** Starts a load; target is a Target, an m or null (fetch into the caches only). */
    void submit(RequestCreator request, Object target, Object key, boolean keepInMemory) {
        Action action = new Action(request, target, key == null ? new Object() : key);
        Action old = live.put(action.key, action);
        if (old != null) {
            old.cancelled = true;
        }
        for (d monitor : monitors) {
            monitor.a(action.monitored());
        }
        Bitmap cached = keepInMemory ? memory.get(request.key()) : null;
        if (cached != null && Looper.myLooper() == Looper.getMainLooper()) {
            deliver(action, cached, LoadedFrom.MEMORY, null);
            return;
        }
        action.prepare();
        executor.execute(() -> {
            Bitmap bitmap = null;
            LoadedFrom from = LoadedFrom.MEMORY;
            Exception error = null;
            try {
                bitmap = cached;
                if (bitmap == null) {
                    LoadedFrom[] where = new LoadedFrom[1];
                    bitmap = read(action, where);
                    from = where[0];
                    if (keepInMemory) {
                        memory.put(request.key(), bitmap);
                    }
                }
            } catch (Exception e) {
                error = e;
            }
            Bitmap result = bitmap;
            LoadedFrom source = from;
            Exception failure = error;
            main.post(() -> deliver(action, result, source, failure));
        });
    }

    private void deliver(Action action, Bitmap bitmap, LoadedFrom from, Exception error) {
        if (action.cancelled || !live.remove(action.key, action)) {
            return;
        }
        RequestCreator request = action.request;
        if (error != null) {
            if (request.listener != null) {
                request.listener.a(error, request.uri, true);
            }
            for (d monitor : monitors) {
                monitor.a(error, request.uri, action.monitored(), false);
            }
            if (listener != null) {
                listener.a(request.uri, error);
            }
            action.fail(error);
            return;
        }
        k drawable = request.asBitmap || !action.gif ? new j(context.getResources(), bitmap) : new o(context.getResources(), bitmap);
        if (request.listener != null) {
            request.listener.a(drawable, request.uri, true, from == LoadedFrom.MEMORY);
        }
        for (d monitor : monitors) {
            monitor.a(drawable, request.uri, action.monitored(), from != LoadedFrom.NETWORK, !request.transformations.isEmpty());
        }
        action.succeed(bitmap, drawable, from);
    }

    private Bitmap read(Action action, LoadedFrom[] from) throws Exception {
        RequestCreator request = action.request;
        boolean readDisk = request.policy != NetworkPolicy.NO_CACHE;
        File result = request.strategy.result() ? cacheFile(md5(request.key())) : null;
        if (result != null && readDisk && result.exists()) {
            from[0] = LoadedFrom.DISK;
            return decode(action, readAll(new FileInputStream(result)));
        }
        byte[] data;
        String scheme = request.uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            String sourceKey = request.strategy.source() ? md5(action.url) : null;
            if (sourceKey != null && readDisk && cacheFile(sourceKey).exists()) {
                from[0] = LoadedFrom.DISK;
                data = readAll(new FileInputStream(cacheFile(sourceKey)));
            } else if (request.policy == NetworkPolicy.OFFLINE) {
                throw new IOException("Offline and not in the disk cache: " + action.url);
            } else {
                from[0] = LoadedFrom.NETWORK;
                data = fetch(new com.squareup.picasso.model.d(action.fetchUrl, sourceKey), request);
            }
        } else {
            from[0] = LoadedFrom.DISK;
            InputStream in = action.url.isEmpty() ? null : context.getContentResolver().openInputStream(request.uri);
            if (in == null) {
                throw new IOException("Nothing to read at '" + action.url + "'");
            }
            data = readAll(in);
        }
        Bitmap bitmap = decode(action, data);
        if (request.width > 0 && request.height > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, request.width, request.height, true);
        }
        for (aa transformation : request.transformations) {
            bitmap = transformation.a(bitmap);
        }
        if (result != null && from[0] == LoadedFrom.NETWORK) {
            try (OutputStream out = new FileOutputStream(result)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return bitmap;
    }

    private byte[] fetch(com.squareup.picasso.model.d model, RequestCreator request) throws Exception {
        com.squareup.picasso.load.data.c factory = fetcherFactory;
        com.squareup.picasso.load.data.a<InputStream> fetcher = factory == null ? null : factory.a(model, request.width, request.height);
        try {
            InputStream in = fetcher != null ? fetcher.e() : new g().a(model.e(), -1, new URL(model.b()).openStream());
            if (in == null) {
                throw new IOException("Not fetched: " + model.b());
            }
            return readAll(in);
        } finally {
            if (fetcher != null) {
                fetcher.b();
            }
        }
    }

    private static Bitmap decode(Action action, byte[] data) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            throw new IOException("Not an image: " + action.url);
        }
        action.gif = data.length > 3 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F';
        return bitmap;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** One load for one target. */
    private static final class Action {
        final RequestCreator request;
        final Object target;
        final Object key;
        final String url;
        /** The URL fetched: the backend setting in front of it, as the app's other clients have it (server.Backend). */
        final String fetchUrl;
        volatile boolean cancelled;
        volatile boolean gif;

        Action(RequestCreator request, Object target, Object key) {
            this.request = request;
            this.target = target;
            this.key = key;
            this.url = request.uri.toString();
            this.fetchUrl = url.startsWith("http") ? server.Backend.route(url) : url;
        }

        Object monitored() {
            return target != null ? target : key;
        }

        void prepare() {
            if (request.noPlaceholder) {
                return;
            }
            if (target instanceof Target) {
                ((Target) target).onPrepareLoad(request.placeholder);
            } else if (target instanceof m) {
                ((m) target).a(request.placeholder);
            }
        }

        void succeed(Bitmap bitmap, k drawable, LoadedFrom from) {
            if (target instanceof Target) {
                ((Target) target).onBitmapLoaded(bitmap, from);
            } else if (target instanceof m) {
                ((m) target).a(drawable, from);
            }
        }

        void fail(Exception error) {
            if (target instanceof Target) {
                ((Target) target).onBitmapFailed(null);
            } else if (target instanceof m) {
                ((m) target).a(error, null);
            }
        }
    }
}
