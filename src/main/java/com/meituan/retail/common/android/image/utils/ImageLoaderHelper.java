/*
 * Provides entry points for image loads that all end in ImageLoaderManager.setOptions. load sends
 * options as they are unless a view is present and the URL is resizable on the CDN. In that case,
 * loadWithSize logs layout hints through checkViewSize, and loadResized rewrites the URL with the
 * requested size. loadUrl builds view-less options around a callback, and loadAll runs it for each
 * URL and collects the bitmaps into one map.
 */
package com.meituan.retail.common.android.image.utils;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.meituan.retail.android.monitor.MonitorLogger;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.core.android.image.ImageBatchCallback;
import com.meituan.retail.core.android.image.ImageCallback;
import com.meituan.retail.core.android.image.ImageLoaderManager;
import com.meituan.retail.common.android.image.options.ImageOptions2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class ImageLoaderHelper {

    public static void load(@NonNull ImageOptions2 options) {
        // Requests without a view, or with a URL that isResizableImageUrl rejects, go through
        // unchanged.
        if (options.getView() == null || !CdnResizeUtils.isResizableImageUrl(options.getUri().toString())) {
            ImageLoaderManager.getInstance().setOptions(options);
            return;
        }
        loadWithSize(options);
    }

    /**
     * onComplete fires once, with the map, only after every URL has succeeded. A failure is
     * forwarded per URL and does not count down, so onComplete never comes after one. An empty
     * list calls neither method, and duplicate URLs count twice but share one map entry.
     */
    public static void loadAll(List<String> urls, @NonNull final ImageBatchCallback callback) {
        final Map<String, Bitmap> bitmaps = new HashMap<>();
        final AtomicInteger remaining = new AtomicInteger(urls.size());
        for (String url : urls) {
            loadUrl(url, new ImageCallback() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    bitmaps.put(url, bitmap);
                    if (remaining.decrementAndGet() == 0) {
                        callback.onComplete(bitmaps);
                    }
                }

                @Override
                public void onFail(String url) {
                    callback.onFail(url);
                }
            });
        }
    }

    public static void loadUrl(String url, @NonNull ImageCallback callback) {
        // With no view and no shape, build() adds no placeholder.
        ImageOptions2 options = new ImageOptions2
            .Builder(null, url)
            .setCallback(callback)
            .build();
        ImageLoaderManager.getInstance().setOptions(options);
    }

    /**
     * Without a Size, both dimensions stay 0, so loadResized only appends .webp and setSize(0, 0)
     * leaves the size null.
     */
    private static void loadWithSize(ImageOptions2 options) {
        int width = 0;
        int height = 0;
        if (options.getSize() != null) {
            width = options.getSize().getWidth();
            height = options.getSize().getHeight();
        }
        checkViewSize(options);
        loadResized(options, width, height);
    }

    /**
     * Only logs and never changes the load. It acts only when there is a view,
     * AppDelegate.isOneKeyEnabled() returns true, and the view has layout params.
     */
    private static void checkViewSize(ImageOptions2 options) {
        View view = options.getView();
        if (view == null) {
            return;
        }
        if (!AppDelegate.isOneKeyEnabled()) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }
        if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT && lp.height == ViewGroup.LayoutParams.WRAP_CONTENT && view.getWidth() == 0 && view.getHeight() == 0) {
            // 第一检查是 view 的大小不能为 0
            MonitorLogger.log("controls", "ImageLoaderHelper WRAP_CONTENT", describeViewPath(view) + "\n需「给出 view 的宽高」或「在 ImageLoaderOption 加上 width、height」");
            return;
        }
        if (lp.width > 0 && lp.height > 0 && options.getSize() == null) {
            // 第二检查是当 view 的大小固定时，建议转换为 loadAuto
            MonitorLogger.log("controls", "ImageLoaderHelper Venus 流量优化", describeViewPath(view) + "\n可调用 loadAuto 减少流量使用");
        }
    }

    /**
     * Builder(options) keeps every other setting, and setSize overrides the size only when both
     * values are positive.
     */
    private static void loadResized(ImageOptions2 options, int width, int height) {
        String resizedUrl = CdnResizeUtils.buildResizeUrl(options.getUri().toString(), width, height);
        ImageOptions2 optionsWithSize = new ImageOptions2
            .Builder(options)
            .setUrl(resizedUrl)
            .setSize(width, height)
            .build();
        ImageLoaderManager.getInstance().setOptions(optionsWithSize);
    }

    /**
     * Walks from the view up to the root, appending name#id_ for views with a positive id and id_
     * otherwise. A view with id 5 named img under a parent with id -1 gives img#5_-1_. A failed
     * name lookup leaves the name empty, giving #5_.
     */
    private static String describeViewPath(View view) {
        StringBuilder sb = new StringBuilder();
        while (view != null) {
            int id = view.getId();
            if (id > 0) {
                String name = "";
                try {
                    name = "" + view.getResources().getResourceEntryName(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sb.append(name).append("#").append(String.valueOf(id)).append("_");
            } else {
                sb.append(String.valueOf(id)).append("_");
            }
            ViewParent viewParent = view.getParent();
            if (viewParent instanceof View) {
                view = (View) viewParent;
            } else {
                view = null;
            }
        }
        return sb.toString();
    }
}
