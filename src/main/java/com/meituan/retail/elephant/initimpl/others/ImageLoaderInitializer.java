/*
 * Builds an ImageConfig with one PicassoImageLoader registered under key 1 and initializes the
 * ImageLoaderManager singleton with it.
 */
package com.meituan.retail.elephant.initimpl.others;

import android.app.Application;
import android.support.annotation.NonNull;

import com.meituan.retail.core.android.image.ImageConfig;
import com.meituan.retail.core.android.image.ImageLoaderManager;
import com.meituan.retail.c.android.image.mt.PicassoImageLoader;
import com.meituan.retail.elephant.initimpl.BaseInitializer;

/**
 * 图片加载库初始化
 */
public class ImageLoaderInitializer extends BaseInitializer {


    @Override
    public void init(@NonNull Application application) {
        //美团图片库初始化
        ImageConfig imageConfig = new ImageConfig.ImageConfigBuilder()
                .addImage(1, new PicassoImageLoader())//新增美团图片库
                .build();
        // The same manager singleton gets setContext calls from OomListenerFactory when heap usage
        // is high.
        ImageLoaderManager.getInstance().init(application, imageConfig);
    }

    @Override
    public String getName() {
        return "ImageLoader";
    }
}
