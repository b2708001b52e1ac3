/*
 * Icon that holds the Bitmap reference it was given; BitmapDescriptorFactory2.toMapDescriptor
 * reads it back through getBitmap.
 */
package com.meituan.qcs.android.map.model;

import android.graphics.Bitmap;

import com.meituan.qcs.android.map.interfaces.BitmapDescriptor2;

/**
 * Bitmap--Icon的实现类
 */

public class BitmapDescriptorImpl implements BitmapDescriptor2 {

    private Bitmap bitmap;

    public BitmapDescriptorImpl(Bitmap image) {
        this.bitmap = image;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
