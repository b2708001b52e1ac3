/*
 * Loads every icon image of an IconRain in one batch, then hands the rain and the url-to-bitmap
 * map to the callback, but only when loading completes with a non-empty map.
 */
package com.meituan.retail.app.android.ui.iconrain;

import android.graphics.Bitmap;

import com.meituan.retail.core.android.image.ImageBatchCallback;
import com.meituan.retail.common.android.image.utils.ImageLoaderHelper;
import com.meituan.retail.c.android.model.iconrain.IconRain;
import com.meituan.retail.c.android.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * IconRain资源加载器.
 */
public class IconRainLoader {
    public static void loadIcons(final IconRain rain, final IconRainCallback callback) {
        // Nothing is loaded when there are no icons or either lifetime is zero or negative; the
        // view later multiplies both lifetimes by 1000.
        if (rain == null || CollectionUtils.isEmpty(rain.icons) || rain.iconLifeTime <= 0 || rain.totalLifeTime <= 0) {
            return;
        }
        //构造imageUrl的List
        List<String> imageUrlList = new ArrayList<>();
        for (IconRain.Icon icon : rain.icons) {
            // The map is keyed by url, and IconRainManager looks each bitmap up by icon.iconUrl.
            imageUrlList.add(icon.iconUrl);
        }

        //加载所有图片
        ImageLoaderHelper.loadAll(imageUrlList, new ImageBatchCallback() {
            @Override
            public void onComplete(Map<String, Bitmap> map) {
                //加载完成
                if (map == null || map.size() == 0) {
                    return;
                }

                callback.onLoaded(rain, map);
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }
}
