package com.meituan.retail.app.android.ui.iconrain;

import android.graphics.Bitmap;

import com.meituan.retail.c.android.model.iconrain.IconRain;

import java.util.Map;

/**
 * Told when every icon of a rain is loaded: the rain and its bitmaps by icon url.
 */
public interface IconRainCallback {

    void onLoaded(IconRain rain, Map<String, Bitmap> bitmaps);
}
