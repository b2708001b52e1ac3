/*
 * Resolves Android drawable ids to images that may be downloaded instead of bundled. Each id is
 * turned into its resource entry name, which is looked up in a name-to-entries map merged lazily
 * from every ResourceProvider, and the entry whose density best suits the screen is chosen. A
 * matched id first gets a sized placeholder and later the downloaded bitmap through the same
 * callback, while an unmatched id falls back to the packaged drawable. loadDrawables fans out to
 * loadDrawable and gathers the per-slot results.
 */
package com.meituan.retail.core.android.dyres;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.MainThread;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.meituan.android.singleton.AppContextHolder;
import com.meituan.retail.android.monitor.Monitor;
import com.meituan.retail.android.monitor.beans.LogGroup;
import com.meituan.retail.client.android.AppDelegate;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.y;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态资源管理类
 */
public class DynamicResources {

    public static boolean enabled = true;

    /**
     * Maps a drawable entry name to its variants at different densities; stays null until
     * getResourceMap or findEntry first builds it.
     */
    private static Map<String, List<ResourceEntry>> resourceMap;

    /**
     * Cache of drawable id to resource entry name, filled by findEntry and also printed in the
     * failure logs of loadDrawable.
     */
    private static SparseArray<String> drawableNames = new SparseArray<>();

    /**
     * 批量加载图片资源
     *
     * @param ids      资源IDs
     * @param callback 加载回调
     */
    @MainThread
    public static void loadDrawables(@DrawableRes int[] ids, DrawableCallback callback) {
        // Empty input reports failure and then finish right away, with no result array.
        if (ids == null || ids.length == 0) {
            callback.onFailed();
            callback.onFinish();
            return;
        }
        // An array holding only zero ids is treated like an empty one, since loadDrawable rejects
        // id 0.
        boolean left = false;
        for (int id : ids) {
            if (id != 0) {
                left = true;
                break;
            }
        }
        if (!left) {
            callback.onFailed();
            callback.onFinish();
            return;
        }

        // Held weakly so pending image loads do not keep the caller's callback alive; results are
        // dropped once it has been collected.
        final WeakReference<DrawableCallback> callbackRef = new WeakReference<>(callback);
        final Drawable[] results = new Drawable[ids.length];
        final boolean[] resultFailed = new boolean[]{false}; // 防止回调两次失败。
        // Counts slots that have produced their first result, success or failure; onFinish fires
        // once this reaches ids.length.
        final int[] finishedSize = new int[]{0};
        for (int i = 0; i < ids.length; i++) {
            final int id = ids[i];
            final int slot = i;
            loadDrawable(id, new DrawableCallback() {
                @Override
                public void onSuccess(Drawable... drawables) {
                    // A slot counts as finished only on its first result, so a later bitmap
                    // replacing a placeholder does not advance the count. Example: with two ids
                    // both served by placeholders, onFinish fires after the second placeholder,
                    // before any download ends.
                    boolean first = results[slot] == null;
                    results[slot] = drawables[0];
                    if (first) {
                        finishedSize[0] += 1;
                        if (finishedSize[0] == ids.length && callbackRef.get() != null) {
                            callbackRef.get().onFinish(results);
                        }
                    }
                    // onSuccess reaches the caller only when every slot holds a drawable, and
                    // again each time a slot is updated after that.
                    for (Drawable drawable : results) {
                        if (drawable != null) continue;
                        // 任意一个没获取到, 返回
                        return;
                    }
                    if (callbackRef.get() != null) {
                        callbackRef.get().onSuccess(results);
                    }
                }

                @Override
                public void onFailed() {
                    super.onFailed();
                    // A failure counts toward finishing only if the slot never received anything;
                    // a slot already holding a placeholder is not counted again.
                    if (results[slot] == null) {
                        finishedSize[0] += 1;
                        if (finishedSize[0] == ids.length && callbackRef.get() != null) {
                            callbackRef.get().onFinish(results);
                        }
                    }
                    if (!resultFailed[0]) {
                        if (callbackRef.get() != null) {
                            callbackRef.get().onFailed();
                        }
                        resultFailed[0] = true;
                    }
                }
            });
        }
    }

    /**
     * 加载图片资源
     *
     * @param id       图片资源ID
     * @param callback 加载回调
     */
    @MainThread
    public static void loadDrawable(@DrawableRes final int id, final DrawableCallback callback) {
        // Id 0 fails without calling onFinish; only loadDrawables adds that call.
        if (id == 0) {
            callback.onFailed();
            return;
        }
        final LogGroup.LogGroupBuilder builder = LogGroup.builder(TAG, "load");
        final ResourceEntry entry = findEntry(id);
        // No dynamic entry, so fall back to the drawable packaged with the app.
        if (entry == null) {
            Drawable drawable = null;
            try {
                drawable = ContextCompat.getDrawable(AppDelegate.getAppContext(), id);
            } catch (Throwable e) {
                // 获取失败时按未找到处理
            }
            // A 1x1 intrinsic size is treated as missing, the same as null, and reported to
            // Monitor.
            if (drawable == null ||
                    (drawable.getIntrinsicHeight() == 1 && drawable.getIntrinsicWidth() == 1)) {
                String resString;
                try {
                    // The readable resource name is logged when it can be resolved, otherwise the
                    // raw id.
                    resString = AppDelegate.getAppContext().getResources().getResourceName(id);
                    builder.addLog("Can't find item for resId:" + resString + "(" + drawableNames.get(id) + ")");
                } catch (Throwable e) {
                    builder.addLog("Can't find item for resId:" + id + "(" + drawableNames.get(id) + ")");
                }
                Monitor.report(builder.build());
                callback.onFailed();
            } else {
                callback.onSuccess(drawable);
            }
            return;
        }
        // 先按目标尺寸回调一个占位图, 再异步加载真实图片
        int w = scaleDimension(entry.getWidth(), entry.getDensity());
        int h = scaleDimension(entry.getHeight(), entry.getDensity());
        callback.onSuccess(new SizedColorDrawable[]{new SizedColorDrawable(w, h)});
        // The download result reaches the same callback, so callers see onSuccess twice on
        // success, or the placeholder followed by onFailed.
        Picasso.h(AppDelegate.getAppContext())
                .d(entry.getUrl())
                .f()
                .a(new y() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Tagging the bitmap with the entry density lets BitmapDrawable scale it
                        // to the screen density, as it does for packaged images.
                        bitmap.setDensity(entry.getDensity());
                        callback.onSuccess(new BitmapDrawable(AppDelegate.getAppContext().getResources(), bitmap));
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        builder.addLog("loadFailed ");
                        Monitor.report(builder.build());
                        callback.onFailed();
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                });
    }

    /**
     * Returns the dynamic entry for id, or null when the name cannot be resolved or has no
     * entries. An entry at exactly the screen's density bucket wins; otherwise the nearest higher
     * density is preferred over the nearest lower one. Example: bucket 320 with entries at 240 and
     * 640 picks 640; with only 240 and 160 it picks 240.
     */
    private static ResourceEntry findEntry(@DrawableRes int id) {
        ResourceEntry defaultEntry = null;
        if (resourceMap == null) {
            initResourceMap();
        }
        String name = drawableNames.get(id);
        if (name == null) {
            try {
                name = AppContextHolder.getContext().getResources().getResourceEntryName(id);
            } catch (Throwable e) {
                return defaultEntry;
            }
            // Resolved names are cached so later lookups of the same id skip the resources call.
            if (name != null) {
                drawableNames.put(id, name);
            }
        }
        int closestDensity = closestDensity(AppContextHolder.getContext().getResources().getDisplayMetrics().densityDpi);
        if (resourceMap.containsKey(name)) {
            List<ResourceEntry> entryForName = resourceMap.get(name);
            ResourceEntry largerEntry = null, smallerEntry = null;
            for (ResourceEntry entry : entryForName) {
                if (closestDensity == entry.getDensity()) {
                    return entry;
                }
                if (closestDensity < entry.getDensity()) {
                    if (largerEntry == null || largerEntry.getDensity() > entry.getDensity()) {
                        largerEntry = entry;
                    }
                }
                if (closestDensity > entry.getDensity()) {
                    if (smallerEntry == null || smallerEntry.getDensity() < entry.getDensity()) {
                        smallerEntry = entry;
                    }
                }
            }
            defaultEntry = largerEntry == null ? smallerEntry : largerEntry;
        }
        return defaultEntry;
    }

    /**
     * Returns the highest value in densities not above the given dpi, scanning from the top, so
     * the array must stay ascending. Example: 400 dpi gives 320, and 480 gives 480.
     */
    private static int closestDensity(final int density) {
        for (int index = densities.length - 1; index >= 0; index--) {
            int diff = density - densities[index];
            if (diff >= 0) {
                return densities[index];
            }
        }
        return densities[densities.length - 1];
    }

    /**
     * Converts a size given for the entry's density into pixels for the current screen, rounding
     * to nearest; a negative size or non-positive density yields 0.
     */
    private static int scaleDimension(final int src, final int density) {
        if (src >= 0 && density > 0) {
            float scale = (float) AppContextHolder.getContext().getResources().getDisplayMetrics().densityDpi / density;
            return (int) (src * scale + 0.5f);
        }
        return 0;
    }

    /**
     * Builds the map on first call; callers receive the live shared map.
     */
    public static Map<String, List<ResourceEntry>> getResourceMap() {
        if (resourceMap == null) {
            initResourceMap();
        }
        return resourceMap;
    }

    /**
     * Merges each provider's map in list order; a later provider's list replaces an earlier one
     * for the same name.
     */
    private static void initResourceMap() {
        List<ResourceProvider> resourceProviders = com.sankuai.waimai.router.a.a(ResourceProvider.class);
        resourceMap = new HashMap<>();
        for (ResourceProvider resourceProvider : resourceProviders) {
            Map<String, List<ResourceEntry>> entryMap = resourceProvider.provideResources();
            resourceMap.putAll(entryMap);
        }
    }

    private static final String TAG = "DynamicResourcesManager";

    /**
     * Standard Android density buckets from low to extra-extra-extra-high, kept ascending as
     * closestDensity requires.
     */
    private static final int[] densities = {120, 160, 240, 320, 480, 640};
}
