package com.meituan.retail.c.android.mrn.bridges.snapshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * "RNViewShot": a snapshot of a view of the page (found by its React tag, the view's id) as an
 * image. Options: format "png" (default) or "jpg", quality 0..1, width/height to scale to, result
 * "tmpfile" (a file:// URI in the cache, default), "base64" or "data-uri".
 */
public class RNViewShotModule extends ReactContextBaseJavaModule {
    private static final String TEMP_PREFIX = "ReactNative-snapshot-image";

    public RNViewShotModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNViewShot";
    }

    @ReactMethod
    public void captureRef(final int tag, final ReadableMap options, final Promise promise) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Activity activity = getCurrentActivity();
            View view = activity == null ? null : activity.findViewById(tag);
            if (view == null) {
                promise.reject("E_UNABLE_TO_SNAPSHOT", "No view found with reactTag: " + tag);
                return;
            }
            try {
                promise.resolve(capture(view, options));
            } catch (IOException | RuntimeException e) {
                promise.reject("E_UNABLE_TO_SNAPSHOT", "Failed to snapshot view tag " + tag + ": " + e.getMessage());
            }
        });
    }

    /** Deletes a snapshot file this module wrote. */
    @ReactMethod
    public void releaseCapture(String uri) {
        String path = Uri.parse(uri).getPath();
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.getName().startsWith(TEMP_PREFIX)
                && getReactApplicationContext().getCacheDir().equals(file.getParentFile())) {
            file.delete();
        }
    }

    private String capture(View view, ReadableMap options) throws IOException {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            throw new IOException("the view has no size");
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int width = options != null && options.hasKey("width") ? (int) options.getDouble("width") : 0;
        int height = options != null && options.hasKey("height") ? (int) options.getDouble("height") : 0;
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        boolean jpg = options != null && options.hasKey("format") && "jpg".equals(options.getString("format"));
        int quality = options != null && options.hasKey("quality") ? (int) (100 * options.getDouble("quality")) : 100;
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        bitmap.compress(jpg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, quality, image);
        String result = options != null && options.hasKey("result") ? options.getString("result") : "tmpfile";
        if ("base64".equals(result)) {
            return Base64.encodeToString(image.toByteArray(), Base64.NO_WRAP);
        } else if ("data-uri".equals(result)) {
            return "data:image/" + (jpg ? "jpeg" : "png") + ";base64,"
                    + Base64.encodeToString(image.toByteArray(), Base64.NO_WRAP);
        }
        File file = File.createTempFile(TEMP_PREFIX, jpg ? ".jpg" : ".png", getReactApplicationContext().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.writeTo(out);
        }
        return Uri.fromFile(file).toString();
    }
}
