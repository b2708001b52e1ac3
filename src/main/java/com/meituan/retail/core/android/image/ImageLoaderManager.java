/*
 * A singleton ImageLoader that takes its loaders from an ImageConfig and forwards option and
 * context calls to one default loader chosen during init. It also offers small static helpers that
 * pick between two values.
 */
package com.meituan.retail.core.android.image;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.meituan.retail.common.android.image.options.ImageOptions2;
import com.meituan.retail.c.android.utils.LogUtils2;

public class ImageLoaderManager implements ImageLoader {

    private SparseArray<ImageLoader> loaders;
    private static final ImageLoaderManager INSTANCE = new ImageLoaderManager();
    private int defaultKey;

    private ImageLoaderManager() {
        loaders = new SparseArray<>();
    }

    /**
     * getInstance
     *
     * @return ImageLoaderManager
     */
    public static ImageLoaderManager getInstance() {
        return INSTANCE;
    }

    /**
     * ImageConfig中配置loader的信息，可能有多个loader，我们将其存放在loaders中,list的第一个为将要使用到的loader
     * @param context  context
     * @param config imageConfig
     */
    @Override
    public void init(Context context, ImageConfig config) {
        // Replaces the loader set with the config's own array, so init must run before the
        // forwarding methods do anything.
        loaders = config.getImages();
        for (int index = 0; index < loaders.size(); index++) {
            int key = loaders.keyAt(index);
            ImageLoader loader = loaders.get(key);
            if (loader != null) {
                loader.init(context, config);
                //指定的loader为 ImageConfig中第一个
                if (index == 0) {
                    defaultKey = key;
                    LogUtils2.log("ImageLoader", "defaultLoaderKey: " + defaultKey);
                }
            }
        }
    }

    /**
     * setOptions
     *
     * @param imageOptions ImageOptions2
     */
    @Override
    public void setOptions(@NonNull ImageOptions2 imageOptions) {
        // Before init, or when no loader sits at defaultKey, the call is silently dropped.
        if (getLoader(defaultKey) != null) {
            getLoader(defaultKey).setOptions(imageOptions);
        }
    }

    /**
     * setContext
     *
     * @param context Context
     */
    @Override
    public void setContext(Context context) {
        if (getLoader(defaultKey) != null) {
            getLoader(defaultKey).setContext(context);
        }
    }

    /**
     * Prefers second over first and returns null when both are null.
     */
    public static <T> T firstNonNull(T first, T second) {
        return firstNonNullOr(first, second, null);
    }

    /**
     * getLoader
     *
     * @param key loadKey
     * @return 获取之前初始化map中的loader
     */
    private ImageLoader getLoader(int key) {
        return loaders.get(key);
    }

    /**
     * Returns second unless it is 0. Example: (1.5, 0) gives 1.5, while (1.5, 2) gives 2.
     */
    public static float pickNonZero(float first, float second) {
        return (second == 0) ? first : second;
    }

    /**
     * Treats -1 as unset and prefers second. Example: (3, -1, 7) gives 3, and (-1, -1, 7) gives 7.
     */
    public static int pickOrDefault(int first, int second, int defaultValue) {
        return (first == -1 && second == -1) ? defaultValue : ((second == -1) ? first : second);
    }

    /**
     * Prefers second over first, falling back to defaultValue only when both are null.
     */
    public static <T> T firstNonNullOr(T first, T second, T defaultValue) {
        return (first == null && second == null) ? defaultValue : ((second == null) ? first : second);
    }
}
